/*
 * Data holder for one page of a post listing. The outer object carries paging info: hasNext and
 * totalCount are kept as raw strings, so callers must compare or parse them themselves. The posts
 * sit in a list of the inner DataList type. Each DataList holds the text fields of one post as
 * strings, plus two boolean flags.
 */
package com.blog.base.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Extends Response_BASE, so whatever that base declares is part of every listing response as well.
 */
public class Response_TstoryList extends Response_BASE implements Serializable {

    private String                hasNext;
    private String                totalCount;
    /**
     * Starts as an empty list, so getList never returns null unless setList(null) has been called.
     */
    private ArrayList<DataList>   list                  = new ArrayList<DataList>() ;

    /**
     * DataList is a non-static inner class, so each instance keeps a reference to its enclosing
     * Response_TstoryList. Code outside this class can only create one through an outer instance
     * (outer.new DataList()).
     */
    public class DataList implements Serializable {

        /**
         * The two flags are primitives and default to false until a setter changes them. No other
         * field in the class reads them.
         */
        private boolean AdShow ;
        private boolean Ads ;

        private String summary;
        private String category;
        private String isNotice;
        /**
         * The counts here are strings, like totalCount on the outer class, so numeric use needs
         * parsing.
         */
        private String commentCount;
        private String url;
        private String thumbnail;
        private String published;
        private String title;
        private String id;
        private String daumLikeCount;

        public String getCategory() {
            return category;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getDaumLikeCount() {
            return daumLikeCount;
        }

        public String getId() {
            return id;
        }

        public String getIsNotice() {
            return isNotice;
        }

        public String getPublished() {
            return published;
        }

        public String getSummary() {
            return summary;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public boolean isAdShow() {
            return AdShow;
        }

        public boolean isAds() {
            return Ads;
        }

        public void setAdShow(boolean adShow) {
            AdShow = adShow;
        }

        public void setAds(boolean ads) {
            Ads = ads;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public void setDaumLikeCount(String daumLikeCount) {
            this.daumLikeCount = daumLikeCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsNotice(String isNotice) {
            this.isNotice = isNotice;
        }

        public void setPublished(String published) {
            this.published = published;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public String getHasNext() {
        return hasNext;
    }

    public ArrayList<DataList> getList() {
        return list;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public void setList(ArrayList<DataList> list) {
        this.list = list;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
