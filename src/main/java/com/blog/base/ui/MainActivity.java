/*
 * Hosts the app's home screen: a toolbar, a navigation drawer and a row of tabs whose pages are
 * fragments held in a ViewPager. onCreate binds the views. On Android 6.0 and later it first asks
 * for three permissions, runs setupMenu only if they are granted, and closes the screen if they
 * are denied. setupMenu reads stored blog settings to choose the logo, the help button and the tab
 * pages with their labels. It then prepares either an exit dialog with an ad or a press-back-twice
 * timer, and onBackPressed picks between them by the same SHOWADEND setting. A web title and URL
 * in the launching intent, or in a later one, open WebActivity.
 */
package com.blog.base.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;
import com.blog.base.adapter.FragmentTabAdapter;
import com.blog.base.response.Response_BannerAds;
import com.blog.base.response.Response_Menu;
import com.blog.base.web.WebActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    /**
     * Menu entries kept in tab order, so entry i supplies the label of tab i; filled only on the
     * blogsite-driven path of setupMenu.
     */
    private ArrayList<Response_Menu.CategoryList> categories = new ArrayList<Response_Menu.CategoryList>();

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private NavigationView navigationView;
    private View headerView;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * True during the two seconds after a first back press; a second press in that time closes the
     * screen.
     */
    private boolean backPressed;
    /**
     * Created only when SHOWADEND is not "1". onBackPressed and onDestroy use it only under that
     * same condition.
     */
    private Handler handler;

    private ImageView leftImage, centerImage, introImage;
    private TextView leftText, centerText, introText;

    private FloatingActionButton csButton;
    private AlertDialog exitDialog;
    private AlertDialog.Builder dialogBuilder;

    /**
     * Called once the needed permissions are settled. It wires the drawer, the toolbar toggle and
     * the page listener, then builds the tabs from stored settings. It must run after onCreate has
     * bound every view field it touches.
     */
    @SuppressLint("RestrictedApi")
    private void setupMenu() {

        // Returning false from the listener below leaves the tapped drawer item unmarked as
        // selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent;
                switch (menuItem.getItemId()) {
                    // Opens the list of liked posts.
                    case R.id.nav_likes:
                        if ("tistory".equals("wise")) {
                            intent = new Intent(MainActivity.this, LikesWiseActivity.class);
                        } else {
                            intent = new Intent(MainActivity.this, LikesActivity.class);
                        }
                        startActivity(intent);
                        break;

                    case R.id.nav_setting:
                        intent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent);

                        break;
                    // Shares the app through the KakaoLink feed template. The title is the app
                    // name, the image URL comes from the stored "kakaoimg" value, and both the
                    // card and its button link to the app's Play Store page. Any exception while
                    // building or sending is dropped, and both callbacks do nothing.
                    case R.id.nav_kakao:
                        try {
                            String kakaoImg = BlogUtils.getBlogInfo(MainActivity.this, "kakaoimg");
                            FeedTemplate params = FeedTemplate
                                    .newBuilder(ContentObject.newBuilder(getResources().getString(R.string.app_name),
                                            kakaoImg,
                                            LinkObject.newBuilder().setWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                                                    .setMobileWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                                                    .build())
                                            .setDescrption(getResources().getString(R.string.app_name) + "에서 모든 것 한번에!!!")
                                            .build())
                                    .addButton(new ButtonObject("앱에서 바로 확인", LinkObject.newBuilder()
                                            .setWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                                            .setMobileWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                                            .build()))
                                    .build();

                            KakaoLinkService.getInstance().sendDefault(MainActivity.this, params, new ResponseCallback<KakaoLinkResponse>() {
                                @Override
                                public void onFailure(ErrorResult errorResult) {

                                }

                                @Override
                                public void onSuccess(KakaoLinkResponse result) {

                                }
                            });

                        } catch (Exception e) {

                        }

                        break;
                    default:
                        break;
                }
                return false;
            }

        });

        // Links the drawer to the toolbar's navigation icon. syncState sets the icon to match the
        // drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(MainActivity.this,
                drawerLayout,
                toolbar,
                R.string.app_name,
                R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Hides the soft keyboard whenever another page is selected, so input opened on one
            // tab does not stay over the next.
            @Override
            public void onPageSelected(int position) {
                ((InputMethodManager) (MainActivity.this).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Runs only when the stored blogsite is one of the two recognised values. The menu layout
        // then comes from the JSON kept under MENUINFO, parsed into Response_Menu.
        if (BlogUtils.getBlogInfo(this, "blogsite").equals("naverblog") || BlogUtils.getBlogInfo(this, "blogsite").equals("tistory")) {
            final Response_Menu menuInfo = GsonObject(BlogUtils.getInfo(this, "MENUINFO"), Response_Menu.class);


            // A logo image is used only when topuselogoimg is exactly "on". Otherwise a text title
            // is shown. Either way, logoalign "center" picks the centred view and any other value
            // picks the left one, so only one of the four views is made visible here.
            if (menuInfo.getSetting().getTopuselogoimg() != null && menuInfo.getSetting().getTopuselogoimg().equals("on")) {
                if (menuInfo.getSetting().getLogoalign().equals("center")) {
                    centerImage.setVisibility(View.VISIBLE);
                    // thumbnail(0.5f) first shows a half-resolution version while the full image
                    // loads. DiskCacheStrategy.SOURCE keeps the downloaded original on disk.
                    Glide.with(MainActivity.this)
                            .load(menuInfo.getSetting().getToplogoimg())
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(centerImage);
                } else {
                    leftImage.setVisibility(View.VISIBLE);
                    Glide.with(MainActivity.this)
                            .load(menuInfo.getSetting().getToplogoimg())
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(leftImage);
                }
            } else {
                if (menuInfo.getSetting().getLogoalign().equals("center")) {
                    centerText.setVisibility(View.VISIBLE);
                } else {
                    leftText.setVisibility(View.VISIBLE);
                }

            }

            // The help button is shown only when qnabtn is "on" and appcs holds a non-empty value.
            // Any exception, such as a null qnabtn, also hides it.
            try {
                if (menuInfo.getSetting().getQnabtn().equals("on")) {
                    if (menuInfo.getSetting().getAppcs() == null
                            || menuInfo.getSetting().getAppcs().isEmpty()) {
                        csButton.setVisibility(View.GONE);
                    } else {
                        csButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    csButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                csButton.setVisibility(View.GONE);
            }
            // Opens the stored appcs value as a URI with ACTION_VIEW. If no app can handle it, or
            // the value is unusable, the tap does nothing.
            csButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(menuInfo.getSetting().getAppcs()));
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            });
            // Up to four tabs fill the width with fixed sizes, and more than four become
            // scrollable. For example, 3 menu entries give fixed tabs and 6 give a scrollable
            // strip.
            if (menuInfo.getData().getMenu().size() <= 4) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }


            // Builds one fragment per menu entry in menu order, and adds the entry to categories
            // at the same index. An entry whose catno is "main" gets a special page; any other
            // entry passes its index, its catno as a string and its skin.
            fragments = new ArrayList<>();
            if (!BlogUtils.getBlogInfo(this, "blogsite").equals("naverblog")) {
                for (int i = 0; i < menuInfo.getData().getMenu().size(); i++) {
                    categories.add(menuInfo.getData().getMenu().get(i));
                    // On this branch the "main" entry is loaded as category "0".
                    if (menuInfo.getData().getMenu().get(i).getCatno().equals("main")) {
                        fragments.add(CategoryPostFragment.newInstance(i, "0", menuInfo.getData().getMenu().get(i).getSkin()));
                    } else {
                        fragments.add(CategoryPostFragment.newInstance(i, "" + menuInfo.getData().getMenu().get(i).getCatno(), menuInfo.getData().getMenu().get(i).getSkin()));
                    }

                }
            } else {
                for (int i = 0; i < menuInfo.getData().getMenu().size(); i++) {
                    categories.add(menuInfo.getData().getMenu().get(i));
                    if (menuInfo.getData().getMenu().get(i).getCatno().equals("main")) {
                        fragments.add(MainFragment.newInstance(menuInfo.getData().getMenu().get(i).getSkin()));
                    } else {
                        fragments.add(PostListFragment.newInstance(i, "" + menuInfo.getData().getMenu().get(i).getCatno(), menuInfo.getData().getMenu().get(i).getSkin()));
                    }

                }
            }


            // The offscreen limit equals the page count, so every tab's fragment stays alive
            // rather than being rebuilt when the user swipes away from it.
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
            if (pagerAdapter instanceof PagerAdapter) {
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(fragments.size());
            }

            tabLayout.setupWithViewPager(viewPager);
            // setupWithViewPager creates one tab per adapter page. categories and fragments are
            // filled in the same loop, so getTabAt(i) exists for each i here.
            for (int i = 0; i < categories.size(); i++) {
                tabLayout.getTabAt(i).setText(categories.get(i).getName());
            }
            // A launch link can carry a web page to open at once. Query parameters on the intent's
            // data URI are used when there is a data URI; otherwise extras are used. Each lookup
            // falls back to null on failure, and the page opens only when both title and url were
            // found.
            try {
                if (getIntent() != null) {
                    Uri intentUri = getIntent().getData();
                    String title, url;
                    if (intentUri != null) {
                        try {
                            title = intentUri.getQueryParameter("webtitle");
                        } catch (Exception e) {
                            title = null;
                        }
                        try {
                            url = intentUri.getQueryParameter("weburl");
                        } catch (Exception e) {
                            url = null;
                        }

                    } else {
                        try {
                            title = getIntent().getExtras().getString("webtitle");
                        } catch (Exception e) {
                            title = null;
                        }
                        try {
                            url = getIntent().getExtras().getString("weburl");
                        } catch (Exception e) {
                            url = null;
                        }
                    }

                    if (title != null && url != null) {
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("likes", false);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {

            }

            // Clears the stored badge count to 0, then applies the badge from the value read back,
            // which is 0 unless the store returns something else.
            try {
                BlogUtils.setBadgeCount(getApplicationContext(), "BADGE", 0);
                BlogUtils.setBadge(getApplicationContext(), BlogUtils.getBadgeCount(getApplicationContext(), "BADGE", 0));
            } catch (Exception e) {

            }


        } else {
            if (!"tistory".equals("fortune")) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                // Twelve fixed topics, one WiseListFragment per title, with the title's index and
                // text passed in.
                ArrayList<String> titles = new ArrayList<>();
                titles.add("오늘의");
                titles.add("친구");
                titles.add("사랑");
                titles.add("공부");
                titles.add("친구");
                titles.add("성공");
                titles.add("믿음");
                titles.add("고독");
                titles.add("자신감");
                titles.add("이별");
                titles.add("후회");
                titles.add("행복");

                fragments = new ArrayList<>();
                for (int i = 0; i < titles.size(); i++) {
                    fragments.add(WiseListFragment.newInstance(i, titles.get(i)));
                }


                pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
                if (pagerAdapter instanceof PagerAdapter) {
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setOffscreenPageLimit(fragments.size());
                }
                tabLayout.setupWithViewPager(viewPager);
                // Each tab shows its topic title followed by a fixed suffix.
                for (int i = 0; i < titles.size(); i++) {
                    tabLayout.getTabAt(i).setText(titles.get(i) + " 명언");
                }

            } else {
                // Hides the likes drawer entry and shows three fixed tabs: a general page and two
                // category pages keyed "animal" and "star", labelled in the same order.
                navigationView.getMenu().findItem(R.id.nav_likes).setVisible(false);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);

                fragments = new ArrayList<>();
                fragments.add(FortuneFragment.newInstance());
                fragments.add(FortuneCategoryFragment.newInstance("animal"));
                fragments.add(FortuneCategoryFragment.newInstance("star"));

                pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
                if (pagerAdapter instanceof PagerAdapter) {
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setOffscreenPageLimit(fragments.size());
                }
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.getTabAt(0).setText("날짜별 운세");
                tabLayout.getTabAt(1).setText("띠별 운세");
                tabLayout.getTabAt(2).setText("별자리 운세");
            }
            try {
                BlogUtils.setBadgeCount(getApplicationContext(), "BADGE", 0);
                BlogUtils.setBadge(getApplicationContext(), BlogUtils.getBadgeCount(getApplicationContext(), "BADGE", 0));
            } catch (Exception e) {
            }

        }

        // A full-screen ad screen is opened on top of this one when SHOWADFULL is "1".
        if (BlogUtils.getBlogInfo(MainActivity.this, "SHOWADFULL").equals("1")) {
            startActivity(new Intent(MainActivity.this, AdActivity.class));
        }

        // Exactly one back-press mode is prepared. With SHOWADEND "1", a dialog is built for
        // onBackPressed to show. Otherwise the handler behind the two-press exit is created.
        if (BlogUtils.getBlogInfo(MainActivity.this, "SHOWADEND").equals("1")) {
            showAdDialog();
        } else {
            handler = new Handler(handlerCallback);
        }

    }

    /**
     * Builds, but does not show, a dialog that cannot be dismissed by tapping outside. It holds a
     * medium-rectangle banner whose unit ID comes from the stored ADMOBBANNER value, and the ad
     * starts loading now so it is ready at exit. Its buttons are: exit, which finishes the
     * activity; review, which opens the store listing through a market URI and ignores failure;
     * and cancel, which only dismisses the dialog.
     */
    private void showAdDialog() {
        LayoutInflater inflater =
                (LayoutInflater) this.
                        getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout adLayout = (LinearLayout) inflater.inflate(R.layout.ad_item, null);

        AdView mAdView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdUnitId(BlogUtils.getBlogInfo(MainActivity.this, "ADMOBBANNER"));
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adLayout.addView(mAdView);
        mAdView.loadAd(adRequest);

        Response_BannerAds ads = new Response_BannerAds();
        ads.setRootView(adLayout);

        dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setView(adLayout);

        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getResources().getText(R.string.exit_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        dialogBuilder.setNeutralButton(getResources().getText(R.string.review_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    String uri = "market://details?id=en.blogapp.annauniv";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        dialogBuilder.setNegativeButton(getResources().getText(R.string.cancel_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        exitDialog = dialogBuilder.create();
    }

    /**
     * Fires two seconds after a first back press and clears the flag, so a later press starts the
     * sequence over. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            backPressed = false;
            return false;
        }
    };

    /**
     * An open drawer is closed first. After that, the back key shows the exit dialog when
     * SHOWADEND is "1", and otherwise needs two presses within two seconds. For example, presses
     * at 0 s and 1.5 s close the screen, while a second press at 2.5 s only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (BlogUtils.getBlogInfo(MainActivity.this, "SHOWADEND").equals("1")) {
                exitDialog.show();
            } else {
                if (!backPressed) {
                    // Any earlier pending reset is removed before the new one is queued. This
                    // keeps a single timer of message 0, measured from the latest first press.
                    Message message = handler.obtainMessage(0);
                    handler.removeMessages(0);
                    handler.sendMessageDelayed(message, 2000);

                    Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_back), Toast.LENGTH_SHORT).show();
                    backPressed = true;
                } else {
                    finish();
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom enter and exit animations for the transition into this screen.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.main_drawer_view);
        headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);

        csButton = findViewById(R.id.cs_image);

        centerImage = findViewById(R.id.center_img);
        leftImage = findViewById(R.id.cs_left_image);
        leftText = findViewById(R.id.left_text);
        centerText = findViewById(R.id.center_text);
        introImage = headerView.findViewById(R.id.intro_img);
        introText = headerView.findViewById(R.id.intro_text);

        setSupportActionBar(toolbar);
        // Blanks the toolbar title, because the logo image or logo text views take its place.
        getSupportActionBar().setTitle("");

        // The drawer header always shows its image, never its text.
        introText.setVisibility(View.GONE);
        introImage.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //version code check
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    setupMenu();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_agree), Toast.LENGTH_SHORT).show();
                    finish();
                }
            };

            new TedPermission(this)
                    .setPermissionListener(permissionListener)
                    .setPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();

        } else {
            setupMenu();
        }

    }


    /**
     * The search menu is inflated only for the two recognised blogsite values. Returning true
     * still shows the options menu, which is empty otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (BlogUtils.getBlogInfo(this, "blogsite").equals("naverblog") || BlogUtils.getBlogInfo(this, "blogsite").equals("tistory")) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the search action is handled here. Any other item returns false so default handling
        // can run.
        if (id == R.id.action_search) {
            startActivity(new Intent(MainActivity.this, SearchOptionActivity.class));
            return true;
        }

        return false;
    }

    /**
     * Handles a link that arrives while the activity already exists, using the same rules as
     * setupMenu: URI query parameters when a data URI is present, extras otherwise. WebActivity
     * opens only when both title and url are non-null.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            try {
                Uri intentUri = intent.getData();
                String title;
                String url = null;
                if (intentUri != null) {
                    try {
                        title = intentUri.getQueryParameter("webtitle");
                    } catch (Exception e) {
                        title = null;
                    }
                    try {
                        url = intentUri.getQueryParameter("weburl");
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        title = intent.getExtras().getString("webtitle");
                    } catch (Exception e) {
                        title = null;
                    }
                    try {
                        url = intent.getExtras().getString("weburl");
                    } catch (Exception e) {
                    }
                }

                if (title != null && url != null) {
                    Intent webIntent = new Intent(this, WebActivity.class);
                    webIntent.putExtra("title", title);
                    webIntent.putExtra("likes", false);
                    webIntent.putExtra("url", url);
                    startActivity(webIntent);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // The handler exists only in the two-press mode, so pending resets are removed only then.
        // Any failure here is swallowed so that destruction still proceeds.
        try {
            if (!BlogUtils.getBlogInfo(MainActivity.this, "SHOWADEND").equals("1")) {
                handler.removeMessages(0);
            }
        } catch (Exception e) {
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }
}
