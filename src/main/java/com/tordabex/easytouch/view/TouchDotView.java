/*
 * A LinearLayout showing one icon that turns touches into calls on a single
 * OnTouchDotViewListener. onTouchEvent passes each event to a GestureDetector whose listener
 * reports down, drag, long press, double tap and confirmed single tap. After that, onTouchEvent
 * itself reports an ACTION_UP as a release unless a callback set ignorePressUp during the gesture.
 * Drag and release offsets are the raw screen point minus half the view's width and minus its full
 * height. None of these callbacks is made while no listener is set.
 */
package com.tordabex.easytouch.view;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.utils.SettingsManager;

public class TouchDotView extends LinearLayout {
    private static final String TAG = TouchDotView.class.getSimpleName();
    private Context mContext;

    private long pressStartTime = 0;

    /**
     * Data last tap
     */
    private long lastTapTime = 0;

    /**
     * Detect if is long press
     */
    private boolean longPressed = false;

    /**
     * Set by tap, double tap and long press so the following ACTION_UP does not also report a
     * release; cleared when a new press or a drag starts.
     */
    private boolean ignorePressUp = false;

    /**
     * The image touch dot
     */
    private ImageView topViewIconImage;

    private Handler handler = new Handler();

    /**
     * Handle action for long press
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (mTouchDotViewListener != null) {
                mTouchDotViewListener.onHoldStart();
            }
        }
    };

    private SettingsManager appSettings;
    /**
     * Listener dot view
     */
    private OnTouchDotViewListener mTouchDotViewListener;
    private GestureDetector gestureDetector;


    public TouchDotView(Context context) {
        super(context);
        mContext = context;
        appSettings = SettingsManager.getInstance(context);
        initView();
    }

    /**
     * Init view
     */
    private void initView() {
        // gestureListener is an instance field initialised before the constructor body runs, so it
        // is already set when the detector is built.
        gestureDetector = new GestureDetector(mContext, gestureListener);
        inflate(mContext, R.layout.touch_dot_view, this);
        findViews();
    }

    private void findViews() {
        topViewIconImage = (ImageView) findViewById(R.id.top_view_icon);
    }

    /**
     * Set the selected touch dot icon on the image
     * @return the touch dot image view
     */
    public ImageView getTouchDotImageView() {
        // Reloads the icon from the current setting on each call, so a changed choice shows the
        // next time the view is fetched.
        topViewIconImage.setImageResource(appSettings.getTouchDotIconSelected());
        return topViewIconImage;
    }

    public void setOnTouchDotViewListener(OnTouchDotViewListener listener) {
        this.mTouchDotViewListener = listener;
    }
    /**
     * Touch Listener
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {

            if (mTouchDotViewListener != null) {
                // Set animation when touch dot
                Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_blink);
                topViewIconImage.startAnimation(scaleAnimation);
                mTouchDotViewListener.onDotDown(TouchDotView.this);
            }
            return false;
        }


        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {

            if (mTouchDotViewListener != null) {
                // A drag clears the flag, so the ACTION_UP that ends it is reported through
                // onDotReleased.
                ignorePressUp = false;

                int viewWidth = getWidth();
                int viewHeight = getHeight();
                int viewCenter = viewWidth / 2;

                // Example: with a 100 by 100 view and a raw point of (500, 800), the offsets are
                // (450, 700). Used as a top-left corner, they put the view's horizontal centre and
                // bottom edge at the finger.
                int topViewX = (int) (moveEvent.getRawX() - viewCenter);
                int topViewY = (int) (moveEvent.getRawY() - viewHeight);

                mTouchDotViewListener.onDotDragged(TouchDotView.this, topViewX, topViewY);

                return true;
            }

            return false;
        }


        @Override
        public void onLongPress(MotionEvent event) {

            if (mTouchDotViewListener != null) {
                mTouchDotViewListener.onHoldStart();
                // Suppresses onDotReleased for the ACTION_UP that ends this hold.
                ignorePressUp = true;
            }
        }


        @Override
        public boolean onDoubleTap(MotionEvent event) {

            // The detector calls this on the second tap's ACTION_DOWN, after onTouchEvent has
            // cleared the flag. Setting it here keeps that tap's release from being reported.
            if (mTouchDotViewListener != null) {
                mTouchDotViewListener.onDoubleTapDot();
                ignorePressUp = true;
                return true;
            }

            return false;
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {

            if (mTouchDotViewListener != null) {
                // Zero offsets are passed, not a position. This fires only after the double-tap
                // timeout, so the release for this tap's ACTION_UP has already been sent.
                mTouchDotViewListener.onDotTapped(TouchDotView.this, 0, 0);
                ignorePressUp = true;
                return true;
            }

            return false;
        }
    };

    /**
     * Touch listener
     */
    public interface OnTouchDotViewListener {
        /**
         * The return value is not read by this view.
         */
        boolean onDoubleTapDot();
        void onDotTapped(View v, int xOffset, int yOffset);
        void onDotDragged(View v, int xOffset, int yOffset);
        void onDotDown(View v);
        void onHoldStart();
        /**
         * Sent for each ACTION_UP unless a double tap or long press in that gesture set
         * ignorePressUp, including the end of a drag and of a single tap.
         */
        void onDotReleased(View v, int xOffset, int yOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is confirmed only after its ACTION_UP, so its flag must not outlive the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) ignorePressUp = false;
        // The flag is cleared before the detector sees ACTION_DOWN so that onDoubleTap, which runs
        // inside this call, can set it again.
        boolean handled = gestureDetector.onTouchEvent(event);
        // ACTION_UP reports the release position with the same centre and bottom offsets as a
        // drag.
        if ((event.getAction() == MotionEvent.ACTION_UP) && (mTouchDotViewListener != null) && !ignorePressUp) {
            ignorePressUp = false;

            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int viewCenter = viewWidth / 2;

            int topViewX = (int) (event.getRawX() - viewCenter);
            int topViewY = (int) (event.getRawY() - viewHeight);

            mTouchDotViewListener.onDotReleased(this, topViewX, topViewY);
        }

        return handled;
    }
}
