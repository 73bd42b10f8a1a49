package com.blog.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blog.base.adapter.FragmentTabAdapter;
import com.blog.base.ui.IntroActivity;
import com.blog.base.ui.MainActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import en.blogapp.annauniv.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.BlogServer;

/** The host's part: the server stand-in behind the proxy setting, the device, the installer and the user at the prompt. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the server stand-in on the proxy port and sets up the device as Android would. */
    public static BlogServer start(String blogsite) {
        BlogServer server = BlogServer.start(Integer.getInteger("http.proxyPort"), blogsite, null);
        Application app = RuntimeEnvironment.getApplication();
        FacebookSdk.setExecutor(task -> { }); // no graph.facebook.com calls here
        Robolectric.setupContentProvider(FacebookInitProvider.class, "en.blogapp.annauniv.FacebookInitProvider");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and returns its intent. */
    public static Intent waitForStart(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Launches the app from the launcher, taps through the first-run screen and returns the main screen with its first tab filled. */
    public static MainActivity launch() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.write_text).performClick();
        Intent main = waitForStart(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> !rows(activity).isEmpty());
        return activity;
    }

    /** The page the main screen's pager shows now. */
    public static View currentPage(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((FragmentTabAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The titles of the rows that a list shows, from the first RecyclerView with id recyclerView under root. */
    public static List<String> rows(Activity activity) {
        return rows(activity.getClass() == MainActivity.class ? currentPage(activity) : activity.getWindow().getDecorView());
    }

    public static List<String> rows(View root) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = root == null ? null : (RecyclerView) root.findViewById(R.id.recyclerView);
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return titles;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.title_text);
            if (title instanceof TextView) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /** Every TextView text under a view, in order (for printing a screen). */
    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
