// Stand-in for the AdMob SDK (not served here): a full-screen ad. A load reports no fill through
// its listener, unless a test sets fill; it then reports the ad loaded, and show() plays it,
// which ends when the user closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /** Set only by a test's own call: loads succeed. */
    public static boolean fill;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** There is no ad network here, so the unit id picks nothing. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                if (fill) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        adListener.onAdClosed();
    }
}
