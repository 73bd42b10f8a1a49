package com.blog.base.web.util;

/**
 * Told the URL of each page that finishes loading.
 */
public interface WebCallback {
    void Url(boolean success, String result);
}
