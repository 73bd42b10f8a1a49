/*
 * Nests three levels: list holds FortuneList entries, and each entry has a title, a date and a
 * sublist of FortuneSub items carrying content and year. Both lists start empty and non-null, and
 * the strings start null.
 */
package com.blog.base.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_FortuneOther extends Response_BASE implements Serializable {
    private ArrayList<FortuneList> list = new ArrayList<FortuneList>();

    public ArrayList<FortuneList> getList() {
        return list;
    }

    public void setList(ArrayList<FortuneList> list) {
        this.list = list;
    }

    public class FortuneList implements Serializable {
        private String title;
        private String date;
        private ArrayList<FortuneSub> sublist = new ArrayList<FortuneSub>();

        /**
         * FortuneSub is an inner class of an inner class, so each instance refers to a
         * FortuneList, which in turn refers to a Response_FortuneOther. Creating one needs an
         * existing entry, as in entry.new FortuneSub(), and serializing it writes that whole
         * chain.
         */
        public class FortuneSub implements Serializable {
            private String content;
            private String year;

            public String getContent() {
                return content;
            }

            public String getYear() {
                return year;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setYear(String year) {
                this.year = year;
            }
        }

        public String getDate() {
            return date;
        }

        public ArrayList<FortuneSub> getSublist() {
            return sublist;
        }

        public String getTitle() {
            return title;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setSublist(ArrayList<FortuneSub> sublist) {
            this.sublist = sublist;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
