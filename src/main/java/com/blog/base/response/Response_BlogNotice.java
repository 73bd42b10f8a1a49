/*
 * Carries notice posts as a flat Response_PostViewList list held directly in result, with no
 * wrapper object between them; the list starts empty rather than null.
 */
package com.blog.base.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_BlogNotice extends Response_BASE implements Serializable {
    private ArrayList<Response_PostViewList> result = new ArrayList<Response_PostViewList>();

    public ArrayList<Response_PostViewList> getResult() {
        return result;
    }

    public void setResult(ArrayList<Response_PostViewList> result) {
        this.result = result;
    }
}
