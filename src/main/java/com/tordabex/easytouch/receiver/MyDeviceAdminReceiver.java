package com.tordabex.easytouch.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin component whose force-lock policy lets the lock key call lockNow.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}
