/*
 * Places the keyword and page in the query string of the image search URL under BASEHOST, so
 * GetParams returns an empty map.
 */
package com.blog.base.request;

import android.content.Context;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Image search page (HTML); keyword comes URL-encoded (SetGet).
 */
public class PixabaySearchRequest {
    private String page;
    private String keyword;

    public PixabaySearchRequest(Context context, String page, String keyword) {
        this.page = page;
        this.keyword = keyword;
    }

    public String getUrl() {
        // For example, keyword "cat" and page "2" give BASEHOST + "/image/search?q=cat&page=2".
        return BlogUtils.BASEHOST + "/image/search?q=" + keyword + "&page=" + page;
    }

    public Map<String, String> GetParams() {
        return new HashMap<String, String>();
    }
}
