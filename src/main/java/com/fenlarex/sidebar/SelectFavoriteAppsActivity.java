/*
 * Shows two grids: one of launchable apps not yet chosen, and one of the favourite apps stored
 * through AppDataBaseHandler. findId binds both adapters to lists that are later filled in place.
 * prepare loads the stored favourites, first seeding five defaults into an empty store, and builds
 * the selected list with icons. onCreate then collects the stored names and adds to the first list
 * each launcher app whose label matches none of them. A MoPub banner is loaded below.
 */
package com.fenlarex.sidebar;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class SelectFavoriteAppsActivity extends AppCompatActivity {
    private ApplicationInfo applicationInfo;
    private Drawable drawable;
    private RecyclerView rviewAllApplications, rviewSelectedApps;
    private ListItems listItems, listItems1;
    private AppSelectedAdp adapter;
    private AppDeleteAdp adapter2;
    /**
     * Match flag for the filter loop; it is set when a launcher app's label equals a stored name
     * and cleared before the next app.
     */
    private Boolean saved = false;
    private MoPubView moPubView;
    List<ListItems> listItemsList = new ArrayList<ListItems>();
    List<ListItems> listItemsList1 = new ArrayList<ListItems>();
    List<ListItems> listItemsList2 = new ArrayList<ListItems>();
    private AppDataBaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_favorite_app_activity);
        findId();
        PackageManager pm = getPackageManager();
        // prepare seeds an empty store first, so the defaults are left out below too.
        prepare();
        // The arrays are sized to the stored count, and after the loop i equals the number of
        // names copied.
        int contactCount = db.getAppsCount();/*this method returns count*/
        int contactIds[] = new int[contactCount];
        String nameContact[] = new String[contactCount];
        int i = 0;
        for (ListItems cn : db.getAllApps()) {
            contactIds[i] = cn.getID();
            nameContact[i] = cn.getName();

            i++;
        }
          final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);



        // Every activity that declares the main launcher intent; these are the candidates for the
        // first grid.
        final List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        for (ResolveInfo ri : apps) {
            try {
                applicationInfo = pm.getApplicationInfo(ri.activityInfo.applicationInfo.packageName, 0);
                drawable = getPackageManager().getApplicationIcon(ri.activityInfo.applicationInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // An app whose info was never found gets an empty label.
            String title = (String) ((applicationInfo != null) ? pm.getApplicationLabel(applicationInfo) : "");
            // With no stored apps, every launcher app is added without comparing.
            if (i == 0) {
                listItems = new ListItems(title, drawable, ri.activityInfo.applicationInfo.packageName);
                listItemsList.add(listItems);
            } else {

                // Matching is by label, not package: a launcher app labelled "Gmail" is left out
                // when "Gmail" is stored.
                for (int j = 0; j < i; j++) {
                    if (nameContact[j].equals(title)) {
                        saved = true;
                    }

                }
                if (saved) {
                    saved = false;
                } else {
                    listItems = new ListItems(title, drawable, ri.activityInfo.applicationInfo.packageName);
                    listItemsList.add(listItems);
                }

            }
        }

        mopubInit();
        moPubView = findViewById(R.id.mopUpAdview);
        moPubView.setAdUnitId(getString(R.string.mopubBanner));
        moPubView.loadAd();
        moPubView.setBannerAdListener(new DefaultBannerAdListener() {
            @Override
            public void onBannerLoaded(final MoPubView view) {
                moPubView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(final MoPubView view, final MoPubErrorCode errorCode) {
                Log.e("error-->>", "" + errorCode);
            }
        });

    }

    private void mopubInit() {
        List<String> additionalNetworks = new ArrayList<String>();
        additionalNetworks.add("com.mopub.mobileads.MoPubActivity");
        final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopubBanner))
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

    /**
     * Must run before prepare: it creates db, and it binds the adapters to listItemsList and
     * listItemsList1, which are only appended to afterwards.
     */
    private void findId() {
        db = new AppDataBaseHandler(this);
        rviewAllApplications = findViewById(R.id.rviewAllApplications);
        rviewAllApplications.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AppSelectedAdp(this, listItemsList);
        rviewAllApplications.setAdapter(adapter);

        rviewSelectedApps = findViewById(R.id.rviewSelectedApps);
        rviewSelectedApps.setLayoutManager(new GridLayoutManager(this, 2));
        adapter2 = new AppDeleteAdp(this, listItemsList1);
        rviewSelectedApps.setAdapter(adapter2);
    }

    /**
     * When the database is empty, it seeds five default apps first. Then it builds listItemsList1
     * with each stored package's icon; a package that is not installed prints the exception and
     * gets no icon.
     */
    public void prepare() {
        listItemsList2 = db.getAllApps();


        if (listItemsList2.isEmpty()) {

            List<String> packageNames = new ArrayList<String>();
            List<String> appNames = new ArrayList<String>();

            // packageNames and appNames are parallel: index p pairs a package name with its stored
            // label.
            packageNames.add("com.android.chrome");
            packageNames.add("com.google.android.apps.maps");
            packageNames.add("com.google.android.youtube");
            packageNames.add("com.google.android.gm");
            packageNames.add("com.android.vending");

            appNames.add("Chrome");
            appNames.add("Map");
            appNames.add("Youtube");
            appNames.add("Gmail");
            appNames.add("PlayStore");

            // Stores each default pair as a ListItems with no icon.
            for (int p = 0; p < packageNames.size(); p++) {
                db = new AppDataBaseHandler(this);
                listItems = new ListItems(appNames.get(p), null, packageNames.get(p));
                db.addApp(listItems);
            }
            // Re-read so the loop below builds from the rows as the store returns them.
            listItemsList2 = db.getAllApps();
        }
        for (ListItems listItem : listItemsList2) {
            try {
                drawable = getPackageManager().getApplicationIcon(listItem.getPackname());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                drawable = null;
            }
            // Keeps the stored ID, name and package, adding only the icon looked up on this
            // device.
            listItems1 = new ListItems(listItem.getID(), listItem.getName(), drawable, listItem.getPackname());
            listItemsList1.add(listItems1);
        }
    }

}
