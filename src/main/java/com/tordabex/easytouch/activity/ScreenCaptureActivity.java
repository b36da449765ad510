/*
 * Takes one screenshot. It asks the user for screen-capture consent, mirrors the display into an
 * ImageReader, copies the first frame into a Bitmap, writes it out as a PNG and passes the path to
 * the media scanner. A denial and a finished capture both end in done(), which shows the touch dot
 * again and closes the activity. The projection, virtual display and reader are fields because the
 * image callback releases them after the first frame.
 */
package com.tordabex.easytouch.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.view.TouchDotController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Captures the screen once through MediaProjection, saves it as a PNG under Pictures/Screenshots
 * and hands it to the media scanner; the touch dot, hidden by the screenshot action, comes back.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureActivity extends Activity {
    private static final String TAG = ScreenCaptureActivity.class.getSimpleName();
    private static final int REQUEST_CAPTURE = 1;

    private MediaProjectionManager projectionManager;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The system consent screen answers in onActivityResult with this request code.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The projection is created only when the user granted capture; on a denial or a missing
        // result it stays null and the activity ends at once.
        if (resultCode == Activity.RESULT_OK && data != null) {
            projection = projectionManager.getMediaProjection(resultCode, data);
        }
        if (projection == null) {
            done();
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics give the full physical display, system bars included, so the shot covers
        // the whole screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // A reader that holds a single image is enough, since only the first frame is kept.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        virtualDisplay = projection.createVirtualDisplay("screenshot", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                // Rows in the buffer can be longer than the visible width. With width 1080, 4
                // bytes per pixel and a row stride of 4352 bytes, the padding is 32 bytes, so the
                // bitmap is made 1088 pixels wide to take the buffer as it is, and it is then
                // cropped back to 1080.
                int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
                Bitmap padded = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
                padded.copyPixelsFromBuffer(buffer);
                // The pixels are already in the bitmap, so the image can go back to the reader.
                image.close();
                Bitmap screen = Bitmap.createBitmap(padded, 0, 0, width, height);
                // The listener is removed and the display and projection are stopped, so no
                // further frames arrive and capture ends with this one.
                imageReader.setOnImageAvailableListener(null, null);
                virtualDisplay.release();
                projection.stop();
                String path = save(screen);
                if (path != null) {
                    SettingsManager.getInstance(getApplicationContext()).scanMediaFile(getApplicationContext(), path, false);
                }
                done();
            }
        }, new Handler());
    }

    private String save(Bitmap screen) {
        // A directory that cannot be made, or a write that fails, gives null, and the media scan
        // is then skipped.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "Failed to create file storage directory.");
            return null;
        }
        File file = new File(dir, "Screenshot_" + DeviceUtils.getTimestamp() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "Failed to save the screenshot", e);
            return null;
        }
    }

    private void done() {
        TouchDotController.getInstance(getApplicationContext()).show();
        finish();
    }
}
