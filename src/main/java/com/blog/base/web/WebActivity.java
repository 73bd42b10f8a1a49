/*
 * Shows a blog post in a WebView with pop-up child windows, file choosing, downloads, and a menu
 * for sharing, reloading, copying the URL, opening it externally and liking the post. onCreate
 * configures the main WebView and pushes its ChildWebChromeClient as the base entry of
 * childWindows. The back key, reload and file-chooser results all act on the last entry of that
 * list. A WebCallback records each successfully loaded URL and title. Depending on blog settings,
 * it injects scripts that hide parts of the page before it removes the loading overlay. Likes are
 * read, inserted and deleted through the mDatabase field, keyed by the post's log number.
 */
package com.blog.base.web;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;
import com.blog.base.response.Response_Bus;
import com.blog.base.response.Response_PostViewList;
import com.blog.base.ui.ShareActivity;
import com.blog.base.util.BusProvider;
import com.blog.base.web.util.WebCallback;
import com.blog.base.web.util.WebViewHelper;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

public class WebActivity extends BaseActivity {
    private WebView webView ;
    private Toolbar toolbar ;

    private ProgressBar progressBar;
    private Menu menu ;

    /**
     * Chrome client of the main WebView. It is also element 0 of childWindows.
     */
    private ChildWebChromeClient chromeClient;
    /**
     * One chrome client per open window. Index 0 is the main page, and the last element receives
     * back presses, reloads and file-chooser results. Every size()-1 lookup relies on the list
     * holding at least the entry added in onCreate.
     */
    private ArrayList<ChildWebChromeClient> childWindows;
    /**
     * pageUrl starts as the intent's url extra and is replaced on each successful WebCallback
     * report. pageTitle takes the active window's title at that same moment. The copy and
     * open-externally menu actions use pageUrl.
     */
    private String pageUrl,pageTitle;
    /**
     * Post metadata from the "data" extra. When it is null, sharing falls back to the configured
     * image and the like paths end inside their catch blocks.
     */
    private Response_PostViewList postViewList ;

    private View toolbarView;
    private FrameLayout childView;
    private WebCallback webCallback;

    private LinearLayout loadingLayout;
    private LottieAnimationView animationView ;
    /**
     * Runs script in the main WebView's current page by loading a javascript: URL. Wrapping it in
     * an immediately invoked function keeps its variables local and makes the URL evaluate to
     * undefined, so the page is not replaced by a result.
     */
    private void runScript(String script) {
        webView.loadUrl("javascript:(function(){" +  script + "})()");
    }
    /**
     * Result handler for WebViewHelper.callJS that discards the value the script returns.
     */
    private ValueCallback<String> noopCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String s) {
        }
    };

    @Override
    public void finish(){
        super.finish();
        // Exit transition, which pairs with the enter transition applied in onCreate.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results arrive under the request code the chooser was started with. Code 2 hands a
        // single Uri to the active window's upload message, and code 1 hands an array to its
        // mFilePathCallback.
        if(requestCode==2){
            // If the active window has no pending upload message, there is nothing to answer and
            // the result is dropped.
            if (childWindows.get(childWindows.size() - 1).getUploadMessage() == null)
                return;

            // A cancelled result or one with no intent becomes null, so the page's pending file
            // input is still answered.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();

            childWindows.get(childWindows.size() - 1).getUploadMessage().onReceiveValue(result);
            // Clearing the message means each request is answered once. A later result then hits
            // the early return above.
            childWindows.get(childWindows.size() - 1).setUploadMessage(null);

        }else if(requestCode==1){
            if(childWindows.get(childWindows.size()-1).mFilePathCallback == null){
                return;
            }
            // Stays null on cancellation, or when neither a camera path nor a data string exists.
            // Null is still delivered so the chooser completes.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                // With no returned data, the camera photo path stored on the active window is used
                // instead, if one was recorded.
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (childWindows.get(childWindows.size()-1).mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(childWindows.get(childWindows.size()-1).mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            childWindows.get(childWindows.size()-1).mFilePathCallback.onReceiveValue(results);
            // Reset so that the next file input on this window can register a fresh callback.
            childWindows.get(childWindows.size()-1).mFilePathCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter transition, matching the exit transition applied in finish.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_web);
        toolbarView = findViewById(R.id.toolbar_view);
        webView = (WebView) findViewById(R.id.web_view);
        childView = (FrameLayout) findViewById(R.id.child_view);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        animationView = findViewById(R.id.animation_view);
        loadingLayout = findViewById(R.id.Loading_linear);

        try{
            Bundle bundle =  getIntent().getExtras();
            // The title extra is rendered as HTML into the action bar. If the extras or the title
            // are missing, the exception is swallowed and the default title stays.
            getSupportActionBar().setTitle(Html.fromHtml(bundle.getString("title")));
        }catch (Exception e){}

        // With appsitelayout set to "1", the whole toolbar area is hidden. The WebCallback below
        // also hides parts of each loaded page.
        if(BlogUtils.getBlogInfo(this,"appsitelayout").equals("1")){
            toolbarView.setVisibility(View.GONE);
        }

        Bundle bundle =  getIntent().getExtras();
        try{
            postViewList = new Response_PostViewList();
            // Replaces the empty instance and becomes null when there is no data extra. If the
            // bundle itself is null, the call throws and the empty instance created above is kept.
            postViewList = (Response_PostViewList)  bundle.getSerializable("data");
        }catch (Exception e){}

        // Shared by the WebViewClient and the chrome client. Only success reports change state, so
        // an unsuccessful report leaves the loading overlay as it is.
        webCallback = new WebCallback() {
            @Override
            public void Url(boolean success, String result) {
                if(success){
                    pageUrl = result;
                    // Title is taken from whichever window is last in childWindows when the report
                    // arrives.
                    pageTitle = childWindows.get(childWindows.size()-1).getmTitle();
                    // When the site layout is hidden, scripts hide page elements 350 ms after the
                    // report and the overlay goes 200 ms later, about 550 ms in total. Otherwise
                    // the overlay is removed at once.
                    if(BlogUtils.getBlogInfo(WebActivity.this,"appsitelayout").equals("1")){
                        // Hide the blog site's own page elements, then the loading view
                        if(BlogUtils.getBlogInfo(WebActivity.this,"blogsite").equals("naverblog")){
                            // Each element is hidden by its own runScript call. If a class or
                            // index is missing, only that call's script throws and the rest still
                            // run.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runScript("document.getElementsByClassName('post_writer_wrap')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('section_w')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('post_tit_area')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('post_writer_wrap')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('se_component_wrap')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('lst_t17')[1].style.display='none';");
                                    runScript("document.getElementsByClassName('section_powerlink')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('lst_t17 lst_m _relatedCategoryPostListArea')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('btn_top')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('btm_banner')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('btn_area')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('floating_menu')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('section_t1')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('btn_pcver_area')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('write_by_smarteditor3')[0].style.display='none';");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Overlay removal runs only after the hiding scripts
                                            // have been queued, so the stripped page is what first
                                            // becomes visible.
                                            loadingLayout.setVisibility(View.GONE);
                                            animationView.clearAnimation();
                                        }
                                    },200);
                                }
                            },350);
                        }else{
                            // Any other blogsite value hides a different set of elements, with the
                            // same 350 ms then 200 ms timing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runScript("document.getElementsByClassName('k_head')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('blogview_info')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('container_postbtn')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('inner_cmtwrite')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('section_differ')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('viewpaging_wrap')[0].style.display='none';");
                                    runScript("document.getElementsByClassName('section_relation')[0].style.display='none';");
                                    // Index 4 targets the fifth element with class btn_area, not
                                    // the first.
                                    runScript("document.getElementsByClassName('btn_area')[4].style.display='none';");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingLayout.setVisibility(View.GONE);
                                            animationView.clearAnimation();
                                        }
                                    },200);
                                }
                            },350);
                        }
                    }else{
                        loadingLayout.setVisibility(View.GONE);
                        animationView.clearAnimation();
                    }
                }
            }
        };

        //webView Setting
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //Rendering 성능 향상
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Together with the high render priority above, this asks for smoother transitions between
        // pages.
        webView.getSettings().setEnableSmoothTransition(true);

        //JavaScript 제어허용
        webView.getSettings().setJavaScriptEnabled(true);

        // Multiple-window support plus automatic window opening let a page's window.open reach the
        // chrome client's onCreateWindow, instead of loading in this WebView.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage gives pages working localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);

        //강제 줌 설정 보완
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Wide viewport with overview mode lays pages out at their declared width and zooms out to
        // fit the screen. A single-column layout is requested on top of that.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Created before the chrome client that receives it, and before the main window's entry is
        // added below.
        childWindows = new ArrayList<>();
        // The user agent is read and written back unchanged.
        StringBuffer buffer = new StringBuffer(webView.getSettings().getUserAgentString());

       webView.getSettings().setUserAgentString(buffer.toString());

        // Exposes a JsInterface instance to page scripts under the global name android.
        webView.addJavascriptInterface(new JsInterface(this), "android");
        webView.setWebViewClient(new CustomWebViewClient(this, progressBar, webCallback, false));
        // The main chrome client is given the child container and the window list. It is then
        // added to childWindows as the base entry.
        chromeClient = new ChildWebChromeClient(this, progressBar, childView, childWindows, webCallback);
        webView.setWebChromeClient(chromeClient);
        // Hands each download to the system DownloadManager and saves into the public Downloads
        // directory. Any exception is swallowed, so a failed enqueue shows no toast.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(url));
                    request.setMimeType(mimetype);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file");
                    // For attachment; filename="report.pdf", the prefix is stripped here and the
                    // quotes on the next line, giving report.pdf. A null header yields an empty
                    // name.
                    String fileName = contentDisposition == null ? "" : contentDisposition.replace("inline; filename=", "").replace("attachment; filename=", "");
                    fileName = fileName.replaceAll("\"", "");
                    // Keeps only the text after the last slash or backslash, so "../docs/a.zip"
                    // becomes a.zip. With no separator, max(-1,-1)+1 = 0 keeps the whole name.
                    fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
                    // Blank, "." or ".." cannot serve as a file name, so one is guessed from the
                    // URL and MIME type.
                    if (fileName.trim().isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                        fileName = URLUtil.guessFileName(url, null, mimetype);
                    }
                    request.setTitle(fileName);
                    request.allowScanningByMediaScanner();
                    // The media scanner may index the file, and the notification stays after the
                    // download completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS, fileName);
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_filedownload),
                            Toast.LENGTH_LONG).show();
                }catch (Exception e){}
            }
        });
        //최초 시작될때 필요한 webView 만들어줌.
        childWindows.add(chromeClient);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebViewHelper.WebViewLongClick(WebActivity.this, webView);
                // Returning false leaves the event unconsumed, so the WebView's own long-press
                // handling still runs after the helper.
                return false;
            }
        });
        // The overlay is shown unless the loadingview setting is exactly "false". The WebCallback
        // hides it after a successful load.
        if(!BlogUtils.getBlogInfo(WebActivity.this,"loadingview").equals("false")){
            loadingLayout.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.VISIBLE);
        }else{
            loadingLayout.setVisibility(View.GONE);
            animationView.setVisibility(View.GONE);
        }

        // Until the first page finishes, the menu's copy and open actions use the URL being loaded.
        pageUrl = getIntent().getStringExtra("url");
        webView.loadUrl(pageUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web, menu);
        this.menu = menu;
        // The likes extra decides whether the like item is shown at all. When it is shown, a
        // stored count of "0" or an empty string means the post is not saved, so the title offers
        // to like it.
        if(getIntent().getExtras().getBoolean("likes")){
            try {
                // Any failure, such as a null postViewList, is caught and leaves the inflated
                // title unchanged.
                String likeCount = mDatabase.DataSelectCount("data",postViewList.getLogNo());
                if (likeCount.equals("0") || likeCount.equals("")) {
                    menu.findItem(R.id.action_likes).setTitle(getResources().getString(R.string.web_likes));
                } else {
                    menu.findItem(R.id.action_likes).setTitle(getResources().getString(R.string.web_unlikes));
                }
            }catch(Exception e){}
        }else{
            this.menu.findItem(R.id.action_likes).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {

        // Back key order is: close a fullscreen custom view, then step back in or close the active
        // child window, then step back in the main page. Returning false without calling super
        // skips default handling, so the activity stays open. Only when nothing applies does super
        // run.
        if(key == KeyEvent.KEYCODE_BACK) {
            if (childWindows.get(childWindows.size()-1).mCustomView != null && childWindows.get(childWindows.size()-1).mCustomView.isShown()) {
                childWindows.get(childWindows.size()-1).onHideCustomView();
                return false;
            }
            // A child window counts only when more than the base entry exists and it reports being
            // shown. getIsChildViewShow returns a Boolean, hence the null check before unboxing.
            if (childWindows.size() != 1 && childWindows.get(childWindows.size()-1).getIsChildViewShow() !=null
                    && childWindows.get(childWindows.size()-1).getIsChildViewShow()){
                if(childWindows.get(childWindows.size()-1).getmWebView() != null){
                    if(childWindows.get(childWindows.size()-1).getmWebView().canGoBack()){
                        childWindows.get(childWindows.size()-1).getmWebView().goBack();
                    }else{
                        // At the start of the child's history, it is marked hidden and its page
                        // runs window.close().
                        childWindows.get(childWindows.size()-1).setIsChildViewShow(false);
                        WebViewHelper.callJS(childWindows.get(childWindows.size()-1).getmWebView(),
                                "javascript:window.close();",
                                noopCallback);
                    }
                }
                // Consumed even when the child has no WebView, so back never reaches the main page
                // while a child is shown.
                return false;
            }else{
                if(webView.canGoBack()){
                    webView.goBack();
                    return false;
                }
            }
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_share:
                try {
                    String image = "";
                    try{
                        // Uses the first thumbnail URL, with ?type=ff320_174 appended unless it
                        // ends, ignoring case, in png, jpg, gif or 300. For example, a.jpeg gets
                        // the suffix and a.PNG is kept. With no thumbnails, or on any error, the
                        // configured fallback image is used.
                        image = postViewList.getThumbnailList().size() > 0 ? !postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl().toLowerCase().endsWith("png") && !postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl().toLowerCase().endsWith("jpg") && !postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl().toLowerCase().endsWith("gif") && !postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl().toLowerCase().endsWith("300")  ? postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl() + "?type=ff320_174" : postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl() : BlogUtils.getBlogInfo(WebActivity.this, "kakaoimg");
                    }catch (Exception e){
                        image = BlogUtils.getBlogInfo(WebActivity.this,"kakaoimg");
                    }
                    // Shares the main WebView's current URL rather than pageUrl, with the intent's
                    // title as the message.
                    String url =  webView.getUrl();
                    Intent intent_share = new Intent(WebActivity.this, ShareActivity.class);
                    intent_share.putExtra("msg", getIntent().getExtras().getString("title"));
                    intent_share.putExtra("image", image);
                    intent_share.putExtra("url", url );
                    startActivity(intent_share);
                } catch (Exception e) {
                }
                break;
            case R.id.action_reload:
                // With only the main window open, the main WebView reloads. Otherwise the active
                // child window's WebView reloads.
                if(childWindows.size() <= 1) {
                    webView.reload();
                    break;
                }
                childWindows.get(childWindows.size()-1).getmWebView().reload();
                break;
            case R.id.action_clip:
                ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // Copies pageUrl, which is the last URL the WebCallback reported or else the
                // starting url extra.
                clipboard.setText(pageUrl);
                Toast.makeText(this,getResources().getString(R.string.toast_clipboard),Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_other:
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                //Modify the background color
                builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();
                // Opens pageUrl outside this WebView in a Custom Tab with a colorPrimary toolbar.
                customTabsIntent.launchUrl(this, Uri.parse(pageUrl));
                break;
            case R.id.action_likes :
                try {
                    // Toggles the like. A count of "0" or empty inserts the post into the "data"
                    // store, and anything else deletes it. The menu title and toast then switch to
                    // match.
                    String likeCount = mDatabase.DataSelectCount("data",postViewList.getLogNo());
                    if(likeCount.equals("0") || likeCount.equals("")){
                        // Same suffix rule as sharing, except that URLs ending in 300 also get the
                        // suffix and an empty list stores an empty image.
                        String image = postViewList.getThumbnailList().size() > 0 ? !postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl().toLowerCase().endsWith("png") && !postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl().toLowerCase().endsWith("jpg") && !postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl().toLowerCase().endsWith("gif") ? postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl() + "?type=ff320_174" : postViewList.getThumbnailList().get(0).getEncodedThumbnailUrl() : "";
                        // Empty strings fill the slots this screen does not supply. The last
                        // argument names the same "data" store that DataSelectCount and DataDelete
                        // use.
                        mDatabase.DataInsert(postViewList.getLogNo(), postViewList.getCategoryNo(), "", ""
                                , postViewList.getTitleWithInspectMessage(), postViewList.getBriefContents(),
                                image, postViewList.getAddDate(), "",
                                postViewList.getCategoryName(), "", postViewList.getCommentCnt(), postViewList.getSympathyCnt(),postViewList.getThumbnailCount(),"data");
                        menu.findItem(R.id.action_likes).setTitle(getResources().getString(R.string.web_unlikes));
                        Toast.makeText(this,getResources().getString(R.string.toast_like),Toast.LENGTH_SHORT).show();
                    }else{
                        mDatabase.DataDelete("data",postViewList.getLogNo());
                        menu.findItem(R.id.action_likes).setTitle(getResources().getString(R.string.web_likes));
                        Toast.makeText(this,getResources().getString(R.string.toast_unlike),Toast.LENGTH_SHORT).show();
                    }
                    // Posted after either change so that bus subscribers learn the likes changed.
                    BusProvider.getInstance().post(new Response_Bus());
                } catch (Exception e) {
                }
                break;
            case android.R.id.home:
                // Goes through the overridden finish, so the exit transition plays.
                finish();
                break;
        }
        // Every item, handled or not, still falls through to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded only to the main WebView. Child windows are not paused
        // here.
        webView.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
