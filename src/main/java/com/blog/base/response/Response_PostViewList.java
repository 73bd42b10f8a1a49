/*
 * Describes one blog post and is the element type of the post lists in Response_BlogList,
 * Response_BlogNotice, Response_BlogSearch and Response_BlogTopList. Almost every field is a
 * String that is stored and returned unchanged and stays null until set. thumbnailList starts
 * empty, the two booleans start false, and nested thumbnailList entries describe individual
 * thumbnails.
 */
package com.blog.base.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_PostViewList extends Response_BASE implements Serializable {
    /**
     * All of these are kept as text, including fields ending in Yn or Cnt; nothing converts them,
     * so callers compare or parse them as needed.
     */
    private String addDate;
    private String allOpenPost;
    private String bothBuddyOpen;
    /**
     * briefContents and contents are stored independently; nothing derives the short form from the
     * full one.
     */
    private String briefContents;
    private String buddyOpen;
    private String categoryBlockYn;
    private String categoryName;
    private String categoryNo;
    private String categoryOpenYn;
    private String commentArrowVisible;
    /**
     * commentCnt, readCount and sympathyCnt are strings, so a missing value is null rather than
     * zero, and Integer.parseInt(null) throws NumberFormatException.
     */
    private String commentCnt;
    private String contents;

    /**
     * logNo is text, so two values match only under String.equals; == compares object references.
     */
    private String logNo;
    private String memolog;
    private String notOpen;
    private String outSideAllow;
    private String placeName;
    private String postBlocked;
    private String readCount;
    private String scrapType;
    private String scraped;
    private String searchYn;
    private String smartEditorVersion;
    private String sympathyArrowVisible;
    private String sympathyCnt;
    private String thisDayPostInfo;

    /**
     * thumbnailCount is not tied to thumbnailList.size(), and thumbnailUrl is not tied to any
     * entry in the list; each is set on its own.
     */
    private String thumbnailCount;
    private String thumbnailUrl;


    /**
     * title and titleWithInspectMessage are separate fields; neither is derived from the other.
     */
    private String title;
    private String titleWithInspectMessage;

    /**
     * Starts as an empty list, so iterating getThumbnailList() needs no null check until
     * setThumbnailList(null) is called. The field shares its name with the element class, which is
     * why the accessors use the qualified type.
     */
    private ArrayList<thumbnailList> thumbnailList = new ArrayList<thumbnailList>();

    /**
     * AdShow and Ads are two distinct booleans, both false by default. Their capitalized names let
     * setAdShow and setAds assign without this, and the getters are isAdShow and isAds.
     */
    private boolean AdShow;
    private boolean Ads;

    public String getAddDate() {
        return addDate;
    }

    public String getAllOpenPost() {
        return allOpenPost;
    }

    public String getBothBuddyOpen() {
        return bothBuddyOpen;
    }

    public String getBriefContents() {
        return briefContents;
    }

    public String getBuddyOpen() {
        return buddyOpen;
    }

    public String getCategoryBlockYn() {
        return categoryBlockYn;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNo() {
        return categoryNo;
    }

    public String getCategoryOpenYn() {
        return categoryOpenYn;
    }

    public String getCommentArrowVisible() {
        return commentArrowVisible;
    }

    public String getCommentCnt() {
        return commentCnt;
    }

    public String getContents() {
        return contents;
    }

    public String getLogNo() {
        return logNo;
    }

    public String getMemolog() {
        return memolog;
    }

    public String getNotOpen() {
        return notOpen;
    }

    public String getOutSideAllow() {
        return outSideAllow;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPostBlocked() {
        return postBlocked;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getScrapType() {
        return scrapType;
    }

    public String getScraped() {
        return scraped;
    }

    public String getSearchYn() {
        return searchYn;
    }

    public String getSmartEditorVersion() {
        return smartEditorVersion;
    }

    public String getSympathyArrowVisible() {
        return sympathyArrowVisible;
    }

    public String getSympathyCnt() {
        return sympathyCnt;
    }

    public String getThisDayPostInfo() {
        return thisDayPostInfo;
    }

    public String getThumbnailCount() {
        return thumbnailCount;
    }

    /**
     * Returns the field itself, not a copy, so adding to or removing from the result changes this
     * post's list.
     */
    public ArrayList<Response_PostViewList.thumbnailList> getThumbnailList() {
        return thumbnailList;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleWithInspectMessage() {
        return titleWithInspectMessage;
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

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setAds(boolean ads) {
        Ads = ads;
    }

    public void setAllOpenPost(String allOpenPost) {
        this.allOpenPost = allOpenPost;
    }

    public void setBothBuddyOpen(String bothBuddyOpen) {
        this.bothBuddyOpen = bothBuddyOpen;
    }

    public void setBriefContents(String briefContents) {
        this.briefContents = briefContents;
    }

    public void setBuddyOpen(String buddyOpen) {
        this.buddyOpen = buddyOpen;
    }

    public void setCategoryBlockYn(String categoryBlockYn) {
        this.categoryBlockYn = categoryBlockYn;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryNo(String categoryNo) {
        this.categoryNo = categoryNo;
    }

    public void setCategoryOpenYn(String categoryOpenYn) {
        this.categoryOpenYn = categoryOpenYn;
    }

    public void setCommentArrowVisible(String commentArrowVisible) {
        this.commentArrowVisible = commentArrowVisible;
    }

    public void setCommentCnt(String commentCnt) {
        this.commentCnt = commentCnt;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setLogNo(String logNo) {
        this.logNo = logNo;
    }

    public void setMemolog(String memolog) {
        this.memolog = memolog;
    }

    public void setNotOpen(String notOpen) {
        this.notOpen = notOpen;
    }

    public void setOutSideAllow(String outSideAllow) {
        this.outSideAllow = outSideAllow;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPostBlocked(String postBlocked) {
        this.postBlocked = postBlocked;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public void setScrapType(String scrapType) {
        this.scrapType = scrapType;
    }

    public void setScraped(String scraped) {
        this.scraped = scraped;
    }

    public void setSearchYn(String searchYn) {
        this.searchYn = searchYn;
    }

    public void setSmartEditorVersion(String smartEditorVersion) {
        this.smartEditorVersion = smartEditorVersion;
    }

    public void setSympathyArrowVisible(String sympathyArrowVisible) {
        this.sympathyArrowVisible = sympathyArrowVisible;
    }

    public void setSympathyCnt(String sympathyCnt) {
        this.sympathyCnt = sympathyCnt;
    }

    public void setThisDayPostInfo(String thisDayPostInfo) {
        this.thisDayPostInfo = thisDayPostInfo;
    }

    public void setThumbnailCount(String thumbnailCount) {
        this.thumbnailCount = thumbnailCount;
    }

    public void setThumbnailList(ArrayList<Response_PostViewList.thumbnailList> thumbnailList) {
        this.thumbnailList = thumbnailList;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleWithInspectMessage(String titleWithInspectMessage) {
        this.titleWithInspectMessage = titleWithInspectMessage;
    }

    /**
     * Each thumbnail entry holds four strings, all null until set. As an inner class it keeps a
     * reference to its enclosing post, so creating one outside the class needs an existing post,
     * as in post.new thumbnailList().
     */
    public class thumbnailList implements Serializable{
        private String encodedThumbnailUrl;
        private String videoThumbnail;
        private String vrthumbnail;
        /**
         * type is free text; nothing checks it against which of the other three fields is filled.
         */
        private String type;

        public String getEncodedThumbnailUrl() {
            return encodedThumbnailUrl;
        }

        public String getType() {
            return type;
        }

        public String getVideoThumbnail() {
            return videoThumbnail;
        }

        public String getVrthumbnail() {
            return vrthumbnail;
        }

        public void setEncodedThumbnailUrl(String encodedThumbnailUrl) {
            this.encodedThumbnailUrl = encodedThumbnailUrl;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVideoThumbnail(String videoThumbnail) {
            this.videoThumbnail = videoThumbnail;
        }

        public void setVrthumbnail(String vrthumbnail) {
            this.vrthumbnail = vrthumbnail;
        }
    }

}
