/*
 * Covers the screen in black and listens for a fingerprint while it is in front; it finishes only
 * on a successful match.
 */
package com.tordabex.easytouch.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;

/**
 * Black full screen that the lock key opens; it stays until a fingerprint is authenticated.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ScreenSaverActivity extends Activity {
    private CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View black = new View(this);
        black.setBackgroundColor(0xFF000000);
        setContentView(black);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new signal is made on each resume, because the one from onPause has been cancelled.
        // The call passes no crypto object, flags 0 and no handler. Only success is handled, so a
        // failed finger leaves the screen as it is.
        cancellationSignal = new CancellationSignal();
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                finish();
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening when the activity leaves the front; onResume starts it again.
        cancellationSignal.cancel();
    }

    @Override
    public void onBackPressed() {
        // stays until a fingerprint is authenticated
    }
}
