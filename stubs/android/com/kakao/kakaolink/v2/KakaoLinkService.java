// Stand-in for the Kakao SDK's KakaoLinkService (the KakaoTalk link service is not rebuilt): hands the template's
// fields to the KakaoTalk app as a send intent, or reports failure when nothing can take it.
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.ArrayList;

public class KakaoLinkService {
    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    public static final String EXTRA_IMAGE_URL = "kakaolink.image_url";
    public static final String EXTRA_BUTTON_TITLES = "kakaolink.button_titles";
    public static final String EXTRA_BUTTON_URLS = "kakaolink.button_urls";

    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the Kakao SDK, which checks the template with Kakao's servers and opens KakaoTalk
     * through a link, this makes no network call: it sends a text/plain ACTION_SEND intent to
     * KakaoTalk and reports success synchronously once started.
     */
    public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        ContentObject content = template.getContent();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (ButtonObject button : template.getButtons()) {
            titles.add(button.getTitle());
            urls.add(button.getLink() == null ? null : button.getLink().getUrl());
        }
        String url = content.getLink() == null ? null : content.getLink().getUrl();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(KAKAOTALK_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, (content.getDescription() == null ? "" : content.getDescription()) + "\n" + (url == null ? "" : url));
        intent.putExtra(EXTRA_IMAGE_URL, content.getImageUrl());
        intent.putStringArrayListExtra(EXTRA_BUTTON_TITLES, titles);
        intent.putStringArrayListExtra(EXTRA_BUTTON_URLS, urls);

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            callback.onFailure(new ErrorResult("KakaoTalk is not installed"));
            return;
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        callback.onSuccess(new KakaoLinkResponse());
    }
}
