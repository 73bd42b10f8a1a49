/*
 * Each window gets its own instance, but pop-ups share the root's progress bar, so any window's
 * load start shows the bar and any finish hides it.
 */
package com.blog.base.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blog.base.web.util.WebCallback;

/**
 * Shows the progress bar while a page loads and reports each finished page to the callback.
 */
public class CustomWebViewClient extends WebViewClient {
    private ProgressBar progressBar;
    private WebCallback callback;

    public CustomWebViewClient(WebActivity activity, ProgressBar progressBar, WebCallback callback, boolean isChild) {
        this.progressBar = progressBar;
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
        // success is always true here; no callback in this class reports false.
        callback.Url(true, url);
    }
}
