// Stand-in for the banner ad service of the charging screen: its container stays empty.
package com.tordabex.easytouch.activity.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class BannerAdController {

    public BannerAdController(Activity activity) {
    }

    public void load(LinearLayout container) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
