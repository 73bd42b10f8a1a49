/*
 * Robolectric tests of the in-app web screen: loading, per-site layout, the toolbar menu, back
 * handling with child windows, downloads and file choosing. open() builds the activity and drains
 * the main looper, so posted work is done before any assert. Since the WebView is a Robolectric
 * shadow, the tests call its WebViewClient and WebChromeClient callbacks directly to play the
 * page's part. Started intents are read from AppHost, and stored likes from BlogDatabaseManager.
 */
package com.blog.base.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.blog.base.AppHost;
import com.blog.base.BlogUtils;
import com.blog.base.db.BlogDatabaseManager;
import com.blog.base.response.Response_PostViewList;
import com.blog.base.ui.ShareActivity;
import com.google.gson.Gson;

import en.blogapp.annauniv.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Link used when no post data is passed; such opens set likes to false.
     */
    private static final String URL = "http://annablog.tistory.com/m/12";
    private final Application app = RuntimeEnvironment.getApplication();

    private static WebActivity open(Intent intent) {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Runs tasks the activity posted during setup before the test inspects the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private WebActivity open(String url) {
        return open(new Intent(app, WebActivity.class).putExtra("title", "글").putExtra("likes", false).putExtra("url", url));
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void pageFinished(WebActivity activity) {
        WebView view = web(activity);
        // Fires onPageFinished as a real WebView would, with the last URL it loaded.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    private static boolean back(Activity activity) {
        // Returns what onKeyDown reports. The test expects false while a child window or history
        // step is used, then true.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A naverblog post as PostListFragment opens it. */
    private Intent post() {
        // Gson accepts the single quotes. logNo 128 becomes the key under which the like is stored
        // below.
        Response_PostViewList post = new Gson().fromJson("{'logNo':'128','categoryNo':'3','categoryName':'일상','titleWithInspectMessage':'비 오는 날 홈카페',"
                + "'addDate':'2024-05-20 10:00','thumbnailList':[{'encodedThumbnailUrl':'http://images.example/cafe1.jpg'}]}", Response_PostViewList.class);
        Bundle data = new Bundle();
        data.putSerializable("data", post);
        // likes true keeps the like menu item, and the serialized post travels in the extras under
        // data.
        return new Intent(app, WebActivity.class).putExtra("title", post.getTitleWithInspectMessage()).putExtra("likes", true).putExtras(data)
                .putExtra("url", "https://m.blog.naver.com/PostView.nhn?blogId=annablog&logNo=128");
    }

    @Test
    public void postLoadsAndHidesLoadingWhenPageFinishes() {
        WebActivity activity = open(post());
        assertEquals("https://m.blog.naver.com/PostView.nhn?blogId=annablog&logNo=128", shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals("비 오는 날 홈카페", activity.getSupportActionBar().getTitle().toString());
        View loading = activity.findViewById(R.id.Loading_linear);
        // The loading panel stays up until onPageFinished.
        assertEquals(View.VISIBLE, loading.getVisibility());
        pageFinished(activity);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void siteLayoutHidesToolbarAndRunsPageScriptsBeforeShowingThePage() {
        // appsitelayout 1 turns on the site layout mode. Each case then picks a blogsite and the
        // element its script hides.
        BlogUtils.setBlogInfo(app, "appsitelayout", "1");
        String[][] cases = {{"tistory", "'btn_area')[4]"}, {"naverblog", "'write_by_smarteditor3')[0]"}};
        for (String[] c : cases) {
            BlogUtils.setBlogInfo(app, "blogsite", c[0]);
            WebActivity activity = open(URL);
            assertEquals(View.GONE, activity.findViewById(R.id.toolbar_view).getVisibility());
            View loading = activity.findViewById(R.id.Loading_linear);
            pageFinished(activity);
            // In this mode, finishing the page leaves the loading panel up. It goes only once the
            // looper has run 600 ms on, by which time the hiding script has been loaded as a
            // javascript: URL.
            assertEquals(View.VISIBLE, loading.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(View.GONE, loading.getVisibility());
            // The script hides one element by class name and index: the fifth btn_area for tistory
            // and the first write_by_smarteditor3 for naverblog.
            assertEquals("javascript:(function(){document.getElementsByClassName(" + c[1] + ".style.display='none';})()",
                    shadowOf(web(activity)).getLastLoadedUrl());
        }
    }

    @Test
    public void likeFromMenuIsStoredAndFlipsTheMenuTitle() {
        Intent intent = post();
        WebActivity activity = open(intent);
        MenuItem like = menu(activity).findItem(R.id.action_likes);
        assertEquals(app.getString(R.string.web_likes), like.getTitle().toString());
        // Selecting the item stores count 1 under logNo 128, shows the like toast and swaps the
        // title to the unlike text.
        activity.onOptionsItemSelected(like);
        assertEquals(app.getString(R.string.toast_like), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.web_unlikes), like.getTitle().toString());
        assertEquals("1", new BlogDatabaseManager(app).DataSelectCount("data", "128"));

        // The same intent opens the same post, and the title now starts as unlike, as read back
        // from the stored like.
        WebActivity again = open(intent);
        MenuItem unlike = menu(again).findItem(R.id.action_likes);
        assertEquals(app.getString(R.string.web_unlikes), unlike.getTitle().toString());
        again.onOptionsItemSelected(unlike);
        assertEquals(app.getString(R.string.toast_unlike), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.web_likes), unlike.getTitle().toString());
        assertEquals("0", new BlogDatabaseManager(app).DataSelectCount("data", "128"));
    }

    @Test
    public void menuSharesReloadsCopiesAndOpensCustomTab() {
        BlogUtils.setBlogInfo(app, "kakaoimg", "http://images.example/app/kakao.png");
        WebActivity activity = open(URL);
        // Even before onPageFinished, action_other starts an intent for the URL. The later call
        // checks the custom tab details.
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.action_other)); // before the page finishes
        assertEquals(Uri.parse(URL), AppHost.nextStarted().getData());
        pageFinished(activity);
        Menu menu = menu(activity);
        // With likes false, the like item is hidden.
        assertFalse(menu.findItem(R.id.action_likes).isVisible());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent share = AppHost.nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("글", share.getStringExtra("msg"));
        assertEquals(URL, share.getStringExtra("url"));
        // The opening intent has no image, so the share sends the stored kakaoimg address.
        assertEquals("http://images.example/app/kakao.png", share.getStringExtra("image"));

        activity.onOptionsItemSelected(menu.findItem(R.id.action_reload));
        assertEquals(1, shadowOf(web(activity)).getReloadInvocations());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_clip));
        // Copy puts the URL on the clipboard and confirms it with a toast.
        assertEquals(URL, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(app.getString(R.string.toast_clipboard), ShadowToast.getTextOfLatestToast());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_other));
        Intent tab = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(URL), tab.getData());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // The custom tab carries a session extra and the app's primary colour as its toolbar
        // colour.
        assertEquals(app.getResources().getColor(R.color.colorPrimary), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
    }

    @Test
    public void backClosesChildWindowThenWalksHistoryThenLeaves() {
        WebActivity activity = open(URL);
        WebView root = web(activity);
        // Two history entries give the root WebView one step back.
        shadowOf(root).pushEntryToHistory(URL);
        shadowOf(root).pushEntryToHistory(URL + "/next");
        WebView.WebViewTransport transport = root.new WebViewTransport();
        // Plays a page opening a popup. The chrome client must put a new WebView into the
        // transport and show child_view.
        shadowOf(root).getWebChromeClient().onCreateWindow(root, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView child = transport.getWebView();
        View childView = activity.findViewById(R.id.child_view);
        assertEquals(View.VISIBLE, childView.getVisibility());

        // The first back asks the child to close through window.close() but leaves it shown. Only
        // the onCloseWindow callback hides it.
        assertFalse(back(activity));
        assertEquals("javascript:window.close();", shadowOf(child).getLastEvaluatedJavascript());
        shadowOf(child).getWebChromeClient().onCloseWindow(child);
        assertEquals(View.GONE, childView.getVisibility());

        // With no child left, back goes one step in history. The next back makes no further goBack
        // call and returns true.
        assertFalse(back(activity));
        assertEquals(1, shadowOf(root).getGoBackInvocations());
        assertTrue(back(activity));
        assertEquals(1, shadowOf(root).getGoBackInvocations());
    }

    @Test
    public void downloadsGoToDownloadManagerUnderTheirFileName() {
        WebActivity activity = open(URL);
        DownloadListener listener = shadowOf(web(activity)).getDownloadListener();
        // Names come from the filename in Content-Disposition, keeping only its last path segment,
        // or from the URL's last segment when the header is empty.
        listener.onDownloadStart("http://annablog.tistory.com/a/1", "UA", "inline; filename=\"report.pdf\"", "application/pdf", 10);
        listener.onDownloadStart("http://annablog.tistory.com/a/2", "UA", "inline; filename=\"../../evil.apk\"", "application/pdf", 10);
        listener.onDownloadStart("http://annablog.tistory.com/a/notes.txt", "UA", "", "text/plain", 10);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Each call queues one request, and a toast confirms the download.
        assertEquals(3, downloads.getRequestCount());
        String[] names = {"report.pdf", "evil.apk", "notes.txt"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], shadowOf(downloads.getRequest(i)).getTitle().toString());
        }
        assertEquals(Uri.parse("http://annablog.tistory.com/a/1"), shadowOf(downloads.getRequest(0)).getUri());
        assertEquals(app.getString(R.string.toast_filedownload), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChooserResultsComeBackToThePage() {
        WebActivity activity = open(URL);
        WebView root = web(activity);
        ChildWebChromeClient chrome = (ChildWebChromeClient) shadowOf(root).getWebChromeClient();
        Uri picked = Uri.parse("content://media/external/images/1");
        Uri[][] files = new Uri[1][];
        // This chooser path hands back an array: one URI after OK, and null after a cancel.
        chrome.onShowFileChooser(root, value -> files[0] = value, null);
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers the result straight to the activity as if the chooser had returned.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, files[0]);

        chrome.onShowFileChooser(root, value -> files[0] = value, null);
        shadowOf(activity).receiveResult(AppHost.nextStarted(), Activity.RESULT_CANCELED, null);
        assertNull(files[0]);

        Uri[] file = new Uri[1];
        // The openFileChooser path hands back a single Uri rather than an array.
        chrome.openFileChooser(value -> file[0] = value, "*/*", "");
        shadowOf(activity).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, file[0]);
    }
}
