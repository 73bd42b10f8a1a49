/*
 * Tests for the push path, from FcmListenerService.onMessageReceived to the notification and the
 * screen its tap opens. push builds a RemoteMessage from a msg, weburl and image map, runs the
 * main looper, and returns every notification the shadow NotificationManager holds. tap sends the
 * notification's content intent and returns the next started screen. BlogUtils settings decide
 * whether anything is shown: the message must not be empty, and the push setting and quiet hours
 * are checked. Settings also choose the channel, the stacking and the target screen. The site is
 * reset to tistory before each test.
 */
package com.blog.base.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.blog.base.AppHost;
import com.blog.base.BlogUtils;
import com.blog.base.ui.IntroActivity;
import com.blog.base.ui.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Sent as weburl with every push, so taps that open a post can be checked against it.
     */
    private static final String URL = "http://annablog.tistory.com/m/128";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void site() {
        // The site decides which screen a tap opens, so each test starts from tistory.
        BlogUtils.setBlogInfo(app, "blogsite", "tistory");
    }

    private List<Notification> push(String msg, String image) {
        Map<String, String> data = new HashMap<>();
        data.put("msg", msg);
        data.put("weburl", URL);
        data.put("image", image);
        // A fresh service instance handles each push.
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(data));
        // Runs work posted to the main thread, so the notification exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Earlier notifications are still listed unless cancelled. This is why tests call
        // cancelAll before reading get(0) again.
        return shadowOf(manager).getAllNotifications();
    }

    private Intent tap(Notification notification) throws PendingIntent.CanceledException {
        // Idling after send lets the started activity be recorded before nextStarted reads it.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.nextStarted();
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Quiet hours from now+startMinutes to now+endMinutes (clock times of today). */
    private void quiet(int startMinutes, int endMinutes) {
        // For example, at 10:00, quiet(-2, 2) stores a start of 9 h 58 min and an end of 10 h 2
        // min under the four timer keys.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, startMinutes);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, endMinutes);
        BlogUtils.setTimer(app, "시작시", start.get(Calendar.HOUR_OF_DAY));
        BlogUtils.setTimer(app, "시작분", start.get(Calendar.MINUTE));
        BlogUtils.setTimer(app, "종료시", end.get(Calendar.HOUR_OF_DAY));
        BlogUtils.setTimer(app, "종료분", end.get(Calendar.MINUTE));
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensThePost() throws Exception {
        List<Notification> shown = push("새 글: 비 오는 날 홈카페", "");
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("새 글: 비 오는 날 홈카페", text(notification));
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // One push raises the stored badge count to 1 and sends a single BADGE_COUNT_UPDATE
        // broadcast.
        assertEquals(1, BlogUtils.getBadgeCount(app, "BADGE", 0));
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).count());

        Intent open = tap(notification);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(URL, open.getStringExtra("weburl"));
        assertEquals("새 글: 비 오는 날 홈카페", open.getStringExtra("webtitle"));
    }

    @Test
    public void tapOpensThePostForNaverblogAndTheIntroForOtherSites() throws Exception {
        BlogUtils.setBlogInfo(app, "blogsite", "naverblog");
        // For naverblog, as for tistory, a tap opens MainActivity with the post URL.
        Intent naver = tap(push("새 글", "").get(0));
        assertEquals(MainActivity.class.getName(), naver.getComponent().getClassName());
        assertEquals(URL, naver.getStringExtra("weburl"));

        // Cancelling first makes get(0) the notification from the next push.
        manager.cancelAll();
        BlogUtils.setBlogInfo(app, "blogsite", "wise");
        // Any other site, such as wise, opens IntroActivity and passes no post URL.
        Intent other = tap(push("새 글", "").get(0));
        assertEquals(IntroActivity.class.getName(), other.getComponent().getClassName());
        assertFalse(other.hasExtra("weburl"));

        manager.cancelAll();
        BlogUtils.setBlogInfo(app, "blogsite", "tistory");
        BlogUtils.setSetting(app, "알림", false); // no stacking: the next push replaces this one
        push("첫 글", "");
        // With stacking off, the second push replaces the first, so the listed notification's tap
        // carries the second title.
        assertEquals("둘째 글", tap(push("둘째 글", "").get(0)).getStringExtra("webtitle"));
    }

    @Test
    public void emptyMessagePushOffAndQuietHoursShowNothing() {
        // An empty message shows nothing, even with every setting at its default.
        assertTrue(push("", "").isEmpty());
        BlogUtils.setSetting(app, "푸시", false);
        assertTrue(push("새 글", "").isEmpty());
        BlogUtils.setSetting(app, "푸시", true);
        BlogUtils.setSetting(app, "방해시간", true);
        // Now lies between two minutes ago and two minutes ahead, so the push is held back.
        quiet(-2, 2);
        assertTrue(push("새 글", "").isEmpty());
        // The start is later than the end here, yet the present time still counts as quiet.
        quiet(-1, -2);
        assertTrue(push("새 글", "").isEmpty());
        // Pushes held back by quiet hours or the push setting do not raise the badge count.
        assertEquals(0, BlogUtils.getBadgeCount(app, "BADGE", 0));
        // Starting two minutes ahead and ending two minutes ago leaves now outside the quiet
        // window, so the push is shown.
        quiet(2, -2);
        assertEquals(1, push("새 글", "").size());
    }

    @Test
    public void soundOffPostsOnASilentChannel() {
        BlogUtils.setSetting(app, "소리", false);
        Notification notification = push("새 글", "").get(0);
        // Turning sound off moves the notification to a different channel, which has no sound but
        // still vibrates.
        assertEquals("channelfalsetrue", notification.getChannelId());
        NotificationChannel channel = manager.getNotificationChannel("channelfalsetrue");
        assertNull(channel.getSound());
        assertTrue(channel.shouldVibrate());
    }

    @Test
    public void imagePushShowsPictureAndFallsBackToTextWhenTheImageFails() {
        BlogServer server = AppHost.start("tistory");
        try {
            push("사진 글", "http://images.example/push/128.png");
            // The image notification appears only after the image fetch is done, so the test waits
            // for it instead of relying on push's return.
            AppHost.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
            Notification picture = shadowOf(manager).getAllNotifications().get(0);
            assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
            // With a picture, the message moves to the summary text.
            assertEquals("사진 글", picture.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

            manager.cancelAll();
            // If the image can't be loaded, a plain text notification with no picture is posted.
            push("글", "http://images.example/push/missing.gif");
            AppHost.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
            Notification fallback = shadowOf(manager).getAllNotifications().get(0);
            assertNull(fallback.extras.get(Notification.EXTRA_PICTURE));
            assertEquals("글", text(fallback));
        } finally {
            // Stops the server even if an assertion fails.
            server.stop();
        }
    }

    @Test
    public void tokenRefreshIsLogged() {
        Robolectric.setupService(InstanceIDListenerService.class).onTokenRefresh();
        // The log line is the InstanceID prefix followed by the current token, under the
        // InstanceID tag.
        assertEquals("InstanceID:" + FirebaseInstanceId.getInstance().getToken(), ShadowLog.getLogsForTag("InstanceID").get(0).msg);
    }
}
