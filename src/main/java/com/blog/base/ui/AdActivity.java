/*
 * Shows a full-screen interstitial ad over an intro image, then closes itself. onCreate shows the
 * intro image, hides the intro text and starts the ad load. The ad listener then ends the activity
 * in every outcome: when the ad loads it is shown and finish is called at once, and a failed load,
 * a closed ad or a click that leaves the app also finish it. The finish override removes the exit
 * animation, and onCreate removes the entry animation, so the screen appears and vanishes without
 * transitions.
 */
package com.blog.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import en.blogapp.annauniv.R;

public class AdActivity extends BaseActivity {


    /**
     * Created fresh on each loadInterstitialAd call. Only the listener below uses it after
     * creation.
     */
    private InterstitialAd interstitialAd;
    private TextView introText;
    private ImageView introImage;


    private void loadInterstitialAd() {

        // The ad unit id is looked up by the key "ADMOBFULL" through BlogUtils.getBlogInfo, not
        // from a string resource as in the fortune screens.
        String ADMOBFULL = BlogUtils.getBlogInfo(AdActivity.this, "ADMOBFULL");

        interstitialAd = new InterstitialAd(AdActivity.this);
        interstitialAd.setAdUnitId(ADMOBFULL);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Any exception from finish is swallowed here and in the next two callbacks, so a
                // listener callback never throws.
                try {
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                try {
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                try {
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown and the activity finishes straight after, so the ad is left on
                // screen over whatever the activity returns to.
                interstitialAd.show() ;
                finish();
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
        // A 0,0 transition turns off the closing animation. Every exit path in the listener goes
        // through this override.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_ad);

        introText    = (TextView)    findViewById(R.id.intro_text);
        introImage   = (ImageView)   findViewById(R.id.intro_img);

        // Only the image is left visible as the backdrop while the ad loads.
        introText.setVisibility(View.GONE);
        introImage.setVisibility(View.VISIBLE);

        loadInterstitialAd();
    }
}
