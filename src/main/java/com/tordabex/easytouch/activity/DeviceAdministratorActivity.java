package com.tordabex.easytouch.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.receiver.MyDeviceAdminReceiver;

/**
 * Asks the user to make the app a device administrator, so that the lock key can lock the screen,
 * and closes when the system screen returns.
 */
public class DeviceAdministratorActivity extends Activity {
    private static final int REQUEST_ADD_ADMIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // The component must be the receiver declared as device admin. The explanation string is
        // shown on the system consent screen.
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, MyDeviceAdminReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.str_device_admin_explanation));
        startActivityForResult(intent, REQUEST_ADD_ADMIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes on any result, whether granted or refused. This window exists only to host the
        // request.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
