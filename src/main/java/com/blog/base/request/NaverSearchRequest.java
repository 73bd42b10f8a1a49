/*
 * Puts the keyword and the start index into a GET URL; GetParams stays empty because Volley sends
 * no form body with GET.
 */
package com.blog.base.request;

import android.content.Context;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Wise sayings by keyword, page = start index; keyword comes URL-encoded (SetGet).
 */
public class NaverSearchRequest {
    private String page;
    private String keyword;

    public NaverSearchRequest(Context context, String page, String keyword) {
        this.page = page;
        this.keyword = keyword;
    }

    public String getUrl() {
        // For example, keyword "abc" and page "11" give BASEHOST +
        // "/wise/search?query=abc&start=11", with both values appended as they are.
        return BlogUtils.BASEHOST + "/wise/search?query=" + keyword + "&start=" + page;
    }

    public Map<String, String> GetParams() {
        return new HashMap<String, String>();
    }
}
