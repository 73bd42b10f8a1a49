/*
 * Sends one field, version, as the form map to the menu endpoint under BASEHOST. The constructor
 * stores nothing, so setVersion must run before GetParams, or version maps to null.
 */
package com.blog.base.request;

import android.content.Context;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Menu and settings of the app (SetPost).
 */
public class MenuRequest {
    private String version;

    public MenuRequest(Context context) {
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return BlogUtils.BASEHOST + "/menu";
    }

    public Map<String, String> GetParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", version);
        return params;
    }
}
