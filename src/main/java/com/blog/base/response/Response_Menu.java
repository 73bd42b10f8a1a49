/*
 * Models a menu-and-settings response. data leads to a CategoryMenu whose menu list holds
 * CategoryList entries (skin, catno, name), and setting holds a setting object of app-wide
 * strings. The top level adds blogid, blogsite and three update strings. data starts as an empty
 * CategoryMenu, but setting starts null, so getSetting() can return null before setSetting runs.
 * Every accessor only stores and returns values; nothing is parsed or checked.
 */
package com.blog.base.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_Menu extends Response_BASE implements Serializable {
    /**
     * Because data is pre-filled, getData().getMenu() yields an empty list instead of throwing
     * when nothing was set, unless setData was given null.
     */
    private CategoryMenu data = new CategoryMenu();
    /**
     * blogid and blogsite also exist inside setting as separate fields; nothing here copies one
     * into the other, so the two copies can differ.
     */
    private String blogid;
    private String blogsite;
    /**
     * The field and its type share the name setting, which is why the accessors spell the type as
     * Response_Menu.setting.
     */
    private setting setting;
    /**
     * update, updatemsg and updateurl are independent strings; nothing checks that a message or
     * URL is present when update is set.
     */
    private String update;
    private String updatemsg;
    private String updateurl;

    public String getBlogid() {
        return blogid;
    }

    public String getBlogsite() {
        return blogsite;
    }

    public Response_Menu.CategoryMenu getData() {
        return data;
    }

    public Response_Menu.setting getSetting() {
        return setting;
    }

    public String getUpdate() {
        return update;
    }

    public String getUpdatemsg() {
        return updatemsg;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setBlogid(String blogid) {
        this.blogid = blogid;
    }

    public void setBlogsite(String blogsite) {
        this.blogsite = blogsite;
    }

    public void setData(CategoryMenu data) {
        this.data = data;
    }

    public void setSetting(Response_Menu.setting setting) {
        this.setting = setting;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUpdatemsg(String updatemsg) {
        this.updatemsg = updatemsg;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    /**
     * Wrapper whose only job is to hold the menu list; as an inner class, each instance refers
     * back to the Response_Menu that created it.
     */
    public class CategoryMenu implements Serializable {
        private ArrayList<CategoryList> menu = new ArrayList<CategoryList>();

        public ArrayList<CategoryList> getMenu() {
            return menu;
        }

        public void setMenu(ArrayList<CategoryList> menu) {
            this.menu = menu;
        }
    }

    /**
     * Each entry keeps catno as text, so it compares with String.equals, not numerically: "01" and
     * "1" are different values.
     */
    public class CategoryList implements Serializable {
        private String skin;
        private String catno;
        private String name;

        public String getCatno() {
            return catno;
        }

        public String getName() {
            return name;
        }

        public String getSkin() {
            return skin;
        }

        public void setCatno(String catno) {
            this.catno = catno;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSkin(String skin) {
            this.skin = skin;
        }
    }

    /**
     * Every entry is an unparsed String that starts null, including those whose names start with
     * use; how their values are read is left to the caller.
     */
    public class setting implements Serializable {
        /**
         * The two key strings are independent, and either may be null.
         */
        private String admobkey1;
        private String admobkey2;
        private String toplogoimg;
        private String kakaoimg;

        private String appcs;
        private String blogid;
        private String blogsite;
        private String appsitelayout;
        private String replacestr;
        private String logoalign;
        private String qnabtn;
        private String loadingview;

        /**
         * topuselogoimg is separate from toplogoimg, and the class does not relate the two.
         */
        private String topuselogoimg;
        private String uselistad;
        private String useendad;
        private String useopenad;

        public String getAdmobkey1() {
            return admobkey1;
        }

        public String getAdmobkey2() {
            return admobkey2;
        }

        public String getAppcs() {
            return appcs;
        }

        public String getAppsitelayout() {
            return appsitelayout;
        }

        public String getBlogid() {
            return blogid;
        }

        public String getBlogsite() {
            return blogsite;
        }

        public String getKakaoimg() {
            return kakaoimg;
        }

        public String getLoadingview() {
            return loadingview;
        }

        public String getLogoalign() {
            return logoalign;
        }

        public String getQnabtn() {
            return qnabtn;
        }

        public String getReplacestr() {
            return replacestr;
        }

        public String getToplogoimg() {
            return toplogoimg;
        }

        public String getTopuselogoimg() {
            return topuselogoimg;
        }

        public String getUseendad() {
            return useendad;
        }

        public String getUselistad() {
            return uselistad;
        }

        public String getUseopenad() {
            return useopenad;
        }

        public void setAdmobkey1(String admobkey1) {
            this.admobkey1 = admobkey1;
        }

        public void setAdmobkey2(String admobkey2) {
            this.admobkey2 = admobkey2;
        }

        public void setAppcs(String appcs) {
            this.appcs = appcs;
        }

        public void setAppsitelayout(String appsitelayout) {
            this.appsitelayout = appsitelayout;
        }

        public void setBlogid(String blogid) {
            this.blogid = blogid;
        }

        public void setBlogsite(String blogsite) {
            this.blogsite = blogsite;
        }

        public void setKakaoimg(String kakaoimg) {
            this.kakaoimg = kakaoimg;
        }

        public void setLoadingview(String loadingview) {
            this.loadingview = loadingview;
        }

        public void setLogoalign(String logoalign) {
            this.logoalign = logoalign;
        }

        public void setQnabtn(String qnabtn) {
            this.qnabtn = qnabtn;
        }

        public void setReplacestr(String replacestr) {
            this.replacestr = replacestr;
        }

        public void setToplogoimg(String toplogoimg) {
            this.toplogoimg = toplogoimg;
        }

        public void setTopuselogoimg(String topuselogoimg) {
            this.topuselogoimg = topuselogoimg;
        }

        public void setUseendad(String useendad) {
            this.useendad = useendad;
        }

        public void setUselistad(String uselistad) {
            this.uselistad = uselistad;
        }

        public void setUseopenad(String useopenad) {
            this.useopenad = useopenad;
        }
    }
}
