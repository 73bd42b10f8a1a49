/*
 * Holds two strings, banner and banner_img, which start null and are only stored and returned; the
 * class extends Response_BASE.
 */
package com.blog.base.response;

import java.io.Serializable;

public class Response_GCM extends Response_BASE implements Serializable {
    private String banner_img;
    private String banner;

    public String getBanner() {
        return banner;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }
}
