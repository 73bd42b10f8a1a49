// Stand-in for Google Mobile Ads' NativeExpressAdView (the ad service is not rebuilt): only named as a field type.
package com.google.android.gms.ads;

public class NativeExpressAdView {
}
