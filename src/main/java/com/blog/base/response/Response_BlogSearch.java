/*
 * Wraps search results: getResult() returns a searchResult whose getList() holds the
 * Response_PostViewList hits. Both start non-null and empty, so reading them needs no null check
 * until a setter stores null.
 */
package com.blog.base.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_BlogSearch extends Response_BASE implements Serializable {
    private searchResult result = new searchResult();

    public searchResult getResult() {
        return result;
    }

    public void setResult(searchResult result) {
        this.result = result;
    }

    /**
     * An instance created outside the class needs an enclosing object, as in response.new
     * searchResult().
     */
    public class searchResult implements Serializable {
        private ArrayList<Response_PostViewList> list = new ArrayList<Response_PostViewList>();

        public ArrayList<Response_PostViewList> getList() {
            return list;
        }

        public void setList(ArrayList<Response_PostViewList> list) {
            this.list = list;
        }
    }
}
