/*
 * Static helpers for WebView: one copies link and image URLs on a long press, and the other is a
 * thin wrapper around evaluateJavascript.
 */
package com.blog.base.web.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import en.blogapp.annauniv.R;

public class WebViewHelper {

    /**
     * Called on a long press: copies the link or image URL under the finger to the clipboard.
     * Returns whether there was one.
     */
    public static boolean WebViewLongClick(Activity activity, WebView webView) {
        WebView.HitTestResult hit = webView.getHitTestResult();
        // The hit test reflects the last touch; with no URL in extra there is nothing to copy.
        if (hit == null || hit.getExtra() == null) {
            return false;
        }
        int type = hit.getType();
        // Only plain links, images and image links qualify; any other type, such as text or an
        // editable field, returns false even when extra is set.
        if (type != WebView.HitTestResult.SRC_ANCHOR_TYPE && type != WebView.HitTestResult.IMAGE_TYPE
                && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", hit.getExtra()));
        Toast.makeText(activity, activity.getResources().getString(R.string.toast_clipboard), Toast.LENGTH_SHORT).show();
        return true;
    }

    public static void callJS(WebView webView, String script, ValueCallback<String> callback) {
        // Must run on the UI thread; the callback, which may be null, receives the result as a
        // JSON-encoded string.
        webView.evaluateJavascript(script, callback);
    }
}
