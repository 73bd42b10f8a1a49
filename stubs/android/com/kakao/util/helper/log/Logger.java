// Stand-in for the Kakao SDK's Logger (the KakaoTalk link service is not rebuilt): logs errors to logcat.
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {
    public static void e(String message) {
        Log.e("Kakao", String.valueOf(message));
    }
}
