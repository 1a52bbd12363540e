/*
 * Shows the device wallpaper behind three previews filled with the chosen icon background color,
 * with six color swatches underneath. onCreate reads the "icba" preferences for two things: the
 * color resource id stored under "resource", and the swatch index stored under "stat". It paints
 * the previews with that color and puts a checkmark on the matching swatch. Tapping a swatch
 * writes a new id and index and then restarts this activity without animation, so the next
 * onCreate redraws everything from the saved values. A banner ad is set up and loaded at the end
 * of onCreate and released in onDestroy.
 */
package com.fenlarex.sidebar.Samanu;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenlarex.sidebar.R;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class AppIconBackground extends AppCompatActivity {

    /**
     * Preferences file holding "resource", a color resource id rather than a color value, and
     * "stat", the index 0–5 of the selected swatch.
     */
    public static final String ICBA = "icba";
    ImageView imageView;
    /**
     * The six tappable swatches; each one's background color and the values its click listener
     * saves must describe the same color.
     */
    ImageView roundColor1, roundColor2, roundColor3, roundColor4, roundColor5, roundColor6;
    /**
     * imgRound* are the three previews, all sharing one bitmap; imgColor1–6 are checkmark slots in
     * the same order as roundColor1–6.
     */
    ImageView imgRoundOne, imgRoundTwo, imgRoundThree, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6;
    private MoPubView moPubView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_icon_bg_activity);
        // Must follow setContentView, because findId looks the views up in the inflated layout.
        findId();

        // The current wallpaper fills the background so the previews are seen against the real
        // home screen.
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        // The cast requires the wallpaper drawable to be a BitmapDrawable.
        BitmapDrawable wallpaperDrawable = (BitmapDrawable) myWallpaperManager.getDrawable();
        Bitmap wallpaper = wallpaperDrawable.getBitmap();

        imageView.setImageBitmap(wallpaper);
        SharedPreferences prefs = getSharedPreferences(ICBA, MODE_PRIVATE);

        // A solid 100x100 square of the saved color; with no saved value the default is
        // R.color.bg_screen2, the same color swatch 1 stores.
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(getResources().getColor(prefs.getInt("resource", R.color.bg_screen2)));
        canvas.setBitmap(bmp);

        bmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);

        // One bitmap instance is set on all three previews, so they always show identical content.
        imgRoundOne.setImageBitmap(bmp);
        imgRoundTwo.setImageBitmap(bmp);
        imgRoundThree.setImageBitmap(bmp);

        //Mark selected color
        if (prefs.getInt("stat", 0) == 0) {
            // "stat" defaults to 0, so swatch 1 is marked when nothing has been saved yet; a
            // stored value outside 0–5 leaves all six unmarked.
            imgColor1.setImageDrawable(getResources().getDrawable(R.drawable.done));
        } else if (prefs.getInt("stat", 0) == 1) {
            imgColor2.setImageDrawable(getResources().getDrawable(R.drawable.done));
        } else if (prefs.getInt("stat", 0) == 2) {
            imgColor3.setImageDrawable(getResources().getDrawable(R.drawable.done));
        } else if (prefs.getInt("stat", 0) == 3) {
            imgColor4.setImageDrawable(getResources().getDrawable(R.drawable.done));
        } else if (prefs.getInt("stat", 0) == 4) {
            imgColor5.setImageDrawable(getResources().getDrawable(R.drawable.done));
        } else if (prefs.getInt("stat", 0) == 5) {
            imgColor6.setImageDrawable(getResources().getDrawable(R.drawable.done));
        }

        //Swicth Color
        roundColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every listener writes a pair that must stay in step with findId and the
                // checkmark chain. For example, roundColor2 saves R.color.orange with stat 1, so
                // the next onCreate paints orange and marks imgColor2.
                SharedPreferences prefs = getSharedPreferences(ICBA, MODE_PRIVATE);
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putInt("resource", R.color.bg_screen2);
                edit2.putInt("stat", 0);
                // commit writes synchronously, so the values are on disk before the new instance's
                // onCreate reads them.
                edit2.commit();

                // Instead of updating the views in place, the activity restarts itself; the new
                // instance rebuilds the previews and checkmark from the preferences.
                Intent intent = new Intent(AppIconBackground.this, AppIconBackground.class);
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // finish comes before startActivity, and both transitions are set to 0 with the
                // no-animation flag, so the swap looks like a refresh rather than a new screen.
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });
        roundColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences(ICBA, MODE_PRIVATE);
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putInt("resource", R.color.orange);
                edit2.putInt("stat", 1);
                edit2.commit();

                Intent intent = new Intent(AppIconBackground.this, AppIconBackground.class);
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });
        roundColor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences(ICBA, MODE_PRIVATE);
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putInt("resource", R.color.bg_screen4);
                edit2.putInt("stat", 2);
                edit2.commit();

                Intent intent = new Intent(AppIconBackground.this, AppIconBackground.class);
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });
        roundColor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences(ICBA, MODE_PRIVATE);
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putInt("resource", R.color.bg_screen3);
                edit2.putInt("stat", 3);
                edit2.commit();

                Intent intent = new Intent(AppIconBackground.this, AppIconBackground.class);
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });
        roundColor5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences(ICBA, MODE_PRIVATE);
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putInt("resource", R.color.red);
                edit2.putInt("stat", 4);
                edit2.commit();

                Intent intent = new Intent(AppIconBackground.this, AppIconBackground.class);
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });
        roundColor6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences(ICBA, MODE_PRIVATE);
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putInt("resource", R.color.dot_dark_screen2);
                edit2.putInt("stat", 5);
                edit2.commit();

                Intent intent = new Intent(AppIconBackground.this, AppIconBackground.class);
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });
        // Starts SDK initialization before the banner view is configured and asked to load.
        mopubInit();
        moPubView = findViewById(R.id.mopUpAdview);
        moPubView.setAdUnitId(getString(R.string.mopubBanner));
        moPubView.loadAd();
        // The banner becomes visible only once an ad loads; a failure just logs the error code and
        // leaves the view as the layout set it.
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

    /**
     * Builds an SDK configuration keyed by the same banner ad unit string, with one extra network
     * class name to initialize. The completion listener only logs.
     */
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

    /**
     * Releases the banner view; the null check covers an onCreate that stopped before moPubView
     * was assigned.
     */
    @Override
    protected void onDestroy() {
        if (moPubView != null) {
            moPubView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Binds every view this activity uses; it must run before anything in onCreate touches these
     * fields.
     */
    private void findId() {
        imageView = findViewById(R.id.blurimage);

        imgRoundOne = findViewById(R.id.imgRoundOne);
        imgRoundTwo = findViewById(R.id.imgRoundTwo);
        imgRoundThree = findViewById(R.id.imgRoundThree);

        //SetupColor
        roundColor1 = findViewById(R.id.roundColor1);
        roundColor2 = findViewById(R.id.roundColor2);
        roundColor3 = findViewById(R.id.roundColor3);
        roundColor4 = findViewById(R.id.roundColor4);
        roundColor5 = findViewById(R.id.roundColor5);
        roundColor6 = findViewById(R.id.roundColor6);
        // Each swatch's background comes from the same resource its click listener saves, so what
        // the user taps is what the previews show.
        roundColor1.setBackgroundColor(getResources().getColor(R.color.bg_screen2));
        roundColor2.setBackgroundColor(getResources().getColor(R.color.orange));
        roundColor3.setBackgroundColor(getResources().getColor(R.color.bg_screen4));
        roundColor4.setBackgroundColor(getResources().getColor(R.color.bg_screen3));
        roundColor5.setBackgroundColor(getResources().getColor(R.color.red));
        roundColor6.setBackgroundColor(getResources().getColor(R.color.dot_dark_screen2));

        imgColor1 = findViewById(R.id.imgColor1);
        imgColor2 = findViewById(R.id.imgColor2);
        imgColor3 = findViewById(R.id.imgColor3);
        imgColor4 = findViewById(R.id.imgColor4);
        imgColor5 = findViewById(R.id.imgColor5);
        imgColor6 = findViewById(R.id.imgColor6);
    }

}
