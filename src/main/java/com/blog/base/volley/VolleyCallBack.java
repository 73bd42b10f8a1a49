/*
 * Callback contract that delivers either a File or a String result.
 */
package com.blog.base.volley;

import java.io.File;
import java.io.Serializable;

public interface VolleyCallBack extends Serializable{
    public void callback(File file);
    public void callbackString(String result);
}
