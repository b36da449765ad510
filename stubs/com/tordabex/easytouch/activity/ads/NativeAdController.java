// Stand-in for the native ad service of the charging screen: its container stays empty.
package com.tordabex.easytouch.activity.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class NativeAdController {

    public NativeAdController(Activity activity) {
    }

    public void load(LinearLayout container) {
    }

    public void destroy() {
    }
}
