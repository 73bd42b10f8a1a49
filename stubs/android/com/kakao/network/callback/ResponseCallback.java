// Stand-in for the Kakao SDK's ResponseCallback (the KakaoTalk link service is not rebuilt): failure or success of a request.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
