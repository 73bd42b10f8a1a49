/*
 * Tests of MainActivity's toolbar, tabs, search item, drawer, full-screen and exit ads, back
 * handling and links to posts. Each test goes through intro(), which starts a BlogServer in one
 * site mode, applies setting overrides, runs IntroActivity and captures the MainActivity intent it
 * starts; main() then builds the activity from that intent and idles the looper. The helpers
 * reduce the screen to text, such as visible toolbar parts, tab titles and started intents, so
 * assertions compare plain strings. Started intents are read one at a time with
 * AppHost.nextStarted.
 */
package com.blog.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.blog.base.ui.AdActivity;
import com.blog.base.ui.CategoryPostFragment;
import com.blog.base.ui.IntroActivity;
import com.blog.base.ui.LikesActivity;
import com.blog.base.ui.MainActivity;
import com.blog.base.ui.MainFragment;
import com.blog.base.ui.SearchOptionActivity;
import com.blog.base.ui.SettingActivity;
import com.blog.base.adapter.FragmentTabAdapter;
import com.blog.base.web.WebActivity;
import com.google.android.gms.ads.AdView;
import com.kakao.kakaolink.v2.KakaoLinkService;

import en.blogapp.annauniv.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Assigned only by intro(), and stop() calls it unconditionally, so every test must begin with
     * intro().
     */
    private BlogServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the server in the given mode and runs the intro; returns the intent it opens the main screen with. */
    private Intent intro(String site, String... settings) {
        server = AppHost.start(site);
        // Overrides come as pairs, key then value: ("appcs", "") sets appcs to an empty string
        // before the intro asks for settings.
        for (int i = 0; i < settings.length; i += 2) server.settings.put(settings[i], settings[i + 1]);
        // The click on write_text continues the intro, which then starts MainActivity with the
        // intent captured here.
        Robolectric.buildActivity(IntroActivity.class).setup().get().findViewById(R.id.write_text).performClick();
        return AppHost.waitForStart(MainActivity.class);
    }

    private static ActivityController<MainActivity> main(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling runs work the activity posted during setup before any assertion reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String toolbar(MainActivity activity) {
        // The two arrays are parallel: each name describes the view at the same index. The result
        // lists visible parts in array order, separated by spaces, e.g. "centerLogo cs".
        int[] ids = {R.id.center_img, R.id.cs_left_image, R.id.center_text, R.id.left_text, R.id.cs_image};
        String[] names = {"centerLogo", "leftLogo", "centerTitle", "leftTitle", "cs"};
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ids.length; i++) if (activity.findViewById(ids[i]).getVisibility() == View.VISIBLE) s.append(names[i]).append(' ');
        return s.toString().trim();
    }

    private static List<String> tabs(MainActivity activity) {
        TabLayout t = activity.findViewById(R.id.tab_layout);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) l.add(String.valueOf(t.getTabAt(i).getText()));
        return l;
    }

    private static Object page(MainActivity activity, int i) {
        return ((FragmentTabAdapter) ((android.support.v4.view.ViewPager) activity.findViewById(R.id.view_pager)).getAdapter()).getItem(i);
    }

    private static String started(Intent i) {
        // An explicit intent reads as its class name, any other as its action and data separated
        // by a space; no intent gives null, so assertNull means nothing started.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
    }

    private static String searchItem(MainActivity activity) {
        // With no search item in the toolbar menu the result is null; otherwise the item is
        // selected, must be handled, and the started screen is reported.
        android.view.MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        if (item == null) return null;
        assertTrue(activity.onOptionsItemSelected(item));
        return started(AppHost.nextStarted());
    }

    @Test
    public void tistoryShowsCentreLogoCsButtonMenuTabsAndSearch() {
        MainActivity activity = main(intro("tistory")).get();
        // In tistory mode the toolbar shows the centred logo image and the cs button, with four
        // category tabs.
        assertEquals("centerLogo cs", toolbar(activity));
        assertEquals(Arrays.asList("전체", "여행", "맛집", "일상"), tabs(activity));
        // The first tab is a CategoryPostFragment in tistory mode and a MainFragment, the "홈" tab,
        // in naverblog mode.
        assertTrue(page(activity, 0) instanceof CategoryPostFragment);
        activity.findViewById(R.id.cs_image).performClick();
        assertEquals("android.intent.action.VIEW http://service.example/cs", started(AppHost.nextStarted()));
        assertEquals(SearchOptionActivity.class.getName(), searchItem(activity));
    }

    @Test
    public void naverblogShowsLeftTitleNoCsWithoutAppcsAndHomeTab() {
        // Turning the logo image off, aligning left and clearing appcs leave only the left title
        // text, which shows app_name.
        MainActivity activity = main(intro("naverblog", "topuselogoimg", "off", "logoalign", "left", "appcs", "")).get();
        assertEquals("leftTitle", toolbar(activity));
        assertEquals(activity.getString(R.string.app_name), ((android.widget.TextView) activity.findViewById(R.id.left_text)).getText().toString());
        assertEquals(Arrays.asList("홈", "여행", "맛집", "일상"), tabs(activity));
        assertTrue(page(activity, 0) instanceof MainFragment);
        assertEquals(SearchOptionActivity.class.getName(), searchItem(activity));
    }

    @Test
    public void otherModeShowsTwelveSayingTabsAndNoSearch() {
        // The "wise" mode builds 12 tabs and its toolbar has no search item.
        MainActivity activity = main(intro("wise")).get();
        List<String> tabs = tabs(activity);
        assertEquals(12, tabs.size());
        assertEquals("오늘의 명언", tabs.get(0));
        assertEquals("행복 명언", tabs.get(11));
        assertNull(searchItem(activity));
    }

    @Test
    public void drawerOpensLikesAndSettingsAndSharesAppToKakao() throws Exception {
        MainActivity activity = main(intro("tistory")).get();
        android.view.Menu drawer = ((NavigationView) activity.findViewById(R.id.main_drawer_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_likes, 0);
        assertEquals(LikesActivity.class.getName(), started(AppHost.nextStarted()));
        drawer.performIdentifierAction(R.id.nav_setting, 0);
        assertEquals(SettingActivity.class.getName(), started(AppHost.nextStarted()));
        drawer.performIdentifierAction(R.id.nav_kakao, 0);
        // With no KakaoTalk activity installed the share starts nothing.
        assertNull(AppHost.nextStarted());

        // Registering an activity in the KakaoTalk package with an ACTION_SEND text/plain filter
        // makes the share resolvable, so the same menu action now starts an intent aimed at that
        // package.
        ComponentName talk = new ComponentName(KakaoLinkService.KAKAOTALK_PACKAGE, "com.kakao.talk.Share");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(talk);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(talk, filter);
        drawer.performIdentifierAction(R.id.nav_kakao, 0);
        Intent share = AppHost.nextStarted();
        assertEquals(KakaoLinkService.KAKAOTALK_PACKAGE, share.getPackage());
        assertEquals("블로그", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The image URL of the share comes from the server's kakaoimg setting.
        assertEquals(server.settings.get("kakaoimg"), share.getStringExtra(KakaoLinkService.EXTRA_IMAGE_URL));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=en.blogapp.annauniv"));
        assertEquals(Arrays.asList("앱에서 바로 확인"), share.getStringArrayListExtra(KakaoLinkService.EXTRA_BUTTON_TITLES));
    }

    @Test
    public void fullScreenAdOpensAndClosesItselfOnNoFill() {
        // With useopenad set to 1, the main screen starts AdActivity; built from that intent, it
        // must finish itself once the looper runs after the ad request gets no fill.
        main(intro("tistory", "useopenad", "1"));
        Intent ad = AppHost.waitForStart(AdActivity.class);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogShowsBannerAndExitsReviewsOrCancels() {
        MainActivity activity = main(intro("tistory", "useendad", "1")).get();
        // Turning on the exit ad starts nothing at launch.
        assertNull(AppHost.nextStarted());
        // Back opens an AlertDialog whose view tree holds an AdView, found by the depth-first
        // search in find.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(), AdView.class));
        assertEquals("리뷰 쓰기", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The neutral button opens the store page of the app.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("android.intent.action.VIEW market://details?id=en.blogapp.annauniv", started(AppHost.nextStarted()));
        // The test keeps using the first dialog object, so each back press must show that same
        // instance again; the negative button only dismisses it.
        activity.onBackPressed();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The positive "종료" button finishes the activity.
        activity.onBackPressed();
        assertEquals("종료", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that stops at the first view of the given type.
     */
    private static boolean find(View v, Class<?> type) {
        if (type.isInstance(v)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), type)) return true;
        return false;
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = main(intro("tistory")).get();
        // The first back press only shows the toast_back toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_back), ShadowToast.getTextOfLatestToast());
        // After 2.1 seconds the window has passed, so the next press counts as a first press
        // again: a second toast, no exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A press 1.5 seconds after the last one falls within the two seconds, so the activity
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void assertOpensWeb(String title, String url) {
        Intent web = AppHost.nextStarted();
        assertEquals(WebActivity.class.getName(), started(web));
        assertEquals(title, web.getStringExtra("title"));
        assertEquals(url, web.getStringExtra("url"));
        // Reading "likes" with a default of true means a missing extra fails this check; it must
        // be present and false.
        assertFalse(web.getBooleanExtra("likes", true));
    }

    @Test
    public void webTitleAndUrlFromExtrasOrDataUriOpenWebActivity() {
        Intent base = intro("tistory");
        // The data URI carries the title and address as percent-encoded webtitle and weburl query
        // parameters, which must arrive decoded.
        Uri uri = Uri.parse("blogapp://open?webtitle=%EA%B8%80&weburl=http%3A%2F%2Fannablog.tistory.com%2F7");
        // webtitle and weburl extras on the launch intent open WebActivity as soon as the main
        // screen starts.
        ActivityController<MainActivity> controller = main(new Intent(base).putExtra("webtitle", "새 글").putExtra("weburl", "http://annablog.tistory.com/5"));
        assertOpensWeb("새 글", "http://annablog.tistory.com/5");
        // A later intent carrying the URI opens WebActivity again on the running activity.
        controller.newIntent(new Intent().setData(uri));
        assertOpensWeb("글", "http://annablog.tistory.com/7");

        controller = main(new Intent(base).setData(uri));
        assertOpensWeb("글", "http://annablog.tistory.com/7");
        // A title without weburl opens nothing; both values are needed.
        controller.newIntent(new Intent().putExtra("webtitle", "새 글"));
        assertNull(AppHost.nextStarted());
        controller.newIntent(new Intent().putExtra("webtitle", "새 글").putExtra("weburl", "http://annablog.tistory.com/5"));
        assertOpensWeb("새 글", "http://annablog.tistory.com/5");
    }
}
