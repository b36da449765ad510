/*
 * Main settings screen for the floating assistive-touch feature. onCreate builds the billing and
 * ad helpers, starts MainAppService with its start action, records the feature as enabled and then
 * wires the screen in initViews. Every row shares the onClick handler. Some rows act at once, and
 * others open their screen only from an interstitial's onAdFinished callback. Settings are read
 * and written through SettingsManager.getInstance, and lifecycle methods forward to the ad helpers
 * and billingHelper. The callbacks d and e write the premium flag and show or hide the remove-ads
 * row to match.
 */
package com.tordabex.easytouch.activity;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.activity.ads.AdCallback;
import com.tordabex.easytouch.activity.ads.AdMobHelper;
import com.tordabex.easytouch.activity.ads.FacebookAdHelper;
import com.tordabex.easytouch.activity.colorpicker.ColorPickerDialog;
import com.tordabex.easytouch.receiver.MyDeviceAdminReceiver;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;
import com.b.a.a.a;
import com.b.a.a.b;
import com.b.a.a.c;
import com.b.a.a.d;

/**
 * Implementing View.OnClickListener lets one switch on view ID in onClick serve all fourteen rows
 * registered in initViews. The other interface's callbacks are the single-letter methods at the
 * end of the class.
 */
public class AssistiveTouchActivity extends BaseActivity implements View.OnClickListener, b {
    private static final String TAG = AssistiveTouchActivity.class.getSimpleName();
    /**
     * Fetched once in initFields. Several listeners instead call SettingsManager.getInstance with
     * the application context each time they run.
     */
    private SettingsManager settings;
    /**
     * Set to this activity in initFields, so code inside anonymous listener classes can build
     * intents, toasts and resource lookups without qualifying the outer instance.
     */
    private Context context;
    /**
     * These row fields stay null until initViews runs after setContentView. onClick,
     * openAutostartSettings and the callbacks d and e all read them later.
     */
    private RelativeLayout floatingMenuLayoutRow, floatingMenuColorRow, floatingIconSizeRow, floatingMoreIconRow, uninstallRow, shareRow, rateRow;
    private RelativeLayout removeAdsRow, floatingIconGestureRow, enableRow, initialSetupRow, privacyPolicyRow, updateVersionRow, enableSmartChargingRow;
    private SwitchCompat enableSwitch, smartChargingSwitch, screensaverSwitch;
    private String packageName;
    private ImageView currentColorView;
    /**
     * Kept so showInitialSetupDialog can tell whether a tips dialog is already on screen. It is
     * reset to null when show() fails.
     */
    private Dialog initialSetupDialog;
    private FacebookAdHelper fbAdManager;
    private AdMobHelper admobAdManager;
    /**
     * Created first in onCreate, then called from onStart, onStop, onDestroy, onActivityResult and
     * the upgrade button of the remove-ads dialog.
     */
    protected a billingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //instance billing
        billingHelper = new a.a_2(this).a("com.tordabex.easytouch.removeads").a(AssistiveTouchActivity.this).a();
        // Must run before anything that reads settings or context, which includes initViews and
        // openAutostartSettings further down.
        initFields();
        packageName = getPackageName();
        // ads
        admobAdManager = new AdMobHelper(AssistiveTouchActivity.this);
        // Both ad helpers are created before setContentView and initViews, because initViews hands
        // them the native ad containers and requests an interstitial.
        fbAdManager = new FacebookAdHelper(AssistiveTouchActivity.this);
        fbAdManager.loadInterstitial();
        // The layout has to be set before initViews, because every findViewById there and in
        // openAutostartSettings depends on it.
        setContentView(R.layout.activity_main);
        // start service
        startService(new Intent(this, MainAppService.class).setAction("com.tordabex.easytouch.assistive_start_action"));
        // Written before initViews, so when initViews reads isAssistiveEnabled the enable switch
        // comes up checked. Because setChecked runs before the switch's listener is attached, this
        // initial state sends no second start or stop intent.
        settings.setAssistiveEnabled(true);
        initViews();
        // The autostart prompt opens with the "don't show again" box visible. It keeps coming back
        // on each creation until the user ticks the box and confirms with the know button.
        if (!settings.isDontShowAgain()) {
            openAutostartSettings(true);
        }
        // autostart setup is only offered on xiaomi and oppo devices
        if (!(Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("oppo"))) {
            // openAutostartSettings already hides this row on other makers. This check still
            // matters when the prompt was skipped because the dont-show-again flag is set.
            initialSetupRow.setVisibility(View.GONE);
            findViewById(R.id.divider_initial).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly. The activity finishes
        // only through one of the rate dialog's two buttons, and cancelling by touching outside
        // leaves it open.
        showRateDialog();
    }

    public void showRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // A transparent window background removes the default dialog frame, so only the custom
        // layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_rate);
        TextView noButton = (TextView)dialog.findViewById(R.id.btn_quit);
        TextView yesButton = (TextView)dialog.findViewById(R.id.btn_rate);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissing first and then finishing closes both the dialog and the activity,
                // which is how back press ends this screen without rating.
                finish();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getApplicationContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                // The intent is started from the application context, which is not an activity, so
                // NEW_TASK is required for the start to be accepted.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(i);
                // Records that the rate button was tapped. Nothing checks whether the store page
                // actually opened.
                settings.setRate(true);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (admobAdManager != null) {
            admobAdManager.resume();
        }
    }

    @Override
    protected void onPause() {
        if (admobAdManager != null) {
            admobAdManager.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with billingHelper.b in onStop, so these calls bracket the time the activity is
        // visible.
        billingHelper.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        billingHelper.b();
    }

    @Override
    public void onDestroy() {
        if (admobAdManager != null) {
            admobAdManager.destroy();
        }
        fbAdManager.destroy();
        super.onDestroy();
        // Called after super.onDestroy and after both ad helpers are released.
        billingHelper.c();
        DeviceUtils.clearLauncherCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Pass on the activity result to the billing helper for handling
        if (!billingHelper.a(requestCode, responseCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, responseCode, data);
        }
    }

    private void initFields() {
        // Assigning context here rather than at use sites means listeners created later all see
        // the same activity reference.
        context = this;
        settings = SettingsManager.getInstance(this);
    }

    private void initViews() {
        // set background color icon
        ((ImageView) findViewById(R.id.img_floating_menu_layout)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_floating_menu_color)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_floating_more_icon)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_floating_icon_size)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_uninstall)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.icon_rate)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.icon_share)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.icon_remove_ads)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_floating_icon_gesture)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_enable)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_initial_setup)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_priacy_policy)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_update_version)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_smart_charging)).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // The rows are looked up after the icon backgrounds are tinted with the primary color.
        // Each one is registered with onClick further below.
        floatingMenuLayoutRow = (RelativeLayout) findViewById(R.id.rl_floating_menu_layout);
        floatingMenuColorRow = (RelativeLayout) findViewById(R.id.rl_floating_menu_color);
        floatingIconSizeRow = (RelativeLayout) findViewById(R.id.rl_floating_icon_size);
        floatingMoreIconRow = (RelativeLayout) findViewById(R.id.rl_floating_more_icon);
        uninstallRow = (RelativeLayout) findViewById(R.id.rl_uninstall);
        shareRow = (RelativeLayout) findViewById(R.id.rl_share);
        rateRow = (RelativeLayout) findViewById(R.id.rl_rate);
        removeAdsRow = (RelativeLayout) findViewById(R.id.rl_remove_ads);
        floatingIconGestureRow = (RelativeLayout) findViewById(R.id.rl_floating_icon_gesture);
        enableRow = (RelativeLayout) findViewById(R.id.rl_enable);
        initialSetupRow = (RelativeLayout) findViewById(R.id.rl_initial_setup);
        privacyPolicyRow = (RelativeLayout) findViewById(R.id.rl_priacy_policy);
        updateVersionRow = (RelativeLayout) findViewById(R.id.rl_update_version);
        enableSwitch = (SwitchCompat) findViewById(R.id.sw_enable);

        // Kept as a local because only the click registration below needs the row. The switch
        // itself is a field because onClick toggles it.
        RelativeLayout screensaverRow = (RelativeLayout) findViewById(R.id.rl_screensaver_layout);
        screensaverSwitch = (SwitchCompat) findViewById(R.id.switch_enable_screensaver);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // writes nothing back to settings.
        screensaverSwitch.setChecked(SettingsManager.getInstance(getApplicationContext()).isShowScreensaver());
        screensaverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsManager.getInstance(getApplicationContext()).setShowScreensaver(isChecked);
            }
        });
        // The screensaver card is shown only where DeviceUtils reports a fingerprint sensor.
        // Without one, the screensaver switch stays hidden even though it was just initialised.
        if (DeviceUtils.isFingerprintAvailable(getApplicationContext())) {
            findViewById(R.id.card_screensaver).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.card_screensaver).setVisibility(View.GONE);
        }

        // blink animation
        Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
        ((ImageView) findViewById(R.id.icon_remove_ads)).startAnimation(blink);
        ((ImageView) findViewById(R.id.img_update_version)).startAnimation(blink);

        // current panel color
        currentColorView = (ImageView) findViewById(R.id.img_current_color);
        // The preview square starts from the stored panel color. showColorPicker repaints it
        // whenever a new color is picked.
        currentColorView.setBackgroundColor(SettingsManager.getInstance(context).getTouchPanelColor());

        enableSmartChargingRow = (RelativeLayout) findViewById(R.id.rl_enable_smart_charging);
        smartChargingSwitch = (SwitchCompat) findViewById(R.id.switch_enable_smart_charging);

        // Unlike the screensaver switch, this listener is attached before setChecked. If the
        // stored value is true, setChecked(true) fires the listener and writes true straight back,
        // which leaves the setting unchanged.
        smartChargingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SettingsManager.getInstance(getApplicationContext()).setShowBatteryCharging(b);
            }
        });
        // The smart-charging row and its divider are shown only while the setting is off. For
        // example, after the user turns it on, the next build of this screen finds true and takes
        // the else branch, which hides the row. Both branches set the switch to the stored value.
        if (!(SettingsManager.getInstance(getApplicationContext()).isShowBatteryCharging())) {
            smartChargingSwitch.setChecked(SettingsManager.getInstance(getApplicationContext()).isShowBatteryCharging());
            enableSmartChargingRow.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_smart_charging).setVisibility(View.VISIBLE);
        } else {
            smartChargingSwitch.setChecked(SettingsManager.getInstance(getApplicationContext()).isShowBatteryCharging());
            enableSmartChargingRow.setVisibility(View.GONE);
            findViewById(R.id.divider_smart_charging).setVisibility(View.GONE);
        }
        // listener
        enableSmartChargingRow.setOnClickListener(this);
        // Every row below shares the single onClick handler, which tells them apart by view ID.
        floatingMenuLayoutRow.setOnClickListener(this);
        floatingMenuColorRow.setOnClickListener(this);
        floatingIconSizeRow.setOnClickListener(this);
        floatingMoreIconRow.setOnClickListener(this);
        uninstallRow.setOnClickListener(this);
        shareRow.setOnClickListener(this);
        rateRow.setOnClickListener(this);
        removeAdsRow.setOnClickListener(this);
        floatingIconGestureRow.setOnClickListener(this);
        enableRow.setOnClickListener(this);
        initialSetupRow.setOnClickListener(this);
        privacyPolicyRow.setOnClickListener(this);
        updateVersionRow.setOnClickListener(this);
        screensaverRow.setOnClickListener(this);

        // Read after onCreate stored true, so the switch starts checked. The listener is attached
        // only afterwards, so nothing fires yet.
        enableSwitch.setChecked(settings.isAssistiveEnabled());
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked sends the start action to MainAppService. Unchecked sends the stop
                // action and also asks the Facebook helper to load a fresh interstitial.
                if (b) {
                    // start service
                    startService(new Intent(context, MainAppService.class)
                            .setAction("com.tordabex.easytouch.assistive_start_action"));
                    Toast.makeText(context, getResources().getString(R.string.str_enabled), Toast.LENGTH_SHORT).show();

                } else {
                    startService(new Intent(context, MainAppService.class).setAction("com.tordabex.easytouch.assistive_stop_action"));
                    Toast.makeText(context, getResources().getString(R.string.str_disabled), Toast.LENGTH_SHORT).show();
                    fbAdManager.loadInterstitial();
                }
                // lock and unlock icon
                settings.setViewEnabledRecursive(findViewById(R.id.card_menu), b);
                settings.setViewEnabledRecursive(findViewById(R.id.card_icon), b);
                settings.setViewEnabledRecursive(findViewById(R.id.card_screensaver), b);

                // The new state is persisted only after the service intent and the card updates.
                settings.setAssistiveEnabled(b);
            }
        });

        // native ads
        admobAdManager.showLargeNativeAd((LinearLayout) findViewById(R.id.native_ad_admob_1));
        fbAdManager.loadNativeAd((LinearLayout) findViewById(R.id.native_ad_fb_1));
        admobAdManager.showLargeNativeAd((LinearLayout) findViewById(R.id.native_ad_admob_2));

        // An interstitial is requested each time initViews runs, that is on every onCreate. Its
        // callback does nothing here.
        admobAdManager.showInterstitial(new AdCallback() {
            @Override
            public void onAdFinished() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Row IDs are matched here. Unknown IDs fall through to the empty default.
        switch (view.getId()) {
            case R.id.rl_floating_menu_layout:
                // The panel layout screen opens only when the ad helper calls onAdFinished. If
                // that callback never runs, the tap has no effect.
                admobAdManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        Intent intent = new Intent(AssistiveTouchActivity.this, SettingPanelActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_floating_menu_color:
                // The color row opens its picker directly, with no interstitial in front of it.
                showColorPicker();
                break;
            case R.id.rl_floating_icon_size:
                admobAdManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        Intent settingIconsIntent = new Intent(context, SettingIconsActivity.class);
                        startActivity(settingIconsIntent);
                    }
                });
                break;
            case R.id.rl_floating_more_icon:
                admobAdManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        Intent moreIconIntent = new Intent(context, MoreIconActivity.class);
                        startActivity(moreIconIntent);
                    }
                });
                break;
            case R.id.rl_uninstall:
                admobAdManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        // The uninstall confirmation also waits for the interstitial's
                        // onAdFinished callback before it appears.
                        showUninstallDialog();
                    }
                });
                break;
            case R.id.rl_floating_icon_gesture:
                admobAdManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        Intent intent = new Intent(context, GestureSettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_enable:
                // Flipping the switch fires its listener, so a tap on the row starts or stops the
                // service exactly as a tap on the switch would.
                enableSwitch.setChecked(!enableSwitch.isChecked());
                break;
            case R.id.rl_screensaver_layout:
                // The negated value is written and then the switch is flipped, and the switch's
                // listener writes the same value again. For example, when the switch is checked
                // this writes false, and setChecked(false) makes the listener write false once
                // more.
                SettingsManager.getInstance(getApplicationContext()).setShowScreensaver(!screensaverSwitch.isChecked());
                screensaverSwitch.setChecked(!screensaverSwitch.isChecked());
                break;
            case R.id.rl_initial_setup:
                // Passing false hides the "don't show again" box, so opening the tips from this
                // row never changes the stored flag.
                openAutostartSettings(false);
                break;
            case R.id.rl_priacy_policy:
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy/"));
                privacyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK is added to the intent even though startActivity is called on the
                // activity here.
                startActivity(privacyIntent);
                break;
            case R.id.rl_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The shared text is the store listing for this app's own package name, read in
                // onCreate.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Assistive Touch");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                startActivity(Intent.createChooser(shareIntent, "Share Assistive Touch"));
                break;
            case R.id.rl_rate:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rateIntent);
                break;
            case R.id.rl_update_version:
                // Points to the store listing of a separate package name rather than this app's
                // own.
                Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.tordabex.easytouch2"));
                updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(updateIntent);
                break;
            case R.id.rl_remove_ads:
                showRemoveAdsDialog();
                break;
            case R.id.rl_enable_smart_charging:
                // Same write-then-flip pattern as the screensaver row. Turning the feature on here
                // does not hide the row until the screen is built again.
                SettingsManager.getInstance(getApplicationContext()).setShowBatteryCharging(!smartChargingSwitch.isChecked());
                smartChargingSwitch.setChecked(!smartChargingSwitch.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Launches the vendor security app on the two supported makers, then overlays the matching
     * three tip strings. If that app is not installed, the launch intent is null and neither the
     * app nor the tips appear, while the setup row stays visible. On any other maker the row and
     * its divider are hidden instead.
     */
    private void openAutostartSettings(boolean dontShowAgain) {
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);//null pointer check in case package name was not found
                showInitialSetupDialog(context, dontShowAgain, context.getResources().getString(R.string.str_tip_autostart_1_xiaomi), context.getResources().getString(R.string.str_tip_autostart_2_xiaomi), context.getResources().getString(R.string.str_tip_autostart_3_xiaomi));
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);//null pointer check in case package name was not found
                showInitialSetupDialog(context, dontShowAgain, context.getResources().getString(R.string.str_tip_autostart_1_oppo), context.getResources().getString(R.string.str_tip_autostart_2_oppo), context.getResources().getString(R.string.str_tip_autostart_3_oppo));
            }
        } else {
            initialSetupRow.setVisibility(View.GONE);
            findViewById(R.id.divider_initial).setVisibility(View.GONE);
        }
    }


    /**
     * The guard stops a second tips dialog from being built while one is already showing.
     * dontShowAgain decides both whether the checkbox appears and whether the know button writes
     * the dont-show-again setting.
     */
    public void showInitialSetupDialog(Context context, final boolean dontShowAgain, String line1, String line2, String line3) {
        if (initialSetupDialog == null || !initialSetupDialog.isShowing()) {
            // Only the application context is used, so the dialog has no activity window token. It
            // must get a system-alert window type before show(), and that needs the overlay
            // permission. Where the system refuses that window, the dialog is not shown.
            initialSetupDialog = new Dialog(context.getApplicationContext(), android.R.style.Theme_Material_NoActionBar_Fullscreen);
            initialSetupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The enter and exit animations come from the PauseDialogAnimation style set on the
            // window attributes.
            initialSetupDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            initialSetupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touching outside does not close the tips. Only the cancel and know buttons dismiss
            // them.
            initialSetupDialog.setCanceledOnTouchOutside(false);
            initialSetupDialog.setContentView(R.layout.dialog_initial_setup);

            // Show as a system alert window above the opened settings screen
            initialSetupDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            TextView cancelButton = (TextView) initialSetupDialog.findViewById(R.id.btn_cancel);
            TextView knowButton = (TextView) initialSetupDialog.findViewById(R.id.btn_know);
            TextView txtLine1 = (TextView) initialSetupDialog.findViewById(R.id.auto_tip_1);
            TextView txtLine2 = (TextView) initialSetupDialog.findViewById(R.id.auto_tip_2);
            TextView txtLine3 = (TextView) initialSetupDialog.findViewById(R.id.auto_tip_3);

            // On Android N and later, the flag-taking fromHtml is used with the legacy mode. Older
            // versions only offer the one-argument form, so the tip strings may carry HTML markup
            // on both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtLine1.setText(Html.fromHtml(line1, Html.FROM_HTML_MODE_LEGACY));
                txtLine2.setText(Html.fromHtml(line2, Html.FROM_HTML_MODE_LEGACY));
                txtLine3.setText(Html.fromHtml(line3, Html.FROM_HTML_MODE_LEGACY));
            } else {
                txtLine1.setText(Html.fromHtml(line1));
                txtLine2.setText(Html.fromHtml(line2));
                txtLine3.setText(Html.fromHtml(line3));
            }
            final CheckBox dontShowAgainBox = (CheckBox) initialSetupDialog.findViewById(R.id.dont_show_again);
            // The checkbox is shown only for the prompt made from onCreate. When the tips are
            // opened from the setup row, it is hidden.
            if (dontShowAgain) {
                dontShowAgainBox.setVisibility(View.VISIBLE);
            } else {
                dontShowAgainBox.setVisibility(View.GONE);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel writes nothing, so a prompt opened from onCreate comes back on the
                    // next creation.
                    initialSetupDialog.dismiss();
                }
            });
            knowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox state is written only for the onCreate prompt. An unticked box
                    // writes false, which keeps the prompt active for next time.
                    if (dontShowAgain) {
                        settings.setDontShowAgain(dontShowAgainBox.isChecked());
                    }
                    initialSetupDialog.dismiss();
                }
            });
            try {
                initialSetupDialog.show();
            } catch (WindowManager.BadTokenException e) {
                // No overlay permission: the settings app is open without the tips, and the next
                // call builds the dialog again.
                initialSetupDialog = null;
            }
        }
    }

    /*Uninstall assistive touch*/
    public void showUninstallDialog() {
        // The confirmation uses this activity as its context, unlike the tips dialog, so it needs
        // no special window type.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_uninstall);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_uninstall_cancel);
        TextView okButton = (TextView) dialog.findViewById(R.id.btn_uninstall_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app's device-admin receiver is deactivated before the delete request. The
                // system does not uninstall a package that is still an active device
                // administrator.
                ComponentName deviceAdmin = new ComponentName(getApplicationContext(), MyDeviceAdminReceiver.class);
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) (getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE));
                devicePolicyManager.removeActiveAdmin(deviceAdmin);
                Intent intent = new Intent(Intent.ACTION_DELETE);
                // The package URI names this app, so the system uninstall screen targets the app
                // itself.
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showColorPicker() {
        // The picker starts from the stored panel color. Its listener both persists the choice and
        // repaints the preview square set up in initViews.
        int initialColor = SettingsManager.getInstance(getApplicationContext()).getTouchPanelColor();
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(AssistiveTouchActivity.this, initialColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                SettingsManager.getInstance(getApplicationContext()).setTouchPanelColor(color);
                currentColorView.setBackgroundColor(color);
            }
        });
        colorPickerDialog.show();
    }

    private void showRemoveAdsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_vip);
        // The purchase dialog reuses the btn_quit and btn_rate IDs in its own layout, for cancel
        // and upgrade.
        TextView cancelButton = (TextView)dialog.findViewById(R.id.btn_quit);
        TextView upgradeButton = (TextView)dialog.findViewById(R.id.btn_rate);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before billingHelper is called, so it is gone whatever
                // the call does.
                dialog.dismiss();
                // start the purchase
                if (!billingHelper.a(AssistiveTouchActivity.this)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_thank_you),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void d() {
        // Stores the premium flag as false and shows the remove-ads row with its divider again.
        settings.setPremiumValue(false);
        removeAdsRow.setVisibility(View.VISIBLE);
        findViewById(R.id.divider_vip).setVisibility(View.VISIBLE);
    }

    @Override
    public void e() {
        // Stores the premium flag as true and hides the remove-ads row and its divider. This
        // relies on initViews having already assigned removeAdsRow.
        settings.setPremiumValue(true);
        removeAdsRow.setVisibility(View.GONE);
        findViewById(R.id.divider_vip).setVisibility(View.GONE);
    }

    @Override
    public void f() {

    }

    @Override
    public void a(d d) {

    }

    @Override
    public void g() {

    }

    @Override
    public void h() {

    }

    @Override
    public void a(c c) {

    }

    @Override
    public void a(int i, Intent intent) {

    }

    @Override
    public void a(Intent intent) {

    }

    @Override
    public void a(c c, String s, String s1) {

    }
}
