// Stand-in for Google Mobile Ads' NativeAppInstallAd (the ad service is not rebuilt): only named as a field type.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd {
}
