/*
 * Shows a fortune that was already fetched, handed over as a JSON string in the "json" extra.
 * onCreate parses it once into Response_Fortune and fills six sections (total, money, work, love,
 * history, hope), each with a title view and a content view. It also loads a top and a bottom
 * banner and preloads an interstitial, which finish shows when the adLoaded flag has been set by
 * the ad listener. The share menu item sends a KakaoLink feed whose description is the text
 * currently shown in the total content view.
 */
package com.blog.base.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.blog.base.BaseActivity;
import com.blog.base.DebugLog;
import com.blog.base.response.Response_Fortune;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

public class FortuneReadActivity extends BaseActivity {

    /**
     * Six title/content pairs, looked up and filled once in onCreate and never changed afterwards.
     */
    private Toolbar             toolbar;
    private TextView            totalText;
    private TextView            totalContent;
    private TextView            moneyText;
    private TextView            moneyContent;
    private TextView            workText;
    private TextView            workContent;
    private TextView            loveText;
    private TextView            loveContent;
    private TextView            historyText;
    private TextView            historyContent;
    private TextView            hopeText;
    private TextView            hopeContent;

    private InterstitialAd      interstitialAd;
    /**
     * Written only by onAdLoaded and read in finish. An ad still loading when the user leaves is
     * never shown.
     */
    private boolean             adLoaded        = false ;

    /**
     * Raw JSON from the intent, kept after parsing but read only in onCreate.
     */
    private String json ;


    /**
     * The unit id comes from the admob_full string resource. The listener only records a
     * successful load.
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
        // The ad is shown after super.finish, only when it has loaded, and the fade transition is
        // applied after it.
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

        setContentView(R.layout.activity_fortuneread);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        totalText = (TextView) findViewById(R.id.total_text);
        totalContent = (TextView) findViewById(R.id.total_content);
        moneyText = (TextView) findViewById(R.id.money_text);
        moneyContent = (TextView) findViewById(R.id.money_content);
        workText = (TextView) findViewById(R.id.work_text);
        workContent = (TextView) findViewById(R.id.work_content);
        loveText = (TextView) findViewById(R.id.love_text);
        loveContent = (TextView) findViewById(R.id.love_content);
        historyText = (TextView) findViewById(R.id.history_text);
        historyContent = (TextView) findViewById(R.id.history_content);
        hopeText = (TextView) findViewById(R.id.hope_text);
        hopeContent = (TextView) findViewById(R.id.hope_content);

        // The "json" extra is required, since getExtras() is dereferenced directly. The raw text
        // is also passed to DebugLog.
        json = getIntent().getExtras().getString("json") ;
        DebugLog.print("Result", "Result:" + json);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is fixed to Korean for "today's fortune".
        getSupportActionBar().setTitle("오늘의 운세");


        // Parsed without any status check. Each section's f_t getter fills its title view and its
        // f_c getter fills its content view; for example getF_t_money goes to moneyText and
        // getF_c_money to moneyContent.
        Response_Fortune response = GsonObject(json, Response_Fortune.class);
        totalText.setText(response.getF_t_total());
        totalContent.setText(response.getF_c_total());
        moneyText.setText(response.getF_t_money());
        moneyContent.setText(response.getF_c_money());
        workText.setText(response.getF_t_work());
        workContent.setText(response.getF_c_work());
        loveText.setText(response.getF_t_love());
        loveContent.setText(response.getF_c_love());
        historyText.setText(response.getF_t_history());
        historyContent.setText(response.getF_c_history());
        hopeText.setText(response.getF_t_hope());
        hopeContent.setText(response.getF_c_hope());

        // The two banners each get their own AdRequest and load independently of the interstitial.
        final AdView      bannerView          = (AdView)findViewById(R.id.BannerView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);

        final AdView      bannerViewBottom    = (AdView)findViewById(R.id.BannerViewBottom);
        AdRequest adRequestBottom = new AdRequest.Builder().build();
        bannerViewBottom.loadAd(adRequestBottom);

        // Started last, after the layout and banners are set up.
        loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home goes through the overridden finish, so a loaded interstitial is shown on exit.
            finish() ;
            return true;
        }

        if (id == R.id.action_share) {


            try{
            // The preview image URL is the pakeage string resource plus ".png".
            final String TEMPLATE_IMAGE_URL = "http://images.example/img2/" + getResources().getString(R.string.pakeage) + ".png";

            // The description is read back from totalContent, which holds f_c_total from onCreate.
            // The button, labelled "check directly in the app", and the content link both open the
            // app's store page.
            FeedTemplate params = FeedTemplate.newBuilder(ContentObject.newBuilder(getResources().getString(R.string.app_name),
                    TEMPLATE_IMAGE_URL, LinkObject.newBuilder()
                    .setWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                    .setMobileWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                    .build())
                    .setDescrption(totalContent.getText().toString())
                    .build())
                    .addButton(new ButtonObject("앱에서 바로 확인", LinkObject.newBuilder()
                            .setWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv")
                            .setMobileWebUrl("https://play.google.com/store/apps/details?id=en.blogapp.annauniv").build()))
                    .build();

            // Empty callbacks, plus a catch that swallows any exception, mean share failures are
            // silent and the item is still reported handled.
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


}
