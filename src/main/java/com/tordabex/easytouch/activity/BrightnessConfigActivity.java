package com.tordabex.easytouch.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Shows a new screen brightness at once: the brightness action has written the system setting,
 * and this window takes the same level from its "brightness value" extra before it closes.
 */
public class BrightnessConfigActivity extends Activity {

    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int brightness = getIntent().getIntExtra("brightness value", getScreenBrightness(this));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The system setting runs 0..255 and the window field takes 0..1, so 128 becomes about
        // 0.50. With no extra, the window uses the current setting, which reads as 0 when unset.
        params.screenBrightness = brightness / 255f;
        getWindow().setAttributes(params);
        // The window closes itself 500 ms later. The level it set applies only while it is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }
}
