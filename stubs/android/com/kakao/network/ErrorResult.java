// Stand-in for the Kakao SDK's ErrorResult (the KakaoTalk link service is not rebuilt): an error message.
package com.kakao.network;

public class ErrorResult {
    private final String message;

    public ErrorResult(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
