/*
 * Flat data holder for a single entry: Korean and English body text, a category, a base image, the
 * writer in several forms (name, English name, info, thumbnail) and two boolean flags. It does not
 * extend Response_BASE, so it carries no fields beyond those declared here.
 */
package com.blog.base.response;

import java.io.Serializable;

public class Response_WiseList implements Serializable{

    /**
     * The flags default to false until setAdShow or setAds changes them.
     */
    private boolean AdShow ;
    private boolean Ads ;

    /**
     * These fields begin with a capital letter, so their setters assign them without "this.",
     * because the parameter name differs in case.
     */
    private String  BaseImage;
    private String  Writer;
    private String  WriterEn;
    private String  WriterInfo;
    private String  WriterThumb;
    private String  category;
    private String  enContents;
    private String  koContents;

    public String getBaseImage() {
        return BaseImage;
    }

    public String getCategory() {
        return category;
    }

    public String getEnContents() {
        return enContents;
    }

    public String getKoContents() {
        return koContents;
    }

    public String getWriter() {
        return Writer;
    }

    public String getWriterEn() {
        return WriterEn;
    }

    public String getWriterInfo() {
        return WriterInfo;
    }

    public String getWriterThumb() {
        return WriterThumb;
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

    public void setBaseImage(String baseImage) {
        BaseImage = baseImage;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEnContents(String enContents) {
        this.enContents = enContents;
    }

    public void setKoContents(String koContents) {
        this.koContents = koContents;
    }

    public void setWriter(String writer) {
        Writer = writer;
    }

    public void setWriterEn(String writerEn) {
        WriterEn = writerEn;
    }

    public void setWriterInfo(String writerInfo) {
        WriterInfo = writerInfo;
    }

    public void setWriterThumb(String writerThumb) {
        WriterThumb = writerThumb;
    }
}
