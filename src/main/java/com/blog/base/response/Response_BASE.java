package com.blog.base.response;

import java.io.Serializable;

/**
 * Common base of the server replies. Its only field is "status", a name no subclass uses, so Gson
 * sees no duplicate field.
 */
public class Response_BASE implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }
}
