/*
 * Settings screen that switches between two sidebar services, SingleBaa for one panel and BegaBaa
 * for three, keeping a checkbox and two switches in step with the one that runs. Each switch stops
 * the other service and unchecks the other switch before starting its own, and stores its choice
 * as "which" (1 or 3) in the "service" preferences, which the checkbox reads when turned on.
 * isMyServiceRunning restores the controls at launch and picks what to stop. First launch also
 * seeds a default app list, then a banner falls back to a second ad network on error.
 */
package com.fenlarex.sidebar;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class Home extends AppCompatActivity {

    /**
     * Name of the SharedPreferences file that holds the "which" choice.
     */
    public static final String SERVICE = "service";
    /**
     * Stays null unless the first banner fails and the fallback is set up, hence the null check in
     * onDestroy.
     */
    private MoPubView moPubView;
    private SwitchCompat switchCompat, switchCompat2;
    private AnimCheckBox checkBox;
    private AdView adView;
    private LinearLayout laySetting1, laySetting2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        checkBox = findViewById(R.id.checkBox);
        switchCompat = findViewById(R.id.sqitchmain);
        switchCompat2 = findViewById(R.id.sqitchmain2);
        laySetting1 = findViewById(R.id.laySetting1);
        laySetting2 = findViewById(R.id.laySetting2);

        laySetting1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, SliderThree3.class));
            }
        });
        laySetting2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, SliderOne1.class));
            }
        });
        // These setChecked calls run before any listener is attached, so matching the controls to
        // the running services starts or stops nothing.
        if (!(isMyServiceRunning(SingleBaa.class) || isMyServiceRunning(BegaBaa.class))) {
            checkBox.setChecked(false, true);
        } else {
            checkBox.setChecked(true, true);
        }
        // At most one switch is turned on here; if both services report running, only
        // switchCompat2 is checked.
        if (isMyServiceRunning(SingleBaa.class)) {
            switchCompat2.setChecked(true);
        } else if (isMyServiceRunning(BegaBaa.class)) {
            switchCompat.setChecked(true);
        }
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Unchecking switchCompat2 below fires its own listener, which unchecks the
                // checkbox and stops SingleBaa; this listener sets the checkbox back to checked
                // afterwards, so the final state follows this switch.
                if (isMyServiceRunning(SingleBaa.class)) {
                    stopService(new Intent(Home.this, SingleBaa.class));
                    switchCompat2.setChecked(false);
                }
                if (checked) {
                    SharedPreferences.Editor edit = getSharedPreferences(SERVICE, MODE_PRIVATE).edit();
                    edit.putInt("which", 3);
                    // commit writes synchronously, so the checkbox listener reads 3 even if it
                    // fires right after.
                    edit.commit();
                    checkBox.setChecked(true, true);
                    startService(new Intent(Home.this, BegaBaa.class));
                } else {
                    checkBox.setChecked(false, false);
                    stopService(new Intent(Home.this, BegaBaa.class));
                }
            }
        });
        switchCompat2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (isMyServiceRunning(BegaBaa.class)) {
                    stopService(new Intent(Home.this, BegaBaa.class));
                    switchCompat.setChecked(false);
                }
                if (checked) {
                    SharedPreferences.Editor edit = getSharedPreferences(SERVICE, MODE_PRIVATE).edit();
                    edit.putInt("which", 1);
                    edit.commit();
                    checkBox.setChecked(true, true);
                    startService(new Intent(Home.this, SingleBaa.class));
                } else {
                    checkBox.setChecked(false, false);
                    stopService(new Intent(Home.this, SingleBaa.class));
                }
            }
        });
        checkBox.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
            @Override
            public void onChange(AnimCheckBox animCheckBox, boolean isChecked) {
                if (isChecked) {
                    // Defaults to 3 when nothing was stored, so on a fresh install the checkbox
                    // starts the three-panel service.
                    int which = getSharedPreferences(SERVICE, MODE_PRIVATE).getInt("which", 3);
                    if (which == 3) {
                        startService(new Intent(Home.this, BegaBaa.class));
                        Toast.makeText(Home.this, "SideBar with 3 panels is turned ON", Toast.LENGTH_SHORT).show();
                        // Checking the switch fires its listener only if its state changes; that
                        // listener starts BegaBaa again, and startService on a running service
                        // only delivers another start request.
                        switchCompat.setChecked(true);
                    } else {
                        startService(new Intent(Home.this, SingleBaa.class));
                        switchCompat2.setChecked(true);
                        Toast.makeText(Home.this, "SideBar with 1 panel is turned ON", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When SingleBaa is not found running, BegaBaa is stopped; stopService on a
                    // service that is not running returns false and does nothing.
                    if (isMyServiceRunning(SingleBaa.class)) {
                        switchCompat2.setChecked(false);
                        stopService(new Intent(Home.this, SingleBaa.class));
                    } else {
                        switchCompat.setChecked(false);
                        stopService(new Intent(Home.this, BegaBaa.class));
                    }
                    Toast.makeText(Home.this, "SideBar is turned OFF", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AppDataBaseHandler appDataBaseHandler = new AppDataBaseHandler(this);
        List<ListItems> list = appDataBaseHandler.getAllApps();
        // Seeding runs only while the stored app list is empty, so it happens on first launch and
        // again whenever that list becomes empty.
        if (list.isEmpty()) {
            // First run: seed the panel with a default set of apps
            List<String> packageNames = new ArrayList<>();
            List<String> appName = new ArrayList<>();
            // packageNames and appName are parallel lists: index i pairs a package name with its
            // label. Both must keep the same length and order.
            packageNames.add("com.android.chrome");
            packageNames.add("com.google.android.apps.maps");
            packageNames.add("com.google.android.youtube");
            packageNames.add("com.google.android.gm");
            packageNames.add("com.android.vending");
            appName.add("Chrome");
            appName.add("Map");
            appName.add("Youtube");
            appName.add("Gmail");
            appName.add("PlayStore");
            // Index i pairs packageNames.get(i) with appName.get(i); each app is stored with a
            // null Drawable.
            for (int i = 0; i < packageNames.size(); i++) {
                new AppDataBaseHandler(this).addApp(new ListItems(appName.get(i), null, packageNames.get(i)));
            }
        }
        bannerAds();
        mopubInit();
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for every running service, compares fully qualified class names and returns at the
        // first match; an empty list yields false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void bannerAds() {
        // The banner's ad unit id comes from the banner string resource, at a fixed 50dp height.
        adView = new AdView(this, getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Facebook banner failed: fall back to MoPub
                adContainer.setVisibility(View.GONE);
                // The fallback view is shown only once its own banner loads, so if both fail no
                // banner is visible and only a log line records it.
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
                        Log.e("error-->>", "" + errorCode);
                    }
                });
            }
        });
    }

    private void mopubInit() {
        List<String> networks = new ArrayList<>();
        networks.add("com.mopub.mobileads.MoPubActivity");
        // The SDK is configured with the same ad unit id that the fallback banner uses.
        SdkConfiguration configuration = new SdkConfiguration.Builder(getString(R.string.mopubBanner)).withNetworksToInit(networks).build();
        MoPub.initializeSdk(this, configuration, initSdkListener());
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
        // Each ad view is destroyed before super.onDestroy; the null checks cover banners that
        // were never created.
        if (moPubView != null) {
            moPubView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
