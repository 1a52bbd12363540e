/*
 * Lets the user choose between two menu styles, stored as the int "back" in the private "Theme"
 * preferences: 1 for the one-sider switch and 2 for the door switch, with 1 as the default. The
 * two switches act as a pair: each listener writes the matching value, flips the other switch, and
 * restarts the BegaBaa service if it is running. onCreate also loads a MoPub banner and a MoPub
 * interstitial. Pressing back shows the interstitial when it is ready and finishes once it is
 * dismissed; otherwise it finishes at once.
 */
package com.fenlarex.sidebar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class Theme extends AppCompatActivity {

    private SwitchCompat switchOneSiderMenus, switchDoorMenu;
    /**
     * Name of the preferences file that holds the "back" style value.
     */
    public static final String MY_PREFS_NAME = "Theme";
    private MoPubView moPubView;
    private MoPubInterstitial mInterstitialMopUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        findId();
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        int style = prefs.getInt("back", 1);
        // The switches are set here, before any listener is attached, so restoring the saved state
        // writes no preference and restarts no service. Any stored value other than 1 checks the
        // door switch.
        if (style == 1) {
            switchOneSiderMenus.setChecked(true);
        } else {
            switchDoorMenu.setChecked(true);
        }

        if (switchDoorMenu != null) {
            switchDoorMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The value is written with commit(), which writes it before returning, so it
                    // is saved before the service is restarted. Changing the other switch fires
                    // that switch's own listener, which writes the same value; for example,
                    // checking the door switch writes 2, unchecks the one-sider switch, and that
                    // listener writes 2 again. The chain stops there, because setChecked on a
                    // switch already in that state fires no listener.
                    if (isChecked) {
                        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back", 2);
                        editor.commit();
                        switchOneSiderMenus.setChecked(false);
                    } else {
                        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back", 1);
                        editor.commit();
                        switchOneSiderMenus.setChecked(true);
                    }
                    // The service is stopped and started again, but only when it is already
                    // running; a stopped service stays stopped.
                    if (isMyServiceRunning(BegaBaa.class)) {
                        stopService(new Intent(Theme.this, BegaBaa.class));
                        startService(new Intent(Theme.this, BegaBaa.class));

                    }

                }
            });
        }
        if (switchOneSiderMenus != null) {
            switchOneSiderMenus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Mirror of the door-switch listener: checked writes 1, unchecked writes 2,
                    // and the other switch is set to the opposite state.
                    if (isChecked) {
                        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back", 1);
                        editor.commit();
                        switchDoorMenu.setChecked(false);
                    } else {
                        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back", 2);
                        editor.commit();
                        switchDoorMenu.setChecked(true);
                    }
                    if (isMyServiceRunning(BegaBaa.class)) {
                        stopService(new Intent(Theme.this, BegaBaa.class));
                        startService(new Intent(Theme.this, BegaBaa.class));
                    }

                }
            });
        }
        // The MoPub SDK is initialized twice in onCreate, once here and once below, each time with
        // the banner ad unit id and a different one-entry network list.
        mopubInit();
        moPubView = findViewById(R.id.mopUpAdview);
        moPubView.setAdUnitId(getString(R.string.mopubBanner));
        moPubView.loadAd();
        moPubView.setBannerAdListener(new DefaultBannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // The banner is made visible only after a successful load; a failure is just
                // logged.
                moPubView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.e("error-->>", errorCode + "");
            }
        });
        List<String> networkConfigurations = new ArrayList<>();
        networkConfigurations.add("com.mopub.mobileads.MoPubBrowser");
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopubBanner))
                .withNetworksToInit(networkConfigurations)
                .build();
        MoPub.initializeSdk(this, sdkConfiguration, initSdkListener());

        // The interstitial is loaded now, so that it can be ready when the user presses back.
        mInterstitialMopUp = new MoPubInterstitial(this, getString(R.string.mopubFullScreen));
        mInterstitialMopUp.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Closing the ad ends the activity, so back leads to an exit either way.
                finish();
            }
        });

        mInterstitialMopUp.load();


    }

    @Override
    public void onBackPressed() {
        // If the ad is still loading or failed to load, isReady() is false and the activity
        // finishes without an ad.
        if (mInterstitialMopUp.isReady()) {
            mInterstitialMopUp.show();
        } else {
            finish();
        }
    }
    /**
     * Same setup as in SliderThree3: the banner ad unit id and one network entry, with a listener
     * that only logs when setup finishes.
     */
    private void mopubInit() {
        List<String> networkConfigurations = new ArrayList<>();
        networkConfigurations.add("com.mopub.mobileads.MoPubActivity");
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopubBanner))
                .withNetworksToInit(networkConfigurations)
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
        // Both ad objects are assigned in onCreate; the null checks only matter if onCreate
        // stopped before reaching them.
        if (moPubView != null) moPubView.destroy();
        if (mInterstitialMopUp != null) mInterstitialMopUp.destroy();
        super.onDestroy();
    }
    private void findId() {
        switchOneSiderMenus = findViewById(R.id.switchOneSiderMenus);
        switchDoorMenu = findViewById(R.id.switchDoorMenu);
    }

    /**
     * Matches by fully qualified class name against every running service that ActivityManager
     * reports. Integer.MAX_VALUE keeps the list from being cut short, and an empty list gives
     * false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
