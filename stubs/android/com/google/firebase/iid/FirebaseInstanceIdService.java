// Stand-in for Firebase's FirebaseInstanceIdService (the push service is not rebuilt): a plain service whose
// onTokenRefresh the host may call.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
