/*
 * Pairs an int Image, which reads 0 until set, with a String Cat, which reads null until set, and
 * extends Response_BASE.
 */
package com.blog.base.response;

import java.io.Serializable;

public class Response_FortuneBase extends Response_BASE implements Serializable {

    private int Image;
    private String Cat;

    public String getCat() {
        return Cat;
    }

    public int getImage() {
        return Image;
    }

    public void setCat(String cat) {
        Cat = cat;
    }

    public void setImage(int image) {
        Image = image;
    }
}
