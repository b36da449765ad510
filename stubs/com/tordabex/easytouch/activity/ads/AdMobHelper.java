// Stand-in for the AdMob ad service: no ad is ever shown, native containers stay empty and an
// interstitial request finishes at once.
package com.tordabex.easytouch.activity.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdMobHelper {

    public AdMobHelper(Activity activity) {
    }

    public void showInterstitial(AdCallback callback) {
        callback.onAdFinished();
    }

    public void showLargeNativeAd(LinearLayout container) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
