// Stand-in for the in-app billing service: it always answers unpaid. Only a test's own call to
// setPurchasedForTest may report a purchase.
package com.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class a {
    private static boolean purchased = false;
    private final b listener;

    private a(b listener) {
        this.listener = listener;
    }

    /** For tests only: what the stand-in reports on connect and on a purchase request. */
    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }

    private void report() {
        if (purchased) {
            listener.e();
        } else {
            listener.d();
        }
    }

    /** Connects and reports the purchase state. */
    public void a() {
        report();
    }

    public void b() {
    }

    public void c() {
    }

    /** Handles an activity result of the purchase flow; there is none here. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Purchase request: answered with the purchase state; true, the request was taken. */
    public boolean a(Activity activity) {
        report();
        return true;
    }

    public static class a_2 {
        private b listener;

        public a_2(Context context) {
        }

        public a_2 a(String sku) {
            return this;
        }

        public a_2 a(b listener) {
            this.listener = listener;
            return this;
        }

        public a a() {
            return new a(listener);
        }
    }
}
