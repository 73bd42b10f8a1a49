/*
 * Holds the objects for one banner ad slot: a NativeExpressAdView, a NativeAppInstallAd and the
 * LinearLayout that hosts them, each set and read through plain accessors with no checks. All
 * three start null after the no-argument constructor, so callers must set whichever ones they
 * later read.
 */
package com.blog.base.response;

import android.widget.LinearLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.io.Serializable;

public class Response_BannerAds extends Response_BASE  implements Serializable {
    /**
     * The field is spelled like its type, and the accessors name the type fully qualified; both
     * refer to the same imported class.
     */
    private NativeExpressAdView NativeExpressAdView;
    private NativeAppInstallAd mNativeAppInstallAd;
    private LinearLayout rootView;

    public Response_BannerAds() {
    }

    public com.google.android.gms.ads.NativeExpressAdView getNativeExpressAdView() {
        return NativeExpressAdView;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public NativeAppInstallAd getmNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }

    public void setNativeExpressAdView(com.google.android.gms.ads.NativeExpressAdView nativeExpressAdView) {
        NativeExpressAdView = nativeExpressAdView;
    }

    public void setRootView(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public void setmNativeAppInstallAd(NativeAppInstallAd mNativeAppInstallAd) {
        this.mNativeAppInstallAd = mNativeAppInstallAd;
    }
}
