/*
 * Receives each Firebase Cloud Messaging push and copies its msg, weburl and image data fields
 * into an Intent. It broadcasts that Intent with the action MessageRecevie checks in onReceive, so
 * the receiver builds every notification.
 */
package com.blog.base.fcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FcmListenerService extends FirebaseMessagingService {

    private Context serviceContext;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        serviceContext = this;

        Map data = remoteMessage.getData();
        // The intent names MessageRecevie as its component as well as its action, so only that
        // receiver class gets the broadcast.
        Intent intent = new Intent(serviceContext, MessageRecevie.class);

        intent.setAction(MessageRecevie.MESSAGERECEVIE);
        String message = "";
        String weburl = "";
        String image = "";
        // A missing key becomes an empty string rather than null, so the receiver's isEmpty check
        // on msg can drop pushes that carry no text.
        if(data.get("msg") != null)
            message = data.get("msg").toString();
        if(data.get("weburl") != null)
            weburl = data.get("weburl").toString();
        if(data.get("image") != null)
            image = data.get("image").toString();

        intent.putExtra("msg", message);
        intent.putExtra("weburl", weburl);
        intent.putExtra("image", image);

        sendBroadcast(intent);

    }
}
