/*
 * Holds one keyword and turns it into the form map for the animal fortune endpoint under BASEHOST;
 * call setKeyword before GetParams, which builds a new map on every call.
 */
package com.blog.base.request;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fortune of a zodiac animal (SetPost).
 */
public class AnimalFortuneRequest {
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return BlogUtils.BASEHOST + "/fortune/animal";
    }

    public Map<String, String> GetParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        return params;
    }
}
