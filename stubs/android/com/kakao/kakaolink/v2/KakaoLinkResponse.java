// Stand-in for the Kakao SDK's KakaoLinkResponse (the KakaoTalk link service is not rebuilt): the success value, empty.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
