/*
 * Turns each push broadcast into a system notification. onReceive copies the message, URL and
 * image extras into fields, drops the push on an empty message, a disabled setting or quiet hours,
 * and posts to a Handler that calls PopupMessage. PopupMessage bumps the badge, picks the
 * notification id and tap target, and may load the image with Glide. It then shows a text or
 * picture notification, either through a compat builder before Android O or through a channel
 * created by notifyOnChannel from O on. The show methods read the fields, so onReceive and
 * PopupMessage must fill them first.
 */
package com.blog.base.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.blog.base.BlogUtils;
import com.blog.base.ui.IntroActivity;
import com.blog.base.ui.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.FacebookSdk;

import en.blogapp.annauniv.R;

import java.util.Calendar;
import java.util.Date;

public class MessageRecevie extends BroadcastReceiver {
    /**
     * Action string FcmListenerService puts on its broadcast; onReceive ignores intents with any
     * other action.
     */
    public static final String MESSAGERECEVIE = "MessageRecevie";
    /**
     * These fields are set in onReceive and PopupMessage and read later by the show methods,
     * including from Glide callbacks after PopupMessage has returned.
     */
    private Context context;
    private String messageText;
    private String webUrl;
    private String imageUrl;
    /**
     * Chosen in PopupMessage: either a fixed 2, so each push replaces the last, or the epoch time
     * in seconds, so pushes stack.
     */
    private int notificationId;

    /**
     * A no-argument Handler binds to the looper of the thread that creates this receiver; each
     * message calls PopupMessage with the context saved by onReceive.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            PopupMessage(context);
        }
    };


    /**
     * Text notification for devices below Android O: the big-text style lets long messages expand,
     * and vibration and sound are set on the notification itself from the user's settings, since
     * no channel holds them.
     */
    private void showTextNotification(PendingIntent pendingIntent) {
        Bitmap licon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder;
        // From Lollipop on, a separate small icon is used with the launcher image as the large
        // icon; older versions use the launcher icon as the small icon.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.noti_icon).setLargeIcon(licon);
        } else {
            builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(messageText);
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.bigText(messageText);
        builder.setStyle(notiStyle);
        builder.setContentIntent(pendingIntent);
        if (BlogUtils.getSetting(context, "\uc9c4\ub3d9", true))
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        if (BlogUtils.getSetting(context, "\uc18c\ub9ac", true))
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id already on screen replaces that notification.
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Creates or updates the group and the channel for the given sound and vibration flags, then
     * posts the notification; the builder must already be bound to the same channel id this method
     * computes.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void notifyOnChannel(final Context contextIn, final boolean isSound, final boolean isVibrate, final String channelName, final int noti_id, Notification.Builder notiBuilderIn) {

        // The id joins the channel name with both flags, e.g. "channel" + true + false gives
        // "channeltruefalse". Each sound/vibration combination gets its own channel, because a
        // channel's sound and vibration cannot be changed once it is created. The id must match
        // the one passed to the builder in showChannelTextNotification and
        // showChannelPictureNotification.
        String CHANNEL_ID = channelName + isSound + isVibrate;
        NotificationManager notificationManager = (NotificationManager) contextIn.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a group or channel that already exists does not fail, which lets this run for
        // every notification without checking first.
        notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("Message"
                , "Message"));
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID
                , channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("\uba54\uc138\uc9c0\ub97c \ubc1b\uc2b5\ub2c8\ub2e4");
        notificationChannel.setGroup("Message");
        notificationChannel.setLightColor(Color.GREEN);
        // An exception while setting the sound is ignored, and the channel is still created.
        try {
            if (isSound) {

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            } else {
                // Passing null clears the channel's sound, so notifications on it are silent.
                notificationChannel.setSound(null, null);
            }

        } catch (Exception e) {
        }
        // The vibration flag also switches the notification light, whose colour is set to green
        // above.
        if (isVibrate) {
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
        } else {
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
        }
        // Public visibility shows the full content on the lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);
        notificationManager.notify(noti_id, notiBuilderIn.build());
    }

    /**
     * Picture notification before Android O: it matches showTextNotification but uses
     * BigPictureStyle with the Glide bitmap, showing the message as summary text.
     */
    private void showPictureNotification(Bitmap jpBitmap, PendingIntent pendingIntent) {
        Bitmap licon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.noti_icon).setLargeIcon(licon);
        } else {
            builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(messageText);
        builder.setAutoCancel(true);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setSummaryText(messageText);
        bigPictureStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
        bigPictureStyle.bigPicture(jpBitmap);
        builder.setStyle(bigPictureStyle);
        builder.setContentIntent(pendingIntent);
        if (BlogUtils.getSetting(context, "\uc9c4\ub3d9", true))
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        if (BlogUtils.getSetting(context, "\uc18c\ub9ac", true))
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }


    /**
     * Returns true only when the quiet-hours setting is on and now lies between the stored start
     * and end times; with the setting off it returns false at once.
     */
    private boolean isInQuietHours(Context context) {
        if (BlogUtils.getSetting(context, "\ubc29\ud574\uc2dc\uac04", false)) {
            Calendar startQuietTime = Calendar.getInstance();
            // Both calendars keep today's date and the current seconds, and only the hour and
            // minute are replaced; 22, 0, 8 and 0 are passed as the fallback values.
            startQuietTime.set(Calendar.HOUR_OF_DAY, BlogUtils.getTimer(context, "\uc2dc\uc791\uc2dc", 22));
            startQuietTime.set(Calendar.MINUTE, BlogUtils.getTimer(context, "\uc2dc\uc791\ubd84", 0));

            Calendar endQuietTime = Calendar.getInstance();
            endQuietTime.set(Calendar.HOUR_OF_DAY, BlogUtils.getTimer(context, "\uc885\ub8cc\uc2dc", 8));
            endQuietTime.set(Calendar.MINUTE, BlogUtils.getTimer(context, "\uc885\ub8cc\ubd84", 0));

            Calendar now = Calendar.getInstance();
            boolean isInQuietHours = false;
            // When start is not after end, e.g. 09:00 to 17:00, now must lie inside that same-day
            // range, both ends included.
            if (startQuietTime.getTimeInMillis() <= endQuietTime.getTimeInMillis()) {
                if (startQuietTime.getTimeInMillis() <= now.getTimeInMillis() && now.getTimeInMillis() <= endQuietTime.getTimeInMillis())
                    isInQuietHours = true;
            } else {
                // The quiet period wraps past midnight
                if (startQuietTime.getTimeInMillis() <= now.getTimeInMillis()) {
                    isInQuietHours = true;
                } else if (now.getTimeInMillis() <= endQuietTime.getTimeInMillis()) {
                    isInQuietHours = true;
                } else {
                    isInQuietHours = false;
                }
            }

            return isInQuietHours;
        } else {
            return false;
        }
    }

    /**
     * Text notification on Android O and later: the builder is bound to the channel id that
     * notifyOnChannel derives from the same two settings, so the channel created there matches
     * this builder.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showChannelTextNotification(PendingIntent pendingIntent) {
        Bitmap licon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // The sound flag comes first and vibration second, matching the order of isSound and
        // isVibrate in notifyOnChannel's id; swapping them would point the builder at a different
        // channel.
        String NOTIFICATION_CHANNEL_ID = "channel" + BlogUtils.getSetting(context, "\uc18c\ub9ac", true) + BlogUtils.getSetting(context, "\uc9c4\ub3d9", true);
        Notification.Builder builder;
        builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.noti_icon)
                .setLargeIcon(licon)
                .setShowWhen(true);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(messageText);
        builder.setAutoCancel(true);
        Notification.BigTextStyle notiStyle = new Notification.BigTextStyle();
        notiStyle.bigText(messageText);
        builder.setStyle(notiStyle);
        builder.setContentIntent(pendingIntent);

        boolean isSound = BlogUtils.getSetting(context, "\uc18c\ub9ac", true);
        boolean isVibrate = BlogUtils.getSetting(context, "\uc9c4\ub3d9", true);
        notifyOnChannel(context, isSound, isVibrate, "channel", notificationId, builder);
    }

    /**
     * Channel counterpart of showPictureNotification: it posts the loaded bitmap through
     * notifyOnChannel with the same channel id rule as showChannelTextNotification.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showChannelPictureNotification(Bitmap jpBitmap, PendingIntent pendingIntent) {
        Bitmap licon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        String NOTIFICATION_CHANNEL_ID = "channel" + BlogUtils.getSetting(context, "\uc18c\ub9ac", true) + BlogUtils.getSetting(context, "\uc9c4\ub3d9", true);

        Notification.Builder builder;

        builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.noti_icon)
                .setLargeIcon(licon)
                .setShowWhen(true);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(messageText);
        builder.setAutoCancel(true);
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
        bigPictureStyle.setSummaryText(messageText);
        bigPictureStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
        bigPictureStyle.bigPicture(jpBitmap);
        builder.setStyle(bigPictureStyle);
        builder.setContentIntent(pendingIntent);

        boolean isSound = BlogUtils.getSetting(context, "\uc18c\ub9ac", true);
        boolean isVibrate = BlogUtils.getSetting(context, "\uc9c4\ub3d9", true);
        notifyOnChannel(context, isSound, isVibrate, "channel", notificationId, builder);
    }

    /**
     * Updates the badge and picks the notification id and tap target. It then chooses one of the
     * four show methods by Android version and by whether an image URL is present and loads.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void PopupMessage(Context context) {

        try {
            // The stored count is read, incremented and saved, then read again to set the launcher
            // badge; any failure here is ignored so the notification still appears.
            BlogUtils.setBadgeCount(context, "BADGE", BlogUtils.getBadgeCount(context, "BADGE", 0) + 1);
            BlogUtils.setBadge(context, BlogUtils.getBadgeCount(context, "BADGE", 0));
        } catch (Exception e) {
        }

        // When the checked setting is off, every push reuses id 2 and replaces the previous one.
        // When it is on, the id is the epoch time in seconds, e.g. 1700000000123 ms gives
        // 1700000000, so pushes in different seconds stack.
        notificationId = 2;
        if (BlogUtils.getSetting(context, "\uc54c\ub9bc", true)) {
            Date now = new Date();
            notificationId = (int) (now.getTime() / 1000);
        }

        Intent intent;
        // For the two named blog sites, a tap opens MainActivity with the pushed URL and the
        // message as title; any other site opens IntroActivity with no extras.
        if (BlogUtils.getBlogInfo(context, "blogsite").equals("naverblog") || BlogUtils.getBlogInfo(context, "blogsite").equals("tistory")) {
            intent = new Intent(context, MainActivity.class);
            // NEW_TASK is required when starting an activity from a receiver's context; CLEAR_TOP
            // with SINGLE_TOP reuses a running instance instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("weburl", webUrl);
            intent.putExtra("webtitle", messageText);
        } else {
            intent = new Intent(context, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // The notification id doubles as the request code, so notifications with different ids get
        // separate PendingIntents. A notification that reuses an id replaces the previous one, so
        // FLAG_UPDATE_CURRENT gives its PendingIntent this message's extras. FLAG_ONE_SHOT lets each
        // intent fire only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O on, a notification must have a channel, so this branch uses the channel
        // methods and returns before the compat path below.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (imageUrl != null && !imageUrl.isEmpty()) {
                try {
                    // Glide loads a 400 by 300 bitmap asynchronously; its callbacks run later and
                    // read the fields still held by this receiver.
                    Glide.with(FacebookSdk.getApplicationContext())
                            .load(imageUrl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(400, 300) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load falls back to a text-only notification so the
                                    // push is still shown.
                                    showChannelTextNotification(pendingIntent);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                    showChannelPictureNotification(resource, pendingIntent);

                                }
                            });
                } catch (Exception e) {
                    // An exception while starting the load also falls back to text.
                    showChannelTextNotification(pendingIntent);
                }
            } else
                showChannelTextNotification(pendingIntent);

            return;
        }

        // Path before Android O: it mirrors the branch above but uses the compat show methods.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            try {
                Glide.with(FacebookSdk.getApplicationContext())
                        .load(imageUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(400, 300) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                showTextNotification(pendingIntent);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                showPictureNotification(resource, pendingIntent);
                            }
                        });
            } catch (Exception e) {
                showTextNotification(pendingIntent);
            }
        } else
            showTextNotification(pendingIntent);


    }



    /**
     * Copies the three extras into fields, then stops if the message is empty, the checked setting
     * is off, or isInQuietHours returns true; otherwise it hands off to the handler.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(MESSAGERECEVIE)) {
            this.context = context;
            messageText = intent.getExtras().getString("msg");
            webUrl = intent.getExtras().getString("weburl");
            imageUrl = intent.getExtras().getString("image");
            // FcmListenerService sends an empty msg when the push data lacks one, and such pushes
            // produce no notification.
            if (messageText.isEmpty())
                return;

            if (!BlogUtils.getSetting(this.context, "\ud478\uc2dc", true))
                return;

            if (isInQuietHours(context))
                return;

            Thread uThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        handler.sendEmptyMessage(0);

                    } catch (Exception e) {
                    }
                }
            });
            // run() executes the Runnable on the calling thread, so sendEmptyMessage queues
            // PopupMessage on the handler's looper and onReceive returns before the notification
            // is built.
            uThread.run();
        }
    }
}
