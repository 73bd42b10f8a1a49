/*
 * Carries two strings, didx and regidx, as the form map for the gcm endpoint under BASEHOST. The
 * constructor stores nothing, so both setters must run before GetParams, or their keys map to
 * null.
 */
package com.blog.base.request;

import android.content.Context;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the push token (SetPost).
 */
public class GcmInsertRequest {
    private String didx;
    private String regidx;

    public GcmInsertRequest(Context context) {
    }

    public void setDidx(String didx) {
        this.didx = didx;
    }

    public void setRegidx(String regidx) {
        this.regidx = regidx;
    }

    public String getUrl() {
        return BlogUtils.BASEHOST + "/gcm";
    }

    public Map<String, String> GetParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("didx", didx);
        params.put("regidx", regidx);
        return params;
    }
}
