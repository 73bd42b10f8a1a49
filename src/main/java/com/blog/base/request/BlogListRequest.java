/*
 * Bundles blog id, category and page, all as strings, into the form map for the list endpoint
 * under BASESUBHOST. The constructor sets all three, and the setters let one object be reused for
 * the next page.
 */
package com.blog.base.request;

import android.content.Context;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of a Naver blog's posts (SetPostBlog).
 */
public class BlogListRequest {
    private String blogid;
    private String category;
    private String page;

    public BlogListRequest(Context context, String blogid, String category, String page) {
        this.blogid = blogid;
        this.category = category;
        this.page = page;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setBlogid(String blogid) {
        this.blogid = blogid;
    }

    public String getUrl() {
        return BlogUtils.BASESUBHOST + "/naver/list";
    }

    /**
     * A new map is built on each call, so a map taken earlier keeps the old page after setPage.
     */
    public Map<String, String> GetParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogid", blogid);
        params.put("category", category);
        params.put("page", page);
        return params;
    }
}
