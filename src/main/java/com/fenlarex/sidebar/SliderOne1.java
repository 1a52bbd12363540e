/*
 * Settings screen for the sidebar: two checkboxes pick which panel SingleBaa shows, and five
 * buttons open other settings activities. The choice is saved as 1 or 2 under "back" in the APCO
 * prefs, which SingleBaa reads only in its onCreate. For that reason, a running SingleBaa is
 * stopped and started again after a change, and a running BegaBaa is stopped on every change. On
 * creation the screen starts the MoPub SDK and asks for contacts permission if it is missing. It
 * also shows a Facebook banner with a MoPub banner as fallback and loads an interstitial that is
 * shown as soon as it arrives. A contact returned for request code 101 is stored through
 * ContactsHandler.
 */
package com.fenlarex.sidebar;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fenlarex.sidebar.Samanu.AppIconBackground;
import com.fenlarex.sidebar.Samanu.IconSetting;
import com.fenlarex.sidebar.Samanu.SetBackgroundActivity;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class SliderOne1 extends AppCompatActivity {
    /**
     * READ_CONTACTS is the only permission both checked and requested through this array.
     */
    String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CONTACTS};
    /**
     * Request code passed to requestPermissions; this class does not override the result callback.
     */
    int PERMISSION_ALL = 1;
    private CheckBox checkBox, checkBox2;
    /**
     * id, name and photoUri are filled in by contactPicked from the picked contact.
     */
    int id;
    String name;
    public static final String MY_PREFS_NAME2 = "APCO";
    Button btnFavoriteApp, btnFavoriteContact, btnAppIconSetting, btnBackground, btnAppBG;
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 1;
    String photoUri;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private MoPubView moPubView;
    /**
     * Request code that onActivityResult matches before handling a picked contact.
     */
    private static final int RESULT_PICK_CONTACT = 101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_1_activity);
        // Must run first: every listener and setChecked call below uses the views it looks up.
        findId();
        mopubInit();
        if(!hasPermissions(this, PERMISSIONS))
        {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        SharedPreferences prefs2 = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE);
        int panel = prefs2.getInt("back", 1);
        // The boxes are set before any listener is attached, so opening the screen saves nothing
        // and restarts no service.
        if (panel == 1) {
            checkBox.setChecked(true);
            checkBox2.setChecked(false);
        } else {
            checkBox.setChecked(false);
            checkBox2.setChecked(true);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Any change on either box stops BegaBaa if it is running, whichever way the box
                // moved.
                if (isMyServiceRunning(BegaBaa.class)) {
                    stopService(new Intent(SliderOne1.this, BegaBaa.class));
                }


                // Unchecking the other box fires its listener with false. If SingleBaa runs, that
                // listener re-checks this box, which is already checked and so fires nothing,
                // writes 1 and restarts the service. Control then returns here for a second
                // restart.
                if (b) {
                    if (isMyServiceRunning(SingleBaa.class)) {
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE).edit();

                        editor.putInt("back", 1);
                        editor.commit();
                        checkBox2.setChecked(false);
                        stopService(new Intent(SliderOne1.this, SingleBaa.class));
                        startService(new Intent(SliderOne1.this, SingleBaa.class));
                    } else {
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE).edit();

                        editor.putInt("back", 1);
                        editor.commit();
                        checkBox2.setChecked(false);

                    }
                } else {

                    // Unchecking while SingleBaa runs switches to panel 2. Checking the other box
                    // runs its listener first, which writes 2 and restarts; this branch then
                    // writes 2 and restarts again. With the service stopped, both boxes end up
                    // unchecked and the saved value is unchanged.
                    if (isMyServiceRunning(SingleBaa.class)) {
                        checkBox2.setChecked(true);
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE).edit();
                        editor.putInt("back", 2);
                        editor.commit();
                        stopService(new Intent(SliderOne1.this, SingleBaa.class));
                        startService(new Intent(SliderOne1.this, SingleBaa.class));
                    }
                }

            }
        });
        // Mirror of the first listener with the saved values swapped: checking this box saves 2,
        // and unchecking it while SingleBaa runs falls back to 1.
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (isMyServiceRunning(BegaBaa.class)) {
                    stopService(new Intent(SliderOne1.this, BegaBaa.class));
                }

                if (b) {
                    if (isMyServiceRunning(SingleBaa.class)) {
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE).edit();

                        editor.putInt("back", 2);
                        editor.commit();
                        checkBox.setChecked(false);
                        stopService(new Intent(SliderOne1.this, SingleBaa.class));
                        startService(new Intent(SliderOne1.this, SingleBaa.class));
                    } else {
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE).edit();

                        editor.putInt("back", 2);
                        editor.commit();
                        checkBox.setChecked(false);

                    }
                } else {

                    if (isMyServiceRunning(SingleBaa.class)) {
                        checkBox.setChecked(true);
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE).edit();
                        editor.putInt("back", 1);
                        editor.commit();
                        stopService(new Intent(SliderOne1.this, SingleBaa.class));
                        startService(new Intent(SliderOne1.this, SingleBaa.class));
                    }
                }

            }
        });

        btnFavoriteApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SliderOne1.this,SelectFavoriteAppsActivity.class));
            }
        });

        btnFavoriteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the button only asks for it again; the user must press it
                // again once it is granted.
                if(hasPermissions(SliderOne1.this, PERMISSIONS))
                {
                    startActivity(new Intent(SliderOne1.this,SelectContactActivity.class));
                } else
                {
                    ActivityCompat.requestPermissions(SliderOne1.this, PERMISSIONS, PERMISSION_ALL);
                }
            }
        });

        btnAppIconSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SliderOne1.this,IconSetting.class));
            }
        });

        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SliderOne1.this,SetBackgroundActivity.class));
            }
        });

        btnAppBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SliderOne1.this,AppIconBackground.class));
            }
        });

        bannerAds();
        fullscreen();
    }

    private void findId() {
        checkBox = findViewById(R.id.checkBox);
        checkBox2 = findViewById(R.id.checkBox2);
        btnFavoriteApp = findViewById(R.id.btnFavoriteApp);
        btnFavoriteContact = findViewById(R.id.btnFavoriteContact);
        btnAppIconSetting = findViewById(R.id.btnAppIconSetting);
        btnBackground = findViewById(R.id.btnBackground);
        btnAppBG = findViewById(R.id.btnAppBG);
    }

    /**
     * Any exception, such as a null cursor or a missing column, is caught and printed, and nothing
     * is stored.
     */
    private void contactPicked(Intent data) {
        try {
            // getData() method will have the Content Uri of the selected contact
            Uri uri = data.getData();
            //Query the content uri
            Cursor cursor = getContentResolver().query(uri, null, null,
                    null, null);
            // Reads the first row only and assumes the query returned one.
            cursor.moveToFirst();
            // column index of the contact id
            int phoneIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID);


            id = cursor.getInt(phoneIndex);

            name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
            cursor.close();
            // Only a HAS_PHONE_NUMBER of "1" leads to saving; otherwise the pick is dropped.
            if (hasNumber.equalsIgnoreCase("1"))
            {
                // Phone rows are filtered by CONTACT_ID, and the photo URI of the first row is
                // kept.
                Cursor cursor1 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                cursor1.moveToFirst();
                photoUri = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                cursor1.close();
                ContactsHandler db = new ContactsHandler(SliderOne1.this);

                db.getContactsCount();
                // Saves name, photo URI and id through ContactsHandler.
                db.addContact(new ContactsListData(name, "", null,photoUri, id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true below API level M, and also when context or permissions is null; otherwise it
     * returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) !=    PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Any non-OK result is logged as a failed pick, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == RESULT_PICK_CONTACT) {
                contactPicked(data);
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }

    /**
     * Compares class names against the list of running services; true on the first match.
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
    /**
     * The interstitial is shown from onAdLoaded, so it appears as soon as loading finishes each
     * time this screen is created; errors are ignored.
     */
    public void fullscreen(){
        interstitialAd = new InterstitialAd(SliderOne1.this, getResources().getString(R.string.full));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }


    private void bannerAds(){
        // Facebook banner placed into banner_container; the MoPub view is only used if it reports
        // an error.
        adView = new AdView(this, getString(R.string.banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // fall back to a MoPub banner
                adContainer.setVisibility(View.GONE);
                // The fallback MoPub view comes from the layout and is made visible only once a
                // banner loads.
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
                        // A failed fallback banner is only logged; nothing is shown in either
                        // container.
                        Log.e("error-->>",""+errorCode);

                    }
                });
            }

        });
    }

    /**
     * Initialises MoPub with the banner ad unit id and one extra network class name to set up.
     */
    private void mopubInit(){
        final List<String> additionalNetworks = new ArrayList<>();
        additionalNetworks.add("com.mopub.mobileads.MoPubActivity");

        final SdkConfiguration sdkConfiguration = new SdkConfiguration
                .Builder(getString(R.string.mopubBanner))
                .withNetworksToInit(additionalNetworks)
                .build();


        MoPub.initializeSdk(this, sdkConfiguration, initSdkListener());
    }

    /**
     * The listener only logs that initialisation finished; banner loading does not wait for it.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Log.e("mopub-->>","finish");
            }
        };
    }

    /**
     * Both ad views and the interstitial are destroyed before super.onDestroy(); each is
     * null-checked because any may never have been created.
     */
    @Override
    protected void onDestroy() {
        if (moPubView != null) {
            moPubView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
