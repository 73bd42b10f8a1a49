/*
 * Builds the form map for the init endpoint under BASEHOST from two strings, did and gid. The
 * constructor stores nothing, so call setDid and setGid before GetParams to avoid null values.
 */
package com.blog.base.request;

import android.content.Context;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the device id with its push token (SetPost).
 */
public class InitRequest {
    private String did;
    private String gid;

    public InitRequest(Context context) {
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUrl() {
        return BlogUtils.BASEHOST + "/init";
    }

    public Map<String, String> GetParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("did", did);
        params.put("gid", gid);
        return params;
    }
}
