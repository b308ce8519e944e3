// Stand-in for the AdMob SDK (not served here): a rewarded video. A load reports no fill through
// its listener, unless a test sets fill; it then reports the video loaded, and show() plays it
// to the end: opened, started, rewarded, closed. While paused, it holds a load's result until it
// is resumed.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /** Set only by a test's own call: loads succeed. */
    public static boolean fill;

    private RewardedVideoAdListener listener;
    private boolean paused;
    private Runnable held;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (paused) {
                    held = this;
                    return;
                }
                if (fill) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem() {
        });
        listener.onRewardedVideoAdClosed();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (held != null) {
            Runnable result = held;
            held = null;
            result.run();
        }
    }

    public void destroy() {
        listener = null;
    }
}
