/*
 * Models grouped post blocks: result holds a postResult, which holds a list of
 * popularPostBlockInfoList blocks. Each block carries its own Response_PostViewList posts plus
 * enable, order and type strings. The containers start empty and non-null, and each block's three
 * strings stay null until set.
 */
package com.blog.base.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_BlogTopList extends Response_BASE implements Serializable {
    private postResult result = new postResult();

    public postResult getResult() {
        return result;
    }

    public void setResult(postResult result) {
        this.result = result;
    }

    public class postResult implements Serializable {
        /**
         * The field has the same name as the block class, so the element type is written as
         * Response_BlogTopList.popularPostBlockInfoList to make plain that it names the class.
         */
        private ArrayList<Response_BlogTopList.popularPostBlockInfoList> popularPostBlockInfoList = new ArrayList<Response_BlogTopList.popularPostBlockInfoList>();

        public ArrayList<Response_BlogTopList.popularPostBlockInfoList> getPopularPostBlockInfoList() {
            return popularPostBlockInfoList;
        }

        public void setPopularPostBlockInfoList(ArrayList<Response_BlogTopList.popularPostBlockInfoList> popularPostBlockInfoList) {
            this.popularPostBlockInfoList = popularPostBlockInfoList;
        }
    }

    public class popularPostBlockInfoList implements Serializable {
        private String enable;
        /**
         * order is text, so sorting blocks by its stored value is lexical: under String.compareTo,
         * "10" comes before "2".
         */
        private String order;
        private ArrayList<Response_PostViewList> postList = new ArrayList<Response_PostViewList>();
        private String type;

        public String getEnable() {
            return enable;
        }

        public String getOrder() {
            return order;
        }

        public ArrayList<Response_PostViewList> getPostList() {
            return postList;
        }

        public String getType() {
            return type;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setPostList(ArrayList<Response_PostViewList> postList) {
            this.postList = postList;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
