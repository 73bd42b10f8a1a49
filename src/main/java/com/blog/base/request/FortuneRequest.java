/*
 * Gathers ten string fields, each set through its own setter, into the form map for the fortune
 * endpoint under BASEHOST. No constructor takes values, so every field is null until its setter
 * runs, and GetParams must come after all the setters.
 */
package com.blog.base.request;

import com.blog.base.BlogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fortune from birth data and today's date (SetPost).
 */
public class FortuneRequest {
    private String col;
    private String day;
    private String hour;
    private String month;
    private String sex;
    private String sol;
    private String tday;
    private String tmonth;
    private String tyear;
    private String year;

    public void setCol(String col) {
        this.col = col;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSol(String sol) {
        this.sol = sol;
    }

    public void setTday(String tday) {
        this.tday = tday;
    }

    public void setTmonth(String tmonth) {
        this.tmonth = tmonth;
    }

    public void setTyear(String tyear) {
        this.tyear = tyear;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getUrl() {
        return BlogUtils.BASEHOST + "/fortune";
    }

    public Map<String, String> GetParams() {
        // Each key matches its field name, one key per field. A missing setter call therefore
        // sends that key with a null value rather than leaving it out.
        Map<String, String> params = new HashMap<String, String>();
        params.put("col", col);
        params.put("day", day);
        params.put("hour", hour);
        params.put("month", month);
        params.put("sex", sex);
        params.put("sol", sol);
        params.put("tday", tday);
        params.put("tmonth", tmonth);
        params.put("tyear", tyear);
        params.put("year", year);
        return params;
    }
}
