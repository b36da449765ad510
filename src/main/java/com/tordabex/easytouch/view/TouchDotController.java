/*
 * Keeps one floating touch dot on screen as an overlay window and swaps it for a shortcut panel
 * dialog or an ongoing notification. The int state records which of these is showing, and hide,
 * showTouchDot, createPanel and showNotification read it to decide what to remove before showing
 * the next view, then set it. Gestures on the dot arrive through touchDotListener and run the
 * ShortcutItem configured in SettingsManager, while panel key presses arrive through
 * keyClickListener. After a drag the dot is animated to a screen edge and its position saved, and
 * a two-second timer then dims it.
 */
package com.tordabex.easytouch.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.shortcut.ShortcutItem;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.utils.preferences.AppPreferences;

/**
 * Process-wide singleton from getInstance. It keeps the Context passed on the first call, and
 * every window it adds goes through the application context's WindowManager.
 */
public class TouchDotController {
    private static final String TAG = TouchDotController.class.getSimpleName();
    private static TouchDotController instance;
    /**
     * Guards the lazy creation of instance, so concurrent first calls build only one controller.
     */
    private static Object lock = new Object();
    /**
     * Shared by dragging, edge snapping and rotation handling. Because gravity is TOP|LEFT, x and
     * y are the dot's top-left offset in pixels from the screen's top-left corner.
     */
    private WindowManager.LayoutParams dotLayoutParams = null;
    private WindowManager.LayoutParams panelLayoutParams = null;
    private WindowManager windowManager = null;
    private TouchDotView touchDotView = null;
    private PanelView panelView = null;
    /**
     * Read in the constructor, when the dot is first created and on each configuration change. The
     * snap bands and edge targets are all computed from it.
     */
    private Point screenSize = new Point();
    private Context context;
    private Dialog panelDialog;
    private SettingsManager settings;
    /**
     * At most one fade is pending. A new fade or a touch-down cancels the previous one, so a stale
     * timer cannot dim the dot while it is being used.
     */
    private CountDownTimer fadeTimer;
    private NotificationManager notificationManager = null;

    //0: not display
    //1: display touch dot
    //2: display panel dialog
    //3: display panel notification
    private int state = 0;

    /**
     * Receives taps and long presses from the panel's keys and routes them to the three-argument
     * performAction or to the settings screen for that action.
     */
    private PanelView.OnKeyClickListener keyClickListener = new PanelView.OnKeyClickListener() {
        @Override
        public void onKeyClick(View v, int position, ShortcutItem item) {
            performAction(v, position, item);
        }

        @Override
        public void onKeyLongClick(int position, ShortcutItem item) {
            // Type 1 marks an app shortcut in the favourites. Long-pressing it clears that
            // favourite slot. The stored keys are 1-based, hence the increment, so position 0 maps
            // to "favor_item_type1".
            if (item.getType() == 1){
                position++;
                AppPreferences.getInstance(context).remove("favor_item_type" + position);
                AppPreferences.getInstance(context).remove("favor_item_data" + position);
                showPanel();

            }else{
                // The value must be a numeric string; a non-numeric value makes parseInt throw
                // NumberFormatException.
                int value = Integer.parseInt(item.getValue());
                // For these action values the dot replaces the panel before the action's settings
                // screen opens; other values leave the panel state as it is.
                if (value == 1
                        ||value == 11
                        ||value == 4
                        ||value == 7
                        ||value == 8
                        ||value == 5
                        ||value == 15
                        ||value == 23
                        ||value == 22
                        ||value == 17){
                    showTouchDot();
                }
                ShortcutItem.openSettingsForAction(context,position,item);
            }

        }
    };
    /**
     * Receives raw gestures from the dot view and turns them into window moves, fade control and
     * the configured tap, double-tap and hold actions.
     */
    private TouchDotView.OnTouchDotViewListener touchDotListener = new TouchDotView.OnTouchDotViewListener() {
        @Override
        public void onDotDragged(View v, int x, int y) {
            // Each drag event writes into the shared params and pushes them to the window
            // immediately, so the dot follows the finger.
            dotLayoutParams.x = x;
            dotLayoutParams.y = y;
            windowManager.updateViewLayout(v, dotLayoutParams);
            state=1;

        }

        @Override
        public void onDotDown(View v) {
            // Stops any pending fade and restores the configured transparency, so the dot is not
            // dimmed while the user touches it.
            if (fadeTimer != null)
                fadeTimer.cancel();
            ((TouchDotView) v).getTouchDotImageView().getDrawable().setAlpha(settings.getTouchDotTransparency());

        }

        @Override
        public boolean onDoubleTapDot() {
            // Returns false after running the configured action.
            performAction(settings.getDoubleTouch());
            return false;
        }

        @Override
        public void onDotReleased(View v, int x, int y) {
            // Snaps only when the dot is attached and visible; otherwise the release point is
            // saved as it is, with no animation.
            if(touchDotView.isShown()){
                snapToEdge(v, x, y);
            }else{
                settings.setTouchDotPosition(x,y);
            }
            // The release starts a new two-second fade countdown.
            fadeOutTouchDot(((TouchDotView) v).getTouchDotImageView());

        }

        @Override
        public void onDotTapped(View v, int x, int y) {
            performAction(settings.getOneTouch());
        }

        @Override
        public void onHoldStart() {
            performAction(settings.getLongPress());
        }
    };

    /**
     * Private; callers go through getInstance. The screen size read here is refreshed later when
     * the dot is created and on rotation.
     */
    private TouchDotController(Context context) {
        this.context = context;
        settings = SettingsManager.getInstance(context);
        dotLayoutParams = new WindowManager.LayoutParams();
        panelLayoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);


        windowManager.getDefaultDisplay().getSize(screenSize);
    }

    /**
     * Synchronized on lock, so the first Context passed in wins and the context argument of every
     * later call is ignored.
     */
    public static TouchDotController getInstance(Context context) {
        synchronized (lock) {
            if (instance == null)
                instance = new TouchDotController(context);
            return instance;
        }
    }

    /**
     * Undoes whichever view state names and always ends in state 0. In state 1 the dot is removed
     * only if it is still shown.
     */
    public void hide() {
        if (state == 1) {
            if (touchDotView.isShown()) {
                windowManager.removeView(touchDotView);
            }
        } else if (state == 2) {
            if (panelDialog != null)
                panelDialog.dismiss();
        } else if (state == 3) {
            notificationManager.cancel(MainAppService.notificationId);
        }
        state = 0;
    }

    public void show() {
        setupLayoutParams();
        showTouchDot();
    }

    /**
     * Both windows use the TYPE_SYSTEM_ERROR overlay type. Without focus they leave key input to
     * the app below, NOT_TOUCH_MODAL passes touches outside the window through to it, and
     * SHOW_WHEN_LOCKED keeps them over the lock screen. The dot starts at the saved position.
     */
    private void setupLayoutParams() {
        dotLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        dotLayoutParams.format = PixelFormat.RGBA_8888;
        dotLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        dotLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dotLayoutParams.x = settings.getTouchDotPosX();
        dotLayoutParams.y = settings.getTouchDotPosY();

        dotLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dotLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        panelLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        panelLayoutParams.format = PixelFormat.RGBA_8888;
        panelLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        panelLayoutParams.gravity = Gravity.CENTER;
        panelLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Lazily builds the dot view on first use, then does nothing further if the dot is already the
     * current view (state 1).
     */
    public void showTouchDot() {
        if (touchDotView == null) {
            windowManager.getDefaultDisplay().getSize(screenSize);
            createTouchDot();
        }
        if (state != 1) {
            if (state == 2) { //dismiss dialog and add touch dot
                if (panelDialog != null)
                    panelDialog.dismiss();

            }else if(state==3){
                notificationManager.cancel(MainAppService.notificationId);
            }

            // state is set to 1 only after addView, because hide() and createPanel() use state 1
            // to decide whether removeView is needed. Without the overlay permission the window is
            // refused and nothing is shown.
            try {
                windowManager.addView(touchDotView, dotLayoutParams);
            } catch (WindowManager.BadTokenException e) {
                state = 0;
                return;
            }
            state = 1;
            fadeOutTouchDot(touchDotView.getTouchDotImageView());
        }
    }

    /**
     * Builds a fresh PanelView through createPanel, which also removes the dot or notification,
     * and hosts it in a borderless, undimmed dialog that closes on an outside tap.
     */
    public void showPanelDialog(View v, int x, int y) {
        createPanel();

        panelDialog = new Dialog(context.getApplicationContext(), R.style.PauseDialog);
        panelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panelDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        panelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        panelDialog.setCanceledOnTouchOutside(true);
        panelDialog.setContentView(panelView);
        panelDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dialog is built on the application context, so it is given the overlay window type
        // here so it can be shown outside any activity.
        panelDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        panelDialog.show();
        // The dot returns on dismissal only if state is still 2. Paths that have already moved
        // state elsewhere, such as action 14 setting state 1, do not re-add it.
        panelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (state == 2) {
                    showTouchDot();
                }
            }
        });

        state = 2;
    }

    /**
     * Rescales the dot when the orientation changes while it is shown. screenSize is re-read
     * first, so the ratios use the new size. Both orientation branches apply the same mapping.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (touchDotView != null) {
            windowManager.getDefaultDisplay().getSize(screenSize);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && state == 1) {
                if (dotLayoutParams.y == 0) {
                    dotLayoutParams.x = dotLayoutParams.x * screenSize.x / screenSize.y;
                    dotLayoutParams.y = 0;
                } else if (dotLayoutParams.y == screenSize.x - touchDotView.getHeight()) {
                    dotLayoutParams.x = dotLayoutParams.x * screenSize.x / screenSize.y;
                    dotLayoutParams.y = screenSize.y - touchDotView.getHeight();
                } else {
                    // Side-edge case: y is scaled by the new height over the new width and x is
                    // pinned to the nearer side. Example: new size 1920x1080 and y=960 gives y =
                    // 960*1080/1920 = 540; x=0 is at most 1080/2, so x stays 0.
                    dotLayoutParams.y = dotLayoutParams.y * screenSize.y / screenSize.x;
                    if (dotLayoutParams.x <= screenSize.y / 2) {
                        dotLayoutParams.x = 0;
                    } else {
                        dotLayoutParams.x = screenSize.x - touchDotView.getWidth();
                    }
                }
                windowManager.updateViewLayout(touchDotView, dotLayoutParams);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && state == 1) {
                if (dotLayoutParams.y == 0) {
                    // Top-edge case: x is scaled by width over height. Example: x=540 on a new
                    // 1920x1080 screen gives 540*1920/1080 = 960.
                    dotLayoutParams.x = dotLayoutParams.x * screenSize.x / screenSize.y;
                    dotLayoutParams.y = 0;
                } else if (dotLayoutParams.y == screenSize.x - touchDotView.getHeight()) {
                    dotLayoutParams.x = dotLayoutParams.x * screenSize.x / screenSize.y;
                    dotLayoutParams.y = screenSize.y - touchDotView.getHeight();
                } else {
                    dotLayoutParams.y = dotLayoutParams.y * screenSize.y / screenSize.x;
                    if (dotLayoutParams.x <= screenSize.y / 2) {
                        dotLayoutParams.x = 0;
                    } else {
                        dotLayoutParams.x = screenSize.x - touchDotView.getWidth();
                    }
                }
                windowManager.updateViewLayout(touchDotView, dotLayoutParams);
            }
        }
    }

    /**
     * Re-shows the existing dialog, as after a favourite is removed by a long press, resetting the
     * grid to mode 3 and reloading the favourites. It does nothing until a panel has been built
     * once.
     */
    public void showPanel() {

        if (panelDialog != null && panelView != null) {

            panelDialog.show();

            panelView.showGridView(3);
            panelView.refreshFavorKeys();

            state = 2;

        }
    }


    /**
     * Sizes the dot icon from the saved size setting when the view is created.
     */
    private void createTouchDot() {
        touchDotView = new TouchDotView(context);
        touchDotView.setOnTouchDotViewListener(touchDotListener);
        ImageView touchDotImageView = touchDotView.getTouchDotImageView();
        int touchDotSizeValue = settings.getTouchDotSize();
        DeviceUtils.setIconSize(context, touchDotImageView, touchDotSizeValue);
    }

    /**
     * Applies changed size and transparency settings to the current dot. It assumes the dot view
     * has already been created by showTouchDot.
     */
    public void refreshTouchDot() {
        ImageView touchDotImageView = touchDotView.getTouchDotImageView();
        int touchDotSizeValue = settings.getTouchDotSize();
        DeviceUtils.setIconSize(context, touchDotImageView, touchDotSizeValue);
        touchDotImageView.setImageAlpha(settings.getTouchDotTransparency());
    }

    /**
     * Makes a new PanelView on each call and starts its key loads. If the panel is not already the
     * current view (state 2), it removes the dot or cancels the notification so that only one of
     * them is visible.
     */
    private void createPanel() {
        panelView = new PanelView(context);
        panelView.setOnKeyClickListener(keyClickListener);
        panelView.refreshKeyList();
        panelView.loadSettingKeysAsync();
        panelView.loadFavorKeysAsync();

        if (state != 2) { //create panel dialog
            if (state == 1) {//touch dot is shown
                windowManager.removeView(touchDotView);
            }else if(state==3){
                notificationManager.cancel(MainAppService.notificationId);
            }
        }
    }

    // Handles the action configured for a touch dot gesture
    private void performAction(ShortcutItem item) {
        // Action 0 does nothing, 25 opens the panel dialog, 26 replaces the dot with the
        // notification, and every other value goes to ShortcutItem.performAction with position 0.
        if (Integer.parseInt(item.getValue()) == 0) {//action nothing
        } else if (Integer.parseInt(item.getValue()) == 25) {
            showPanelDialog(null, 0, 0);
        } else if (Integer.parseInt(item.getValue()) == 26) {
            showNotification();

        } else {
            ShortcutItem.performAction(context, 0, item);
        }
    }

    /**
     * Handles a key tapped in the panel, keyed by type: 1 is an app, stored as
     * "package:activity"; 2 is a system action; and 3 switches the grid mode.
     */
    private void performAction(final View view, int position, ShortcutItem item) {
        // Switches on the item type: 1 launches an app, 2 handles a system action, 3 changes the
        // grid mode, and any other type is ignored.
        switch (item.getType()) {
            case 1:
                String value = item.getValue();
                if (!DeviceUtils.isEmpty(value)) {
                    // The value must split into exactly two parts, package then activity class,
                    // such as "com.a:com.a.Main". A value without a colon or with more than one is
                    // ignored.
                    String[] strings = value.split(":");
                    if (strings != null && strings.length == 2) {
                        Intent launchIntent = new Intent();
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.setComponent(new ComponentName(strings[0], strings[1]));
                        context.getApplicationContext()
                                .startActivity(launchIntent);
                        // After the launch the dot replaces the panel.
                        showTouchDot();
                    }
                }
                break;
            case 2:
                // state is set to 1 before the dismiss so that the dismiss listener does not call
                // showTouchDot.
                if (Integer.parseInt(item.getValue()) == 14) {
                    state=1;
                    if(panelDialog!=null)
                    panelDialog.dismiss();

                } else if (Integer.parseInt(item.getValue()) == 8
                        || Integer.parseInt(item.getValue()) == 11
                        || Integer.parseInt(item.getValue()) == 6
                        || Integer.parseInt(item.getValue()) == 21
                        || Integer.parseInt(item.getValue()) == 23
                        || Integer.parseInt(item.getValue()) == 22
                        || Integer.parseInt(item.getValue()) == 1
                        || Integer.parseInt(item.getValue()) == 2
                        || Integer.parseInt(item.getValue()) == 3
                        || Integer.parseInt(item.getValue()) == 16) {
                    //hide panel
                    showTouchDot();

                } else if (Integer.parseInt(item.getValue()) == 20) {
                    // Spins child 0 of the tapped key view and hides child 1 while it turns. The
                    // key view must be a ViewGroup with at least two children.
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            ((ViewGroup)(view)).getChildAt(1).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if(panelDialog!=null){

                            }

                            ((ViewGroup)(view)).getChildAt(1).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ((ViewGroup)(view)).getChildAt(0).startAnimation(animation);
                }
                // Every type-2 value, including 14 and 20 handled above, is still passed on to
                // ShortcutItem.performAction.
                ShortcutItem.performAction(context, position, item);
                // After these actions the key list and setting keys are reloaded, and the adapters
                // are then notified for every type-2 action.
                if (Integer.parseInt(item.getValue()) == 5
                        || Integer.parseInt(item.getValue()) == 13
                        || Integer.parseInt(item.getValue()) == 12
                        || Integer.parseInt(item.getValue()) == 15) {
                    panelView.refreshKeyList();
                    panelView.refreshSettingKeys();
                }
                panelView.notifyAllAdapters();
                break;
            case 3:
                switchPanelMode(item.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Maps mode values to grid layouts: 17 gives 2, 18 gives 3 and 19 gives 1. Other numbers are
     * ignored, an empty value is skipped, and a non-numeric one throws NumberFormatException.
     */
    private void switchPanelMode(String value) {
        if (!DeviceUtils.isEmpty(value)) {
            switch (Integer.parseInt(value)) {
                case 17:
                    panelView.showGridView(2);
                    break;
                case 18:
                    panelView.showGridView(3);
                    break;
                case 19:
                    panelView.showGridView(1);
                    break;
            }
        }

    }

    /**
     * hide() removes the current view first, and state is then set to 3, so a later showTouchDot
     * or hide knows to cancel this notification.
     */
    private void showNotification(){
        hide();
        state=3;
        String title = context
                .getString(R.string.touch_dot_is_here_title);
        String contentText = context.getString(R.string.str_notification_back_screen);

        Intent mainIntent = new Intent("com.tordabex.easytouch.assistive_notify_action");

        // A tap on the notification starts a service with the custom action instead of an
        // activity, and FLAG_UPDATE_CURRENT reuses any existing pending intent for request code 0.
        PendingIntent pi = PendingIntent.getService(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The launcher icon is decoded at full size and scaled to the size_notification dimension
        // for the large icon.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        Notification notification = new NotificationCompat.Builder(
                context).setTicker(title)
                .setContentTitle(title).setContentText(contentText)
                .setSmallIcon(R.drawable.ic_small_notification)
                .setLargeIcon(Bitmap.createScaledBitmap(icon,(int)context.getResources().getDimension(R.dimen.size_notification),(int)context.getResources().getDimension(R.dimen.size_notification),true))
                .setContentIntent(pi)
                .setOngoing(true).build();


        // FLAG_NO_CLEAR together with setOngoing keeps clear-all from removing the notification.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;

        // Posted under the service's notification id, the same id that hide, showTouchDot and
        // createPanel cancel.
        notificationManager.notify(MainAppService.notificationId, notification);


    }

    /**
     * A dot released exactly on a side edge is saved without animation. Example on a 1080x1920
     * screen with a 100x100 dot: y > 1628 with 108 < x < 872 goes to the bottom; y < 192 in that x
     * range goes to the top; otherwise x=400 gives 50+400=450 <= 540, so it goes to the left edge.
     */
    private void snapToEdge(final View v, int x, int y) {

        if (x==0||x==(screenSize.x - v.getWidth())) {
            settings.setTouchDotPosition(x, y);

        } else {
            // 1: left, 2: right, 3: bottom, 4: top
            if (y > screenSize.y * 9 / 10 - v.getHeight()&& x>screenSize.x * 1 / 10&&x<screenSize.x * 9 / 10 - v.getWidth())
                animateToEdge(3, v, x, y);
            else if (y < screenSize.y * 1 / 10&& x>screenSize.x * 1 / 10&&x<screenSize.x * 9 / 10 - v.getWidth())
                animateToEdge(4, v, x, y);
            else {
                if (v.getWidth() / 2 + x <= screenSize.x / 2)
                    animateToEdge(1, v, x, y);
                else if (v.getWidth() / 2 + x > screenSize.x / 2)
                    animateToEdge(2, v, x, y);
            }

        }
    }

    /**
     * Shows the dot at the configured alpha, then after 2000 ms drops it to 60 if that alpha is
     * above 45 and otherwise keeps it. For example, 255 becomes 60 and 30 stays 30. The 5 ms ticks
     * do nothing.
     */
    private void fadeOutTouchDot(final View view) {
        final int alpha = settings.getTouchDotTransparency();
        ((ImageView) view).getDrawable().setAlpha(settings.getTouchDotTransparency());
        if (fadeTimer != null)
            fadeTimer.cancel();
        fadeTimer = new CountDownTimer(2000, 5) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                ((ImageView) view).getDrawable().setAlpha(alpha > 45 ? 60 : alpha);
            }
        }.start();


    }


    /**
     * Animates the dot over 250 ms from where it was released to the chosen edge, using the
     * location codes from snapToEdge. Only the coordinate for that edge changes, and the other
     * holder runs from the current value to itself.
     */
    private void animateToEdge(int location, final View view, int currentX, int currentY) {

        PropertyValuesHolder holderX = null;
        PropertyValuesHolder holderY = null;
        ValueAnimator animator = null;
        switch (location) {
            case 1:
                holderX = PropertyValuesHolder.ofInt("posX", currentX, 0);
                holderY = PropertyValuesHolder.ofInt("posY", currentY, currentY);
                break;
            case 2:
                holderX = PropertyValuesHolder.ofInt("posX", currentX,
                        screenSize.x - view.getWidth());
                holderY = PropertyValuesHolder.ofInt("posY", currentY, currentY);
                break;
            case 3:
                holderX = PropertyValuesHolder.ofInt("posX", currentX, currentX);
                holderY = PropertyValuesHolder.ofInt("posY", currentY,
                        screenSize.y - view.getHeight());
                break;
            case 4:
                holderX = PropertyValuesHolder.ofInt("posX", currentX, currentX );
                holderY = PropertyValuesHolder.ofInt("posY", currentY, 0);
                break;
        }
        animator = ValueAnimator.ofPropertyValuesHolder(holderX, holderY);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Each frame writes into the shared params. The window is updated only while the
                // view is shown, so a dot removed mid-animation is not touched.
                dotLayoutParams.x = (Integer) animation.getAnimatedValue("posX");
                dotLayoutParams.y = (Integer) animation.getAnimatedValue("posY");
                if (view != null && view.isShown()) {
                    windowManager.updateViewLayout(view, dotLayoutParams);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The final position is read back from the shared params and saved, so a later
                // setupLayoutParams places the dot there.
                settings.setTouchDotPosition(dotLayoutParams.x, dotLayoutParams.y);

            }
        });
        animator.setDuration(250);
        animator.start();
    }

}
