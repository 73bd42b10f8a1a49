/*
 * Holds the parsed wise search reply. A reply with no items key leaves getItems returning an empty
 * list rather than null, and each WiseItem carries one html string.
 */
package com.blog.base.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wise-saying search reply: {"items":[{"html":"..."}]}. The list starts empty.
 */
public class Response_Wise extends Response_BASE implements Serializable {
    private ArrayList<WiseItem> items = new ArrayList<WiseItem>();

    public ArrayList<WiseItem> getItems() {
        return items;
    }

    public static class WiseItem implements Serializable {
        private String html;

        public String getHtml() {
            return html;
        }
    }
}
