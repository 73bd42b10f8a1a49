/*
 * Screen that fetches a fortune for one keyword and shows it in tabs. onCreate reads the "cat" and
 * "subcat" extras and builds an AnimalFortuneRequest when cat is "animal", or a StarFortuneRequest
 * otherwise. It posts the request through VolleyParser.SetPost, and the reply arrives in update.
 * update parses the reply into a pager adapter and ties the tab layout to it. An interstitial ad
 * is preloaded and shown from finish once the adLoaded flag is set. The share menu item sends a
 * KakaoLink feed message built from the subcategory.
 */
package com.blog.base.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.blog.base.BaseActivity;
import com.blog.base.adapter.FortunePagerAdapter;
import com.blog.base.request.AnimalFortuneRequest;
import com.blog.base.request.StarFortuneRequest;
import com.blog.base.response.Response_FortuneOther;
import com.blog.base.volley.ResultObservable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import en.blogapp.annauniv.R;

import java.util.Observable;
import java.util.Observer;

public class FortuneOtherActivity extends BaseActivity implements Observer{




    /**
     * Set only by the ad listener's onAdLoaded and read only in finish. If the user leaves before
     * the ad has loaded, no ad is shown.
     */
    private boolean         adLoaded            = false ;
    /**
     * A category of "animal" selects the animal request. Any other non-null value selects the star
     * request.
     */
    private String          category            ;
    private String          subcategory         ;

    private Toolbar         toolbar             ;
    private TabLayout       tabLayout           ;
    private ViewPager       viewPager           ;

    private InterstitialAd interstitialAd;


    /**
     * The unit id comes from the admob_full string resource. Of the listener callbacks, only
     * onAdLoaded does anything: it records that the ad is ready.
     */
    private void loadInterstitialAd() {

        String ADMOBFULL = getResources().getString(R.string.admob_full);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ADMOBFULL);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true ;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }


    @Override
    public void finish(){
        super.finish();
        // The ad is shown after super.finish, only when it loaded in time, and the fade transition
        // is applied after that.
        if(adLoaded) interstitialAd.show();


        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        setContentView(R.layout.activity_fortuneother);

        toolbar         = (Toolbar)findViewById(R.id.toolbar);
        tabLayout       = (TabLayout)findViewById(R.id.tab_layout);
        viewPager       = (ViewPager)findViewById(R.id.view_pager);

        // Both extras are required. getExtras() must be non-null, and category must be non-null
        // because equals is called on it below.
        category        = getIntent().getExtras().getString("cat");
        subcategory     = getIntent().getExtras().getString("subcat");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the subcategory followed by a Korean suffix meaning "'s fortune".
        getSupportActionBar().setTitle(subcategory + "의 운세" );

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);



        // Typed as Object so one variable can hold either request type, which is why each branch
        // casts before use. The same object is what update later receives as data.
        Object request ;

        // For example, cat "animal" with subcat X sends an AnimalFortuneRequest with keyword X.
        // cat "star", or any other value, sends a StarFortuneRequest with keyword X.
        if (category.equals("animal")) {
            request = new AnimalFortuneRequest();
            ((AnimalFortuneRequest) request).setKeyword(subcategory);
            VolleyParser.SetPost(FortuneOtherActivity.this, request, ((AnimalFortuneRequest) request).getUrl(), ((AnimalFortuneRequest) request).GetParams());
        } else {
            request = new StarFortuneRequest();
            ((StarFortuneRequest) request).setKeyword(subcategory);
            VolleyParser.SetPost(FortuneOtherActivity.this, request, ((StarFortuneRequest) request).getUrl(), ((StarFortuneRequest) request).GetParams());
        }

        // The ad load starts after the fortune request has been posted, and the two run
        // independently.
        loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes through the overridden finish, so a loaded interstitial is shown on the way
        // out.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish() ;
            return true;
        }

        if (id == R.id.action_share) {

            try{
                // The preview image URL is built from the pakeage string resource with ".png"
                // appended.
                final String TEMPLATE_IMAGE_URL = "http://images.example/img2/" + getResources().getString(R.string.pakeage) + ".png";
                // The feed uses the app name as its title and the subcategory plus a Korean
                // "curious about your fortune?" line as its description. Its button, labelled
                // "check directly in the app", and the content link both point to the app's store
                // page.
                FeedTemplate params = FeedTemplate.newBuilder(ContentObject.newBuilder(getResources().getString(R.string.app_name),
                        TEMPLATE_IMAGE_URL, LinkObject.newBuilder()
                        .setWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                        .setMobileWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                        .build())
                        .setDescrption(subcategory + "의 운세가 궁금하신가요???")
                        .build())
                        .addButton(new ButtonObject("앱에서 바로 확인", LinkObject.newBuilder()
                                .setWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                                .setMobileWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv").build()))
                        .build();

                // Both callbacks are empty, and the surrounding catch swallows any exception, so
                // the share item reports itself handled even when sending fails.
                KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                    }

                    @Override
                    public void onSuccess(KakaoLinkResponse result) {
                    }
                });
            }catch (Exception e){}

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void update(Observable observable, Object data) {
        String result = ((ResultObservable) observable).getResult();
        try {
            if (data instanceof AnimalFortuneRequest) {

                Response_FortuneOther response = GsonObject(result, Response_FortuneOther.class);
                if (response.getStatus().equals("SUCESS")) {

                    FortunePagerAdapter adapter = new FortunePagerAdapter(this, response.getList());
                    viewPager.setAdapter(adapter);
                    // The offscreen limit equals the list size, so every page stays alive. For
                    // example, 3 items keep all 3 pages created.
                    viewPager.setOffscreenPageLimit(response.getList().size());
                    tabLayout.setupWithViewPager(viewPager);
                    // The first three tabs get fixed Korean labels, starting with today and
                    // tomorrow. With fewer than three items, getTabAt returns null for a missing
                    // tab and the resulting exception is caught below, showing the network error
                    // toast.
                    tabLayout.getTabAt(0).setText("오늘") ;
                    tabLayout.getTabAt(1).setText("내일") ;
                    tabLayout.getTabAt(2).setText("이주") ;
                }
            }
            // A separate if rather than else. Its body is the same as the animal branch.
            if (data instanceof StarFortuneRequest) {

                Response_FortuneOther response = GsonObject(result, Response_FortuneOther.class);
                if (response.getStatus().equals("SUCESS")) {

                    FortunePagerAdapter adapter = new FortunePagerAdapter(this, response.getList());
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(response.getList().size());
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.getTabAt(0).setText("오늘") ;
                    tabLayout.getTabAt(1).setText("내일") ;
                    tabLayout.getTabAt(2).setText("이주") ;



                }
            }

        }catch (Exception e){
            // Any failure in parsing or building the pager, not only network trouble, ends up in
            // this toast.
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

}
