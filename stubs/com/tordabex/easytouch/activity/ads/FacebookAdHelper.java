// Stand-in for the Facebook ad service: nothing is loaded and native containers stay empty.
package com.tordabex.easytouch.activity.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class FacebookAdHelper {

    public FacebookAdHelper(Activity activity) {
    }

    public void loadInterstitial() {
    }

    public void loadNativeAd(LinearLayout container) {
    }

    public void destroy() {
    }
}
