/*
 * Wraps a post list response: getResult() leads to a postResult, whose getPostViewList() holds the
 * Response_PostViewList items. Both levels start non-null and empty.
 */
package com.blog.base.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_BlogList extends Response_BASE implements Serializable {
    private postResult result = new postResult();

    public postResult getResult() {
        return result;
    }

    public void setResult(postResult result) {
        this.result = result;
    }

    /**
     * As a non-static inner class, each postResult keeps a hidden reference to its enclosing
     * Response_BlogList, and Java serialization writes that reference along with it.
     */
    public class postResult implements Serializable {
        private ArrayList<Response_PostViewList> postViewList = new ArrayList<Response_PostViewList>();

        public ArrayList<Response_PostViewList> getPostViewList() {
            return postViewList;
        }

        public void setPostViewList(ArrayList<Response_PostViewList> postViewList) {
            this.postViewList = postViewList;
        }
    }

}
