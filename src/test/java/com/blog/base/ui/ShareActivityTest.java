/*
 * Tests the three share targets of the share screen against a stub server started for the
 * naverblog site. Before each test, a kakaoimg address is stored and the screen is built from an
 * intent with a message, an empty image and a post URL. Each test clicks one target and reads the
 * next intent the app started from AppHost.nextStarted().
 */
package com.blog.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.blog.base.AppHost;
import com.blog.base.BlogUtils;
import com.facebook.FacebookActivity;

import en.blogapp.annauniv.R;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Post link passed in as the url extra, which every target must carry unchanged.
     */
    private static final String URL = "https://m.blog.naver.com/PostView.nhn?blogId=annablog&logNo=128";
    private static final String KAKAO_IMG = "http://images.example/app/kakao.png";
    private final Application app = RuntimeEnvironment.getApplication();
    private BlogServer server;
    private ShareActivity share;

    @Before
    public void open() {
        server = AppHost.start("naverblog");
        // Stored before the activity is built. The intent's own image extra is empty, and the
        // kakao target is expected to send this stored address instead.
        BlogUtils.setBlogInfo(app, "kakaoimg", KAKAO_IMG);
        Intent intent = new Intent(app, ShareActivity.class).putExtra("msg", "비 오는 날 홈카페").putExtra("image", "").putExtra("url", URL);
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        // Each test gets its own server run, started in open() and stopped here.
        server.stop();
    }

    @Test
    public void kakaoSendsTheFeedToKakaoTalkWhenInstalled() {
        share.findViewById(R.id.kakao_share).performClick();
        // With nothing registered for the com.kakao.talk package, the click starts no intent.
        assertNull(AppHost.nextStarted());

        ResolveInfo talk = new ResolveInfo();
        talk.activityInfo = new ActivityInfo();
        talk.activityInfo.packageName = "com.kakao.talk";
        talk.activityInfo.name = "com.kakao.talk.ShareActivity";
        // Registers a fake com.kakao.talk activity for a plain-text ACTION_SEND. After this, the
        // same click starts an intent addressed to that package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setPackage("com.kakao.talk").setType("text/plain"), talk);
        share.findViewById(R.id.kakao_share).performClick();
        Intent sent = AppHost.nextStarted();
        assertEquals("com.kakao.talk", sent.getPackage());
        assertEquals(app.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the message and the URL joined by a newline. The kakaolink button lists hold
        // one title and the post URL.
        assertEquals("비 오는 날 홈카페\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(KAKAO_IMG, sent.getStringExtra("kakaolink.image_url"));
        assertEquals(Arrays.asList("앱에서 바로 확인"), sent.getStringArrayListExtra("kakaolink.button_titles"));
        assertEquals(Arrays.asList(URL), sent.getStringArrayListExtra("kakaolink.button_urls"));
    }

    @Test
    public void facebookOpensTheShareDialogForTheLink() {
        share.findViewById(R.id.facebook_share).performClick();
        Intent started = AppHost.nextStarted();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // The Facebook SDK starts its FacebookActivity and passes the share in METHOD_ARGS, with
        // action feed and the post URL as params.link.
        Bundle args = started.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("feed", args.getString("action"));
        assertEquals(URL, args.getBundle("params").getString("link"));
    }

    @Test
    public void otherAppsGetAChooserWithAppNameMessageAndUrl() {
        share.findViewById(R.id.etc_share).performClick();
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Unlike the kakao text, the chooser text begins with the app name in brackets on its own
        // line.
        assertEquals("[" + app.getString(R.string.app_name) + "]\n비 오는 날 홈카페\n" + URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
