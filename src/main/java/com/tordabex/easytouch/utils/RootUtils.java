package com.tordabex.easytouch.utils;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Finds the su binary and runs shell commands as root through it.
 */
public class RootUtils {
    private static final String TAG = RootUtils.class.getSimpleName();
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su"};
    private static RootUtils instance;

    public static synchronized RootUtils getInstance() {
        if (instance == null) {
            instance = new RootUtils();
        }
        return instance;
    }

    /**
     * This only checks that an su binary exists, not that su will grant access.
     */
    public static boolean hasRootAccess(Context context) {
        return isRootAvailable(context);
    }

    /**
     * True when an su binary is present in one of the usual places.
     */
    public static boolean isRootAvailable(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs su once with nothing to do, so that the device's root manager asks the user.
     */
    public static void requestRoot() {
        // "exit" makes su return at once, after the user has answered any prompt.
        getInstance().execute("exit");
    }

    /**
     * Runs the command in a root shell and waits for it to end.
     */
    public void execute(String command) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // The trailing exit ends the shell, so waitFor returns after the command instead of
            // blocking.
            os.writeBytes(command + "\nexit\n");
            os.flush();
            process.waitFor();
            os.close();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "root command failed: " + command, e);
        }
    }
}
