package com.blog.base.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blog.base.web.util.WebCallback;

/**
 * Shows the progress bar while a page loads and reports each finished page to the callback.
 * http(s) links stay in the WebView; other schemes go to the app that handles them.
 */
public class CustomWebViewClient extends WebViewClient {
    private WebActivity activity;
    private ProgressBar progressBar;
    private WebCallback callback;
    // true for a pop-up (child) window's WebView
    private boolean isChild;

    public CustomWebViewClient(WebActivity activity, ProgressBar progressBar, WebCallback callback, boolean isChild) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.callback = callback;
        this.isChild = isChild;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
        }
        return true;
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
        callback.Url(true, url);
    }
}
