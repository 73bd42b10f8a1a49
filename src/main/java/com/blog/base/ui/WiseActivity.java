/*
 * Shows one quote passed in by the launching intent, with its titles, writer and background image,
 * and lets the user like it, share it as a link or send a rendered image of it to KakaoTalk. Likes
 * live in the local database, keyed by the MD5 of koTitle, and each toggle posts a Response_Bus
 * event on the shared bus. The image share renders shareFrame to a PNG once and reuses the
 * resulting URI. An interstitial ad is requested in onCreate and shown on finish only if it had
 * loaded by then.
 */
package com.blog.base.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;
import com.blog.base.response.Response_Bus;
import com.blog.base.util.BusProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import en.blogapp.annauniv.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WiseActivity extends BaseActivity {

    // view와 variable
    private String category, koTitle, enTitle, writer, enWriter, writerInfo, baseImageUrl, writerThumb;
    private TextView titleText, titleEnText, writerText;
    private ImageView baseImage;

    private InterstitialAd interstitialAd;
    /**
     * Set only by onAdLoaded; finish checks it, so show is never called on an ad that has not
     * finished loading.
     */
    private boolean adLoaded;

    /**
     * Cached share image: null until a capture succeeds, then kept for the life of this activity
     * instance.
     */
    private Uri imageUri;
    private ImageView likeImage, shareImage, kakaoImage;
    private FrameLayout shareFrame;

    // Renders the view scaled to the given width, saves it as a PNG and returns a shareable content URI
    private Uri captureView(Context context, View view, int width){

        // The drawing cache holds the view as currently drawn, which is why the caller hides the
        // buttons before this call.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.buildDrawingCache();
        Bitmap cachedBitmap = view.getDrawingCache();
        // Scales to the requested width and keeps the aspect ratio; e.g. a 1080x1350 render with
        // width 720 gives a ratio of about 0.667 and a 720x900 bitmap.
        float ratio = (float)width / cachedBitmap.getWidth();
        Bitmap bitmap = Bitmap.createScaledBitmap( cachedBitmap, (int)(cachedBitmap.getWidth()*ratio), (int)(cachedBitmap.getHeight()*ratio), true);

        // Folder and file name are fixed on external storage, so each capture overwrites the
        // previous image.
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "명언";
        File mFolder = new File(mPath);
        if(!mFolder.exists()) mFolder.mkdirs();
        mPath = mPath + File.separator + "wise_img.png";
        File mFile = new File(mPath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(mFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e){
            // No image was written, so there is nothing to share or keep.
            e.printStackTrace();
            return null;
        }
        // Asks the media scanner to index the newly written file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mPath)));

        // Returns a content URI through the app's FileProvider authority, which the receiving app
        // is given in the share intent.
        return FileProvider.getUriForFile(this, "en.blogapp.annauniv.fileprovider", mFile);
    }

    private void loadInterstitialAd(){

        String adId = getResources().getString(R.string.admob_full);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd is called; of its callbacks, only onAdLoaded
        // changes any state.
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
                adLoaded = true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    // ========================================================================================================

    @Override
    public void finish() {
        super.finish();

        // The ad appears only if loading finished before the screen closed; otherwise the screen
        // closes without one.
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
        setContentView(R.layout.activity_wise);

        titleText = (TextView)findViewById(R.id.title_text);
        titleEnText = (TextView)findViewById(R.id.title_en_text);
        writerText = (TextView)findViewById(R.id.writer_text);
        baseImage = (ImageView) findViewById(R.id.base_image);

        likeImage = (ImageView) findViewById(R.id.like_img);
        shareImage = (ImageView) findViewById(R.id.share_img);
        shareFrame = (FrameLayout) findViewById(R.id.share_frame);
        kakaoImage = (ImageView) findViewById(R.id.kakao_img);

        // All fields come from intent extras; getExtras() must be non-null, and absent keys leave
        // their fields null.
        category = getIntent().getExtras().getString("mCat");

        koTitle = getIntent().getExtras().getString("mKoTitle");
        enTitle = getIntent().getExtras().getString("mEnTitle");
        writer = getIntent().getExtras().getString("mWriter");

        enWriter = getIntent().getExtras().getString("mEnWriter");
        writerInfo = getIntent().getExtras().getString("mWriterInfo");
        baseImageUrl = getIntent().getExtras().getString("mBaseImage");
        writerThumb = getIntent().getExtras().getString("mWriterThumb");

        titleText.setText(koTitle);
        titleEnText.setText(enTitle);
        // The writer is framed with dashes, e.g. "- Name -".
        writerText.setText("- " + writer + " -");

        // Loads a half-size thumbnail first and then the full image, caching the source on disk.
        Glide.with(this).load(baseImageUrl).thumbnail(.5f).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(baseImage);

        loadInterstitialAd();

        // The count query keyed by the MD5 of koTitle sets the initial heart; "0" and an empty
        // string both mean not liked.
        String getCount = mDatabase.DataSelectCountWise("data", BlogUtils.getMD5(koTitle));

        if(getCount.equals("0")||getCount.equals("")) likeImage.setImageResource(R.mipmap.ic_favorite_white_48dp_off);
        else likeImage.setImageResource(R.mipmap.ic_favorite_white_48dp_on);

        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is queried again on each tap, so every tap acts on the current stored
                // state rather than on the icon.
                String getCount = mDatabase.DataSelectCountWise("data", BlogUtils.getMD5(koTitle));
                if(getCount.equals("0")||getCount.equals("")){
                    // Inserts a row with fixed epoch timestamps and koTitle in two columns; the
                    // MD5 of koTitle is the key that the count and delete calls also use.
                    mDatabase.DataInsertWise("", category, BlogUtils.getMD5(koTitle), koTitle, enTitle, koTitle, baseImageUrl, "1970-01-01 00:00:00", "1970-01-01 00:00:00", writer, "1970-01-01 00:00:00", enWriter, writerInfo, writerThumb, "data");
                    likeImage.setImageResource(R.mipmap.ic_favorite_white_48dp_on);
                    Toast.makeText(WiseActivity.this, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();
                } else {
                    mDatabase.DataDeleteWise("data", BlogUtils.getMD5(koTitle));
                    likeImage.setImageResource(R.mipmap.ic_favorite_white_48dp_off);
                    Toast.makeText(WiseActivity.this, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                }
                // Posted after both insert and delete, so subscribers on the shared bus learn that
                // the like list changed.
                BusProvider.getInstance().post(new Response_Bus());
            }
        });

        kakaoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(WiseActivity.this, "카카오톡으로 이미지를 공유합니다.", Toast.LENGTH_SHORT).show();
                // The capture runs once per activity instance and the URI is reused afterwards; a
                // capture that could not be saved shares nothing and is tried again on the next tap.
                // The buttons are hidden during capture so they do not appear in the image, then
                // restored.
                if(imageUri==null) {
                    shareImage.setVisibility(View.GONE);
                    likeImage.setVisibility(View.GONE);
                    kakaoImage.setVisibility(View.GONE);

                    imageUri = captureView(WiseActivity.this, shareFrame, 720);

                    shareImage.setVisibility(View.VISIBLE);
                    likeImage.setVisibility(View.VISIBLE);
                    kakaoImage.setVisibility(View.VISIBLE);
                }
                if(imageUri==null) return;

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // Restricted to the KakaoTalk package, so the chooser offers only that app.
                intent.setPackage("com.kakao.talk");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the title, image URL and store listing link to ShareActivity, which reads
                // them as "msg", "image" and "url".
                Intent shareAct = new Intent(WiseActivity.this, ShareActivity.class);
                shareAct.putExtra("msg", koTitle);
                shareAct.putExtra("image", baseImageUrl);
                shareAct.putExtra("url", "https://play.google.com/store/apps/details?id=en.blogapp.annauniv");
                startActivity(shareAct);
            }
        });
    }
}
