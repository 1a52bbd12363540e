/*
 * Serves as a settings hub. onCreate binds six buttons, each opening another screen, and asks up
 * front for permission to read contacts, which the favorite-contact button needs. Ads run
 * alongside: a Facebook banner that falls back to a MoPub banner on error, a MoPub SDK setup, and
 * a Facebook interstitial that shows itself as soon as it loads; onDestroy releases each ad object
 * that was created. A separate result path reads a picked contact's id, name and phone photo
 * through the content resolver and stores them with ContactsHandler.
 */
package com.fenlarex.sidebar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class SliderThree3 extends AppCompatActivity {

    private Button btnFavoriteApp, btnFavoriteContact, btnAppIconSetting, btnBackground, btnAppBG, btnStyle;
    private InterstitialAd interstitialAd;
    /**
     * Filled in by contactPicked from the most recently picked contact; id is also used to select
     * that contact's phone rows.
     */
    String photoUri, name;
    int id;
    /**
     * Checked by hasPermissions and requested with code PERMISSION_ALL; both entries are
     * READ_CONTACTS, so granting that one permission satisfies the whole array.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CONTACTS
    };
    int PERMISSION_ALL = 1;
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 1;
    /**
     * Request code that onActivityResult must see, together with RESULT_OK, before it reads a
     * picked contact.
     */
    private static final int RESULT_PICK_CONTACT = 101;
    private AdView adView;
    private MoPubView moPubView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_three_activity);

        findId();

        // The request is only made when access is missing; the user can still deny it, which is
        // why the contact button checks again.
        if (!hasPermissions(this, PERMISSIONS)) {

            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        btnFavoriteApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SliderThree3.this, SelectFavoriteAppsActivity.class);
                startActivity(intent);
            }
        });
        btnFavoriteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact screen only once access is granted; otherwise it asks again,
                // and the user must tap the button again after granting.
                if (hasPermissions(SliderThree3.this, PERMISSIONS))
                {
                    Intent intent = new Intent(SliderThree3.this, SelectContactActivity.class);
                    startActivity(intent);
                }
                else
                {
                    ActivityCompat.requestPermissions(SliderThree3.this, PERMISSIONS, PERMISSION_ALL);
                }

            }
        });
        btnAppIconSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SliderThree3.this, IconSetting.class);
                startActivity(intent);
            }
        });
        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SliderThree3.this, SetBackgroundActivity.class);
                startActivity(intent);
            }
        });
        btnAppBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SliderThree3.this, AppIconBackground.class);
                startActivity(intent);
            }
        });
        btnStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SliderThree3.this, Theme.class);
                startActivity(intent);
            }
        });
        // All three ad calls run after the buttons are wired, so ad loading never delays the
        // button setup.
        bannerAds();
        mopubInit();
        fullscreen();
    }



    private void findId() {
        btnFavoriteApp = findViewById(R.id.btnFavoriteApp);
        btnFavoriteContact = findViewById(R.id.btnFavoriteContact);
        btnAppIconSetting = findViewById(R.id.btnAppIconSetting);
        btnBackground = findViewById(R.id.btnBackground);
        btnAppBG = findViewById(R.id.btnAppBG);
        btnStyle = findViewById(R.id.btnStyle);
    }


    /**
     * The listener's onAdLoaded shows the ad at once. A load error or dismissal only reaches empty
     * callbacks, so nothing else happens and the activity stays open.
     */
    public void fullscreen() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full));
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

    /**
     * The Facebook banner is added to banner_container and loaded. Only its onError callback is
     * overridden; it hides that container and loads the MoPub banner in its place.
     */
    private void bannerAds() {
        adView = new AdView(this, getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adContainer.setVisibility(View.GONE);
                // moPubView is only assigned here, on a Facebook error, which is why onDestroy
                // checks it for null.
                moPubView = findViewById(R.id.mopUpAdview);
                moPubView.setAdUnitId(getString(R.string.mopubBanner));
                moPubView.loadAd();
                moPubView.setBannerAdListener(new DefaultBannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView banner) {
                        // The MoPub view becomes visible only after a banner has loaded; a failure
                        // is just logged, and nothing else is tried.
                        moPubView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                        Log.e("error-->>", errorCode + "");
                    }
                });
            }
        });
    }

    /**
     * Starts the MoPub SDK with the banner ad unit id and a one-entry network list; the listener
     * only logs when setup finishes.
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

    /**
     * Each ad object is released before super.onDestroy(). The null checks cover an ad object that
     * was never created, such as the MoPub view when the Facebook banner never failed.
     */
    @Override
    protected void onDestroy() {
        if (moPubView != null) moPubView.destroy();
        if (adView != null) adView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }





    /**
     * Returns true unless a permission is denied. Below Android M, or when context or permissions
     * is null, it skips the loop and returns true. On M and above it stops at the first denied
     * entry; for example, with READ_CONTACTS denied the first check fails and the result is false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Any non-OK result is logged as a failed pick, whatever the request code. An OK result
        // with any other request code is ignored.
        if (resultCode == Activity.RESULT_OK) {

            switch (reqCode) {
                case (RESULT_PICK_CONTACT):
                    contactPicked(data);
                    break;

            }

        } else {
            Log.e("Error", "Failed to pick contact");
        }
    }

    /**
     * Takes the first row of the returned contact URI and reads its _ID, display_name and
     * has_phone_number columns. If the contact has a phone number, it queries the phone table for
     * rows with that contact id, takes photo_uri from the first row, and adds a ContactsListData
     * with an empty second field and a null third field. Any exception, such as null data or an
     * empty cursor, is printed, and nothing after the failing step runs.
     */
    private void contactPicked(Intent data) {
        try {
            //extract contact id
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            // getColumnIndexOrThrow throws if _ID is absent, which the catch block below handles.
            int idx = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
            id = cursor.getInt(idx);
            name = cursor.getString(cursor.getColumnIndex("display_name"));
            String hasNumber = cursor.getString(cursor.getColumnIndex("has_phone_number"));
            cursor.close();

            // The column holds "1" for a contact with a number; the value is mapped to "true" or
            // "false" so that parseBoolean can read it. Any other value, for example "0", ends up
            // as false.
            if (hasNumber.equalsIgnoreCase("1"))
                hasNumber = "true";
            else
                hasNumber = "false";

            if (Boolean.parseBoolean(hasNumber)) {
                // The contact id is joined directly into the selection string, for example
                // "contact_id = 42".
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                phones.moveToFirst();
                photoUri = phones.getString(phones.getColumnIndex("photo_uri"));
                phones.close();
                ContactsHandler db = new ContactsHandler(this);
                // The returned count is not used; the contact is then added with the name, the
                // photo URI and the id read above.
                db.getContactsCount();
                db.addContact(new ContactsListData(name, "", null, photoUri, id));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
