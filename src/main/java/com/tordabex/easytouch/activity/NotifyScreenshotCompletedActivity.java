package com.tordabex.easytouch.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tordabex.easytouch.utils.SettingsManager;

import java.io.File;

/**
 * The delete action of the screenshot notification: deletes the file named by the "path" extra,
 * cancels the notification and closes, with no screen of its own.
 */
public class NotifyScreenshotCompletedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        // Without a path nothing is deleted, but the notification is still cancelled and the
        // window closes.
        if (path != null) {
            new File(path).delete();
        }
        SettingsManager.getInstance(getApplicationContext()).cancelNotification();
        finish();
    }
}
