/*
 * Turns a blog id and an optional category into the form map for the notice endpoint under
 * BASESUBHOST. Only the blog id comes from the constructor, so the category is null until
 * setCategory is called.
 */
package com.blog.base.request;

import android.content.Context;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Notices of a Naver blog (SetPostBlog).
 */
public class BlogNoticeRequest {
    private String blogid;
    private String category;

    public BlogNoticeRequest(Context context, String blogid) {
        this.blogid = blogid;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setBlogid(String blogid) {
        this.blogid = blogid;
    }

    public String getUrl() {
        return BlogUtils.BASESUBHOST + "/naver/notice";
    }

    public Map<String, String> GetParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogid", blogid);
        // Both keys are always present, even when a value is null.
        params.put("category", category);
        return params;
    }
}
