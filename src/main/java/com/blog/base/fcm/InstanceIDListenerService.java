/*
 * Writes the Firebase instance ID token to logcat under the tag InstanceID each time Firebase
 * reports a refreshed token; the shown code neither stores nor sends it.
 */
package com.blog.base.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIDListenerService extends FirebaseInstanceIdService {
    private void logToken(String token) {
        Log.d("InstanceID", "InstanceID:" + token);
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        logToken(refreshedToken);
    }
}
