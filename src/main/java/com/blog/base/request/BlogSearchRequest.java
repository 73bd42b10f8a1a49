/*
 * Packs blog id, search text and page into the form map for the search endpoint under BASESUBHOST.
 * The constructor takes all three, and the setters change them before the next GetParams call.
 */
package com.blog.base.request;

import android.content.Context;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyword search in a Naver blog (SetPostBlog).
 */
public class BlogSearchRequest {
    private String blogid;
    private String search;
    private String page;

    public BlogSearchRequest(Context context, String blogid, String search, String page) {
        this.blogid = blogid;
        this.search = search;
        this.page = page;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setBlogid(String blogid) {
        this.blogid = blogid;
    }

    public String getUrl() {
        return BlogUtils.BASESUBHOST + "/naver/search";
    }

    public Map<String, String> GetParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogid", blogid);
        // The text goes in raw, because Volley form-encodes POST fields itself.
        params.put("search", search);
        params.put("page", page);
        return params;
    }
}
