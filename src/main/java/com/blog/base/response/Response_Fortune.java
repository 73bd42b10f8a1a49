/*
 * Stores twelve text values in two parallel groups, the f_c_ fields and the f_t_ fields, each with
 * the same six suffixes: total, love, money, work, history and hope. The accessors only store and
 * return values, every field starts null, and nothing links an f_c_ value to its f_t_ partner. The
 * getters and setters are ordered alphabetically by name, not by group.
 */
package com.blog.base.response;

import java.io.Serializable;

public class Response_Fortune extends Response_BASE implements Serializable {

    /**
     * Adding a seventh suffix keeps the parallel layout only if it gets both an f_c_ and an f_t_
     * field, each with its own getter and setter.
     */
    private String f_c_total;
    private String f_c_love;
    private String f_c_money;
    private String f_c_work;
    private String f_c_history;
    private String f_c_hope;

    /**
     * The f_t_ group lists its suffixes in the same order as the f_c_ group above, so fields at
     * the same position in the two groups share a suffix.
     */
    private String f_t_total;
    private String f_t_love;
    private String f_t_money;
    private String f_t_work;
    private String f_t_history;
    private String f_t_hope;

    public String getF_c_history() {
        return f_c_history;
    }

    public String getF_c_hope() {
        return f_c_hope;
    }

    public String getF_c_love() {
        return f_c_love;
    }

    public String getF_c_money() {
        return f_c_money;
    }

    public String getF_c_total() {
        return f_c_total;
    }

    public String getF_c_work() {
        return f_c_work;
    }

    public String getF_t_history() {
        return f_t_history;
    }

    public String getF_t_hope() {
        return f_t_hope;
    }

    public String getF_t_love() {
        return f_t_love;
    }

    public String getF_t_money() {
        return f_t_money;
    }

    public String getF_t_total() {
        return f_t_total;
    }

    public String getF_t_work() {
        return f_t_work;
    }

    public void setF_c_history(String f_c_history) {
        this.f_c_history = f_c_history;
    }

    public void setF_c_hope(String f_c_hope) {
        this.f_c_hope = f_c_hope;
    }

    public void setF_c_love(String f_c_love) {
        this.f_c_love = f_c_love;
    }

    public void setF_c_money(String f_c_money) {
        this.f_c_money = f_c_money;
    }

    public void setF_c_total(String f_c_total) {
        this.f_c_total = f_c_total;
    }

    public void setF_c_work(String f_c_work) {
        this.f_c_work = f_c_work;
    }

    public void setF_t_history(String f_t_history) {
        this.f_t_history = f_t_history;
    }

    public void setF_t_hope(String f_t_hope) {
        this.f_t_hope = f_t_hope;
    }

    public void setF_t_love(String f_t_love) {
        this.f_t_love = f_t_love;
    }

    public void setF_t_money(String f_t_money) {
        this.f_t_money = f_t_money;
    }

    public void setF_t_total(String f_t_total) {
        this.f_t_total = f_t_total;
    }

    public void setF_t_work(String f_t_work) {
        this.f_t_work = f_t_work;
    }
}
