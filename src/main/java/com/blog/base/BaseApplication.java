/*
 * Prepares the Volley helper once when the application process starts, and holds a static slot for
 * the current activity that callers set and read through the two static accessors.
 */
package com.blog.base;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.blog.base.volley.VolleyManager;

public class BaseApplication extends MultiDexApplication {

	private static volatile BaseApplication instance = null;
    /**
     * Volatile so a value set on one thread is seen by readers on another; it stays null until
     * setCurrentActivity is called.
     */
    private static volatile Activity currentActivity = null;

	public static Activity getCurrentActivity(){
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity){
        BaseApplication.currentActivity = currentActivity;
    }

	private void initVolley(){
		VolleyManager.init(this);
	}

	/**
	 * onCreate() - App가 실행되면 가장 먼저 실행되는 부분으로 주로 초기화를 하는 곳이다.
	 */
	@Override
	public void onCreate(){
		super.onCreate();
		initVolley();
		instance = this;
	}

	/**
	 * onTerminate() - App가 종료되면 실행되는 함수
	 */
	@Override
	public void onTerminate(){
		super.onTerminate();
		instance = null;
	}
}
