/*
 * Carries msg, status and status2 as strings that start as empty text, so the getters return ""
 * rather than null unless a setter stores null. The class stands alone and does not extend
 * Response_BASE.
 */
package com.blog.base.response;

import java.io.Serializable;

public class Response_Error implements Serializable {
    private String msg = "";
    private String status = "";
    private String status2 = "";

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus2() {
        return status2;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus2(String status2) {
        this.status2 = status2;
    }
}
