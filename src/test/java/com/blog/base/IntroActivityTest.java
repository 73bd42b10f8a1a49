/*
 * Tests of IntroActivity's start-up flow against a BlogServer in tistory mode: the permission
 * explanation, the tap on write_text that continues, storing blog settings from the server reply,
 * sending the push token to the server, and how each failure closes the activity with a toast. One
 * test swaps the server for a bare HttpServer that answers with an empty body. Another raises the
 * server version so the update dialog appears instead of the main screen. start runs before every
 * test and stop shuts down both servers afterwards.
 */
package com.blog.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.blog.base.ui.IntroActivity;
import com.blog.base.ui.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import en.blogapp.annauniv.R;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private BlogServer server;
    /**
     * Only the empty-reply test sets this, so stop checks it for null.
     */
    private HttpServer other;

    @Before
    public void start() {
        server = AppHost.start("tistory");
    }

    @After
    public void stop() {
        server.stop();
        if (other != null) other.stop(0);
    }

    private IntroActivity tapThrough() {
        // setup() runs the activity through create, start and resume before the tap.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.write_text).performClick();
        return intro;
    }

    private void assertClosesWith(IntroActivity intro, int text) {
        // A failure must both finish the intro and leave the given string resource as the latest
        // toast.
        AppHost.waitFor(intro::isFinishing);
        assertEquals(intro.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunExplainsThenStoresSettingsRegistersAndOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View explanation = intro.findViewById(R.id.permission_linear);
        assertEquals(View.VISIBLE, explanation.getVisibility());
        intro.findViewById(R.id.write_text).performClick();
        assertEquals(View.GONE, explanation.getVisibility());
        // The main screen is opened with FLAG_ACTIVITY_CLEAR_TOP, and the intro finishes itself.
        Intent main = AppHost.waitForStart(MainActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(intro.isFinishing());
        // Values the app stored from the server's reply, read back through getBlogInfo.
        assertEquals("annablog", BlogUtils.getBlogInfo(intro, "blogid"));
        assertEquals("tistory", BlogUtils.getBlogInfo(intro, "blogsite"));
        assertEquals("1", BlogUtils.getBlogInfo(intro, "SHOWADLIST"));
        assertEquals("ca-app-pub-0000000000000000/2222222222", BlogUtils.getBlogInfo(intro, "ADMOBBANNER"));
        // The current Firebase token is kept under USERREG and sent to the server, which records
        // it in devices under the device id.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, BlogUtils.getInfo(intro, "USERREG"));
        assertEquals(token, server.devices.get("a1b2c3d4e5f60718"));
    }

    @Test
    public void laterRunSkipsExplanationAndRegistersStoredToken() {
        // FirstLoad marks a later run, and a stored USERREG token must be the one sent rather than
        // a new one.
        BlogUtils.setSetting(RuntimeEnvironment.getApplication(), "FirstLoad", true);
        BlogUtils.setInfo(RuntimeEnvironment.getApplication(), "USERREG", "stored-token");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(View.GONE, intro.findViewById(R.id.permission_linear).getVisibility());
        AppHost.waitForStart(MainActivity.class);
        assertEquals("stored-token", server.devices.get("a1b2c3d4e5f60718"));
    }

    @Test
    public void deniedPermissionShowsToastAndCloses() {
        // Denying READ_PHONE_STATE must stop the flow before any device is registered.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        IntroActivity intro = tapThrough();
        assertClosesWith(intro, R.string.toast_agree);
        assertTrue(server.devices.isEmpty());
    }

    @Test
    public void emptyMenuReplyShowsNetworkError2() throws Exception {
        server.stop();
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        other.createContext("/", ex -> {
            // A length of -1 tells HttpExchange to send status 200 with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        other.start();
        assertClosesWith(tapThrough(), R.string.network_error2);
        // After an empty reply no blogsite is stored.
        assertTrue(BlogUtils.getBlogInfo(RuntimeEnvironment.getApplication(), "blogsite").isEmpty());
    }

    @Test
    public void failedRequestShowsNetworkError() {
        server.stop();
        // With no server at all the message is network_error, distinct from network_error2 for an
        // empty reply.
        assertClosesWith(tapThrough(), R.string.network_error);
    }

    @Test
    public void updateDialogOpensUpdateUrlOrStore() {
        // A server version of 2.0 makes the intro show the update dialog.
        server.settings.put("version", "2.0");
        IntroActivity intro = tapThrough();
        // With no updateurl, OK opens the app's store page; the intro finishes and no device is
        // registered.
        assertEquals("market://details?id=en.blogapp.annauniv", pressOk(intro).getDataString());
        assertTrue(intro.isFinishing());
        assertTrue(server.devices.isEmpty());

        // Once updateurl is set, a second run opens that address instead of the store.
        server.settings.put("updateurl", "http://service.example/app.apk");
        assertEquals("http://service.example/app.apk", pressOk(tapThrough()).getDataString());
    }

    private Intent pressOk(IntroActivity intro) {
        // The dialog appears only after the server's reply, so the helper waits until it is
        // showing.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must be the server's updatemsg setting.
        assertEquals(server.settings.get("updatemsg"), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's view intent start before nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }
}
