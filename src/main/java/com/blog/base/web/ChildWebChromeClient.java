/*
 * All clients of one WebActivity share the same progress bar, the same FrameLayout for pop-ups and
 * custom views, and one childWindows list. A pop-up's events therefore act on the same widgets as
 * the root's. onCreateWindow makes a new client for each pop-up and points its mWebView at the new
 * WebView. onCloseWindow removes that client again and hides the container once only the root
 * remains.
 */
package com.blog.base.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blog.base.web.util.WebCallback;

import en.blogapp.annauniv.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Chrome client of one window of WebActivity: the root (created by the activity, which adds it to
 * childWindows itself) or a pop-up child made by onCreateWindow. Keeps the progress, the title, a
 * full-screen custom view and the pending file-chooser callbacks (request codes 1 and 2), which
 * WebActivity.onActivityResult completes.
 */
public class ChildWebChromeClient extends WebChromeClient {
    private WebActivity activity;
    private ProgressBar progressBar;
    private FrameLayout childView;
    /**
     * Every client holds the same list object, and it includes the root, so a size of one or less
     * means no pop-up is open.
     */
    private ArrayList<ChildWebChromeClient> childWindows;
    private WebCallback callback;

    private WebView mWebView;
    /**
     * This is a Boolean object: null for the root until setIsChildViewShow runs, and true for each
     * pop-up, so callers of the getter must handle null.
     */
    private Boolean isChildViewShow;
    private String mTitle;
    private ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Set to "file:" plus the temp file's absolute path when the camera intent is built, and to
     * null if building it fails.
     */
    String mCameraPhotoPath;
    View mCustomView;
    private CustomViewCallback mCustomViewCallback;

    public ChildWebChromeClient(WebActivity activity, ProgressBar progressBar, FrameLayout childView,
                                ArrayList<ChildWebChromeClient> childWindows, WebCallback callback) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.childView = childView;
        this.childWindows = childWindows;
        this.callback = callback;
        // the root window's view; onCreateWindow replaces it for a child
        this.mWebView = (WebView) activity.findViewById(R.id.web_view);
    }

    public WebView getmWebView() {
        return mWebView;
    }

    public Boolean getIsChildViewShow() {
        return isChildViewShow;
    }

    public void setIsChildViewShow(Boolean isChildViewShow) {
        this.isChildViewShow = isChildViewShow;
    }

    public String getmTitle() {
        return mTitle;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.mUploadMessage = uploadMessage;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // One bar serves every window, so a pop-up's progress overwrites the root's.
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mTitle = title;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView child = new WebView(activity);
        WebSettings settings = child.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // The pop-up copies the opener's user agent, so pages see the same browser string.
        settings.setUserAgentString(view.getSettings().getUserAgentString());
        child.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ChildWebChromeClient client = new ChildWebChromeClient(activity, progressBar, childView, childWindows, callback);
        client.mWebView = child;
        client.isChildViewShow = true;
        child.setWebViewClient(new CustomWebViewClient(activity, progressBar, callback, true));
        child.setWebChromeClient(client);
        // The client is registered before the view is shown, so onCloseWindow and the size checks
        // count it; root plus one pop-up makes a size of two.
        childWindows.add(client);
        childView.addView(child);
        childView.setVisibility(View.VISIBLE);

        // The transport must carry the child before sendToTarget, which lets WebView load the
        // pop-up's content into it. Returning true reports that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(child);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // window is the pop-up's own view and this is its own client, so both leave the shared
        // state together; destroy comes only after removal from the layout.
        childView.removeView(window);
        childWindows.remove(this);
        window.destroy();
        // For example, with root plus two pop-ups the size drops from 3 to 2 and the container
        // stays shown; with root plus one, it drops from 2 to 1 and the container is hidden.
        if (childWindows.size() <= 1) {
            childView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is allowed at a time; a second request is declined at once by
        // reporting it as hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        childView.addView(view);
        childView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        childView.removeView(mCustomView);
        // The container stays visible while a pop-up still lives in it.
        if (childWindows.size() <= 1) {
            childView.setVisibility(View.GONE);
        }
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A callback that is still pending is answered with null, so the earlier request ends
        // before the new one replaces it.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;

        Intent chooser = Intent.createChooser(getContentIntent(), null);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(activity.getPackageManager()) != null) {
            try {
                // createTempFile adds random digits between the "IMG_"-plus-milliseconds prefix
                // and ".jpg", so names do not collide.
                File photo = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg",
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                // The "file:" form is kept for the result handler, while the camera gets a
                // FileProvider content URI along with write permission.
                mCameraPhotoPath = "file:" + photo.getAbsolutePath();
                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity, "en.blogapp.annauniv.fileprovider", photo));
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            } catch (Exception e) {
                mCameraPhotoPath = null;
            }
        }
        // Request code 1 marks the Android 5+ path. Returning true tells WebView the callback will
        // be answered later.
        activity.startActivityForResult(chooser, 1);
        return true;
    }

    // Chooser of WebViews before Android 5 (not an override: the method is hidden there).
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        // Uses code 2 with no camera option; the single-Uri callback waits in mUploadMessage.
        activity.startActivityForResult(Intent.createChooser(getContentIntent(), null), 2);
    }

    private Intent getContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }
}
