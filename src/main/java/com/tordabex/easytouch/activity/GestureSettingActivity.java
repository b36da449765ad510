/*
 * Lets the user choose what each of the touch dot's three gestures does. Each row starts the
 * picker with its gesture as the request code, so that code alone tells onActivityResult which
 * setting to write; the labels are read back from SettingsManager after each stored change.
 */
package com.tordabex.easytouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.utils.SettingsManager;

/**
 * Shows the actions of the dot's single tap, double tap and long press; a row opens
 * PickUpGestureActivity and its result is stored for that gesture.
 */
public class GestureSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the picker; they must stay distinct, since onActivityResult tells the
     * gestures apart only by this number.
     */
    private static final int ONE_TOUCH = 1;
    private static final int DOUBLE_TOUCH = 2;
    private static final int LONG_PRESS = 3;

    private SettingsManager settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        settings = SettingsManager.getInstance(this);
        findViewById(R.id.rl_one_touch).setOnClickListener(this);
        findViewById(R.id.rl_double_touch).setOnClickListener(this);
        findViewById(R.id.rl_long_press).setOnClickListener(this);
        showActions();
    }

    /**
     * Reads all three labels from the stored settings, so the same call also refreshes the screen
     * after a change.
     */
    private void showActions() {
        ((TextView) findViewById(R.id.txt_one_touch)).setText(settings.getOneTouch().getLabel());
        ((TextView) findViewById(R.id.txt_double_touch)).setText(settings.getDoubleTouch().getLabel());
        ((TextView) findViewById(R.id.txt_long_press)).setText(settings.getLongPress().getLabel());
    }

    @Override
    public void onClick(View view) {
        // A click on any view other than the first two rows counts as the long-press row.
        int gesture = view.getId() == R.id.rl_one_touch ? ONE_TOUCH : view.getId() == R.id.rl_double_touch ? DOUBLE_TOUCH : LONG_PRESS;
        startActivityForResult(new Intent(this, PickUpGestureActivity.class), gesture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the stored action as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        int type = data.getIntExtra("type", 0);
        String value = data.getStringExtra("data");
        // Any request code other than ONE_TOUCH and DOUBLE_TOUCH falls to the long-press branch.
        if (requestCode == ONE_TOUCH) {
            settings.setOneTouch(type, value);
        } else if (requestCode == DOUBLE_TOUCH) {
            settings.setDoubleTouch(type, value);
        } else {
            settings.setLongPress(type, value);
        }
        showActions();
    }
}
