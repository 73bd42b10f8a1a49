package com.blog.base.web;

/**
 * Registered as "android" in the page; the page scripts call no method of it.
 */
public class JsInterface {

    public JsInterface(WebActivity activity) {
    }
}
