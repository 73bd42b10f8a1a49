/*
 * Holds one record of string fields plus three boolean markers, with accessors that only store and
 * return values. Unlike most classes in this package, it does not extend Response_BASE. No field
 * is initialized, so every string reads as null and every boolean as false until its setter runs.
 */
package com.blog.base.response;

import java.io.Serializable;

public class Response_DataBase implements Serializable {
    /**
     * The field names are capitalized and each setter parameter is the lowercase form, so the
     * parameter does not shadow the field and the setter can assign without this.
     */
    private String Pidx;

    private String Pcat;
    private String Psubcat;

    private String Pchannel;
    private String cnt;
    private String Ptitle;
    private String Pcontent;
    private String Plikes;
    private String Pview;
    private String Pdate;
    private String Pregdate;
    private String Ptime;
    /**
     * Every value here, this one included, is a String that is never parsed; Integer.parseInt on a
     * null value throws NumberFormatException, so any numeric use needs a null check first.
     */
    private String PimageCount;
    private String Phash;

    private String Pimage;

    /**
     * These booleans default to false, and their getters use the is prefix (isAds, isRemovelist,
     * isPlaynow) instead of get.
     */
    private boolean ads;
    private boolean removelist;
    private boolean playnow;

    public String getCnt() {
        return cnt;
    }

    public String getPcat() {
        return Pcat;
    }

    public String getPchannel() {
        return Pchannel;
    }

    public String getPcontent() {
        return Pcontent;
    }

    public String getPdate() {
        return Pdate;
    }

    public String getPhash() {
        return Phash;
    }

    public String getPidx() {
        return Pidx;
    }

    public String getPimage() {
        return Pimage;
    }

    public String getPimageCount() {
        return PimageCount;
    }

    public String getPlikes() {
        return Plikes;
    }

    public String getPregdate() {
        return Pregdate;
    }

    public String getPsubcat() {
        return Psubcat;
    }

    public String getPtime() {
        return Ptime;
    }

    public String getPtitle() {
        return Ptitle;
    }

    public String getPview() {
        return Pview;
    }

    public boolean isAds() {
        return ads;
    }

    public boolean isPlaynow() {
        return playnow;
    }

    public boolean isRemovelist() {
        return removelist;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public void setPcat(String pcat) {
        Pcat = pcat;
    }

    public void setPchannel(String pchannel) {
        Pchannel = pchannel;
    }

    public void setPcontent(String pcontent) {
        Pcontent = pcontent;
    }

    public void setPdate(String pdate) {
        Pdate = pdate;
    }

    public void setPhash(String phash) {
        Phash = phash;
    }

    public void setPidx(String pidx) {
        Pidx = pidx;
    }

    public void setPimage(String pimage) {
        Pimage = pimage;
    }

    public void setPimageCount(String pimageCount) {
        PimageCount = pimageCount;
    }

    public void setPlaynow(boolean playnow) {
        this.playnow = playnow;
    }

    public void setPlikes(String plikes) {
        Plikes = plikes;
    }

    public void setPregdate(String pregdate) {
        Pregdate = pregdate;
    }

    public void setPsubcat(String psubcat) {
        Psubcat = psubcat;
    }

    public void setPtime(String ptime) {
        Ptime = ptime;
    }

    public void setPtitle(String ptitle) {
        Ptitle = ptitle;
    }

    public void setPview(String pview) {
        Pview = pview;
    }

    public void setRemovelist(boolean removelist) {
        this.removelist = removelist;
    }
}
