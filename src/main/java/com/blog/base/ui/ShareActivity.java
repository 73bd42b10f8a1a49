/*
 * Offers three ways to share a message and link passed in the launching intent: a KakaoLink feed
 * card, a Facebook link share dialog and the system share chooser. onCreate reads the "msg",
 * "image" and "url" extras into fields that each click handler reads later, and replaces a missing
 * image with a stored value. The Facebook ShareDialog reports its outcome through a
 * CallbackManager, which receives results only because onActivityResult forwards them to it.
 */
package com.blog.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;

import en.blogapp.annauniv.R;

public class ShareActivity extends BaseActivity {

    /**
     * Created in onCreate; onActivityResult forwards results to it, so it has to exist before any
     * share dialog returns.
     */
    private CallbackManager facebookManager;
    private ShareDialog shareDialog;

    private String message;
    private String imageUrl;
    private String url;

    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Fade animation applied after finish for the closing transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the callback registered on shareDialog would never receive the
        // share outcome.
        facebookManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        LinearLayout kakaoShare = (LinearLayout) findViewById(R.id.kakao_share);
        LinearLayout facebookShare = (LinearLayout) findViewById(R.id.facebook_share);
        LinearLayout etcShare = (LinearLayout) findViewById(R.id.etc_share);

        // getExtras() must be non-null, so this screen has to be started with extras; a missing
        // key leaves its field null.
        message = getIntent().getExtras().getString("msg");
        imageUrl = getIntent().getExtras().getString("image");
        url = getIntent().getExtras().getString("url");

        // An absent or empty image is replaced with the value BlogUtils returns for "kakaoimg",
        // which the Kakao card and the Facebook branch test then use.
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = BlogUtils.getBlogInfo(this, "kakaoimg");
        }

        // The callback is registered once here, which ties shareDialog's results to
        // facebookManager.
        shareDialog = new ShareDialog(this);
        facebookManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(facebookManager, facebookCallback);

        kakaoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The card's title is the app name and its description is the message; the shared
                // url serves as both the web and mobile-web link of the card and of its single
                // button.
                FeedTemplate params = FeedTemplate
                        .newBuilder(ContentObject.newBuilder(getResources().getString(R.string.app_name),
                                imageUrl,
                                LinkObject.newBuilder()
                                .setWebUrl(url)
                                .setMobileWebUrl(url)
                                .build())
                                .setDescrption(message)
                                .build())
                        .addButton(new ButtonObject("앱에서 바로 확인",
                                LinkObject.newBuilder()
                                .setWebUrl(url)
                                .setMobileWebUrl(url)
                                .build()))
                        .build();

                // A failure is only logged and success needs no action, so the user sees no
                // feedback from this screen either way.
                KakaoLinkService.getInstance().sendDefault(ShareActivity.this, params, new ResponseCallback<KakaoLinkResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        Logger.e(errorResult.toString());
                    }

                    @Override
                    public void onSuccess(KakaoLinkResponse result) {
                    }
                });
            }
        });

        facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(url);
                // Texts longer than 20 characters are cut for this share only; message stays whole.
                // For example, a 25-character message becomes its first 20 characters and "...".
                String shortMessage = message.length() > 20 ? message.substring(0, 20) + "..." : message;
                ShareLinkContent shareContent = null;
                if (!imageUrl.equals("")) {
                    shareContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .build();

                } else {
                    shareContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .build();
                }
                // Opens Facebook's share dialog with the link only; the result returns through
                // onActivityResult to facebookManager.
                shareDialog.show(shareContent);
            }
        });

        etcShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The text is the app name in brackets, then the message and the url on their own
                // lines, e.g. "[App]", "Hello" and the link separated by newlines.
                intent.putExtra(Intent.EXTRA_TEXT, "[" + getResources().getString(R.string.app_name) + "]\n" + message + "\n" + url);
                intent.setType("text/plain");
                // The chooser lists every app that accepts plain text, so the user picks the
                // target.
                startActivity(Intent.createChooser(intent, "선택"));
            }
        });
    }
}
