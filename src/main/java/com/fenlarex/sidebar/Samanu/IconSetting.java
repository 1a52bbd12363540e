/*
 * Lets the user tune an overlay trigger area drawn over other apps, in one of two modes chosen by
 * a switch saved as "bool" in the "onoff" preferences. With the switch on, prepare() adds a handle
 * image the user drags vertically; its offset is saved in the "icon" preferences when the finger
 * lifts. With it off, prepare2() adds a colored strip whose height, width and top offset follow
 * three seek bars, each saved in the "noic" preferences. Both modes share the params field. On
 * opening, whichever of the BegaBaa and SingleBaa services is running is stopped and remembered.
 * Leaving the screen, by back or by pause, removes the current overlay, starts that service again
 * and finishes the activity.
 */
package com.fenlarex.sidebar.Samanu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlarex.sidebar.BegaBaa;
import com.fenlarex.sidebar.R;
import com.fenlarex.sidebar.SingleBaa;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class IconSetting extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    public static final String MY_PREFS_NAME = "MyPrefsFile2323";
    /**
     * The "onoff" preferences; "bool" true selects the draggable-handle mode and false the
     * resizable-strip mode.
     */
    private SharedPreferences onOffPrefs;
    private SeekBar seekTochWidth;
    private LinearLayout layToucherIcon;
    private TextView tvDragIconHint;
    /**
     * windowManager owns the strip (imageView) and windowManager2 owns the handle (imageView2);
     * removal must go through the manager that added the view.
     */
    WindowManager windowManager, windowManager2;
    private SwitchCompat switchTrunOn;

    private SeekBar seekTouchHeight, seekTouchPosition;
    private ImageView imageView, imageView2, imgBackgroundWallpaper;
    public static final String ONOFF = "onoff";
    public static final String ICON = "icon";
    public static final String NOIC = "noic";
    /**
     * Only one of these two is ever set true, because onCreate stops at most one service.
     */
    private Boolean begaBaaStopped = false;
    private Boolean singleBaaStopped = false;
    /**
     * Layout of whichever overlay was built last; the seek bar and touch handlers change it and
     * then pass it to updateViewLayout.
     */
    WindowManager.LayoutParams params;
    /**
     * A quarter of the screen width, set in prepare2 and used as the width slider's maximum.
     */
    private int maxWidth;
    private MoPubView moPubView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_setting_activity);
        findId();

        // BegaBaa is checked first, so if both were running only BegaBaa is stopped and
        // remembered. begaBaaStopped and singleBaaStopped decide which service onBackPressed and
        // onPause start again.
        if (isMyServiceRunning(BegaBaa.class)) {
            begaBaaStopped = true;
            singleBaaStopped = false;
            stopService(new Intent(IconSetting.this, BegaBaa.class));
        } else if (isMyServiceRunning(SingleBaa.class)) {
            begaBaaStopped = false;
            singleBaaStopped = true;
            stopService(new Intent(IconSetting.this, SingleBaa.class));
        }

        if (switchTrunOn != null) {
            switchTrunOn.setOnCheckedChangeListener(this);
        }
        // setChecked fires onCheckedChanged only when it changes the state, and that handler
        // builds the overlay. The off branch therefore calls prepare2 itself, because the switch
        // may already be unchecked.
        if (onOffPrefs.getBoolean("bool", true)) {
            switchTrunOn.setChecked(true);
        } else {
            switchTrunOn.setChecked(false);
            prepare2();
        }
        mopubInit();
        moPubView = findViewById(R.id.mopUpAdview);
        moPubView.setAdUnitId(getString(R.string.mopubBanner));
        moPubView.loadAd();
        moPubView.setBannerAdListener(new DefaultBannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                moPubView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.e("error-->>", errorCode + "");
            }
        });
    }

    private void mopubInit() {
        final SdkConfiguration sdkConfiguration;
        List<String> additionalNetworks = new ArrayList<>();
        additionalNetworks.add("com.mopub.mobileads.MoPubActivity");
        sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopubBanner))
                .withNetworksToInit(additionalNetworks)
                .build();
        MoPub.initializeSdk(this, sdkConfiguration, initSdkListener());
    }

    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Log.e("mopub-->>", "finish");
            }
        };
    }

    @Override
    protected void onDestroy() {
        if (moPubView != null) {
            moPubView.destroy();
        }
        super.onDestroy();
    }

    private void findId() {

        // The "onoff" preferences must be loaded here, because onCreate reads "bool" from
        // onOffPrefs right after findId.
        onOffPrefs = getSharedPreferences(ONOFF, MODE_PRIVATE);
        tvDragIconHint = findViewById(R.id.tvDragIconHint);
        layToucherIcon = findViewById(R.id.layToucherIcon);
        switchTrunOn = findViewById(R.id.switchTrunOn);
        seekTouchHeight = findViewById(R.id.seekTouchHeight);
        seekTochWidth = findViewById(R.id.seekTochWidth);
        seekTouchPosition = findViewById(R.id.seekTouchPosition);
    }

    /**
     * Builds the strip overlay from saved or default sizes. It then sets each slider's range and
     * position, and only after the view is added does it attach the listeners, so nothing calls
     * updateViewLayout before the view exists.
     */
    public void prepare2() {

        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;

        // TYPE_SYSTEM_ALERT lets the strip draw over other apps. Because it is not focusable and
        // not touch-modal, touches outside it still reach this activity's sliders.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        SharedPreferences prefs = getSharedPreferences(NOIC, MODE_PRIVATE);
        // Defaults on a 1080x1920 screen: y = 960, maxWidth = 270, width = 135, height = 1920.
        int y = screenHeight / 2;
        maxWidth = screenWidth / 4;
        // The "noic" values win over the screen-based defaults; the slider handlers below keep
        // them updated.
        int pos = prefs.getInt("y", y);
        int width = prefs.getInt("width", maxWidth / 2);
        int height = prefs.getInt("height", screenHeight);

        Log.d(pos + "", width + "   " + height);
        params.y = pos;
        // With TOP|RIGHT gravity, y counts pixels down from the top edge and the strip hugs the
        // right edge.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.height = height;
        params.width = width;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SharedPreferences prefs2 = this.getSharedPreferences(NOIC, MODE_PRIVATE);

        // Shows the slider panel and hides the drag hint, the reverse of prepare().
        layToucherIcon.startAnimation(AnimationUtils.loadAnimation(IconSetting.this, R.anim.fade_in));
        tvDragIconHint.startAnimation(AnimationUtils.loadAnimation(IconSetting.this, R.anim.fade_out));
        tvDragIconHint.setVisibility(View.GONE);

        // Height and position both range 0 to the screen height. Progress is read from the same
        // keys and defaults as the layout above, so the sliders start where the strip is.
        seekTouchHeight.setMax(screenHeight);
        seekTouchHeight.setProgress(prefs2.getInt("height", screenHeight));

        seekTouchPosition.setMax(screenHeight);
        seekTouchPosition.setProgress(prefs2.getInt("y", y));

        seekTochWidth.setMax(maxWidth);
        seekTochWidth.setProgress(prefs2.getInt("width", maxWidth / 2));

        imageView.setBackgroundColor(getResources().getColor(R.color.icon));
        // The view is added before any listener is attached, so every later updateViewLayout
        // targets a view that is already attached.
        windowManager.addView(imageView, params);
        layToucherIcon.setVisibility(View.VISIBLE);
        // Height changes are handled by this activity's own onProgressChanged; width and position
        // use the anonymous listeners below.
        seekTouchHeight.setOnSeekBarChangeListener(this);
        seekTochWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The strip's width follows the slider directly and is saved on every step. For
                // example, progress 100 gives a strip 100 px wide.
                params.width = i;
                windowManager.updateViewLayout(imageView, params);
                SharedPreferences.Editor editor = getSharedPreferences(NOIC, MODE_PRIVATE).edit();
                editor.putInt("width", params.width);
                editor.commit();


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekTouchPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // With top gravity, progress 960 places the strip's top edge 960 px below the top
                // of the screen.
                params.y = i;

                params.gravity = Gravity.TOP | Gravity.RIGHT;
                windowManager.updateViewLayout(imageView, params);
                SharedPreferences.Editor editor = getSharedPreferences(NOIC, MODE_PRIVATE).edit();
                editor.putInt("y", params.y);
                editor.commit();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("a", params.y + "    " + seekBar.getProgress());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences onOffPrefs = getSharedPreferences(ONOFF, MODE_PRIVATE);
        if (onOffPrefs.getBoolean("bool", false)) {
            if (imageView2 != null) {
                Log.d("back", "sfdssdf");
                windowManager2.removeView(imageView2);
                // onPause follows and must not remove the view again
                imageView2 = null;
            }
        } else {
            if (imageView != null) {
                windowManager.removeView(imageView);
                // Cleared so onPause, which runs as the activity closes, skips this view.
                imageView = null;
            }
        }
        if (begaBaaStopped) {
            startService(new Intent(IconSetting.this, BegaBaa.class));
        }
        if (singleBaaStopped) {
            startService(new Intent(IconSetting.this, SingleBaa.class));
        }

        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences onOffPrefs = getSharedPreferences(ONOFF, MODE_PRIVATE);
        if (onOffPrefs.getBoolean("bool", false)) {
            if (imageView2 != null) {
                windowManager2.removeView(imageView2);
            }
        } else {
            if (imageView != null) {
                windowManager.removeView(imageView);
            }
        }
        if (begaBaaStopped) {
            startService(new Intent(IconSetting.this, BegaBaa.class));
        }
        if (singleBaaStopped) {
            startService(new Intent(IconSetting.this, SingleBaa.class));
        }

        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SharedPreferences onOffPrefs = getSharedPreferences(ONOFF, MODE_PRIVATE);

        if (b) {
            Log.d("asasdasdasdasdasda", "asdasdasd");
            SharedPreferences.Editor edit2 = onOffPrefs.edit();
            edit2.putBoolean("bool", true);
            edit2.commit();


            if (imageView != null) {
                windowManager.removeView(imageView);
            }
            prepare();
        } else {
            SharedPreferences.Editor edit2 = onOffPrefs.edit();
            edit2.putBoolean("bool", false);
            edit2.commit();
            if (imageView2 != null) {
                windowManager2.removeView(imageView2);
            }
            prepare2();
        }
    }

    /**
     * Builds the draggable handle overlay and swaps the slider panel for the drag hint.
     */
    public void prepare() {

        layToucherIcon.startAnimation(AnimationUtils.loadAnimation(IconSetting.this, R.anim.fade_out));
        layToucherIcon.setVisibility(View.GONE);

        tvDragIconHint.setVisibility(View.VISIBLE);
        tvDragIconHint.startAnimation(AnimationUtils.loadAnimation(IconSetting.this, R.anim.fade_in));
        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();


        // WRAP_CONTENT sizes the window to the handle image; the flags match the strip's, so the
        // activity underneath still receives touches.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        final SharedPreferences prefs = this.getSharedPreferences(ICON, MODE_PRIVATE);
        // This "y" lives in the "icon" preferences and is separate from the strip's "y" in "noic";
        // the two modes measure it differently.
        int pos = prefs.getInt("y", 0);

        params.y = pos;
        // With CENTER_VERTICAL gravity, y is an offset from the vertical center, so the default 0
        // puts the handle mid-screen on the right edge.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        windowManager2 = (WindowManager) getSystemService(WINDOW_SERVICE);
        imageView2 = new ImageView(this);
        imageView2.setLayoutParams(new ViewGroup.LayoutParams(50, 150));
        imageView2.setImageResource(R.drawable.custom_move);
        windowManager2.addView(imageView2, params);

        // Tracks a vertical drag from raw screen coordinates. Coordinates relative to the view
        // would shift as the view itself moves.
        imageView2.setOnTouchListener(new View.OnTouchListener() {

            private int initialX;
            private int initialY;

            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true on ACTION_DOWN is what makes the view receive the following
                    // MOVE and UP events; the start position and touch point are kept for them.
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    // The offset is saved only when the finger lifts, not on every move.
                    case MotionEvent.ACTION_UP:
                        SharedPreferences prefs2 = IconSetting.this.getSharedPreferences(ICON, MODE_PRIVATE);

                        SharedPreferences.Editor editor = prefs2.edit();
                        editor.putInt("y", params.y);
                        editor.commit();
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        // For example, a touch that starts at rawY 800 with y 0 and moves to rawY
                        // 950 gives y 150, which is 150 px below center. x is pinned to 0, so the
                        // handle never leaves the right edge.
                        int value = (int) (event.getRawY() - initialTouchY);
                        params.y = initialY + value;
                        params.x = 0;
                        windowManager2.updateViewLayout(imageView2, params);

                        return true;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        params.height = i;
        windowManager.updateViewLayout(imageView, params);

        SharedPreferences.Editor editor = getSharedPreferences(NOIC, MODE_PRIVATE).edit();
        editor.putInt("height", params.height);
        editor.commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    //Service Checking
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares the given class's full name with every running service the system reports;
        // Integer.MAX_VALUE asks for an unlimited list.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
