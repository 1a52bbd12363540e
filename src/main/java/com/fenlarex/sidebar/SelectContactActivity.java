/*
 * Lets the user pick phone contacts from the system contact picker, stores each chosen one through
 * ContactsHandler, and shows the stored set in a four-column grid backed by listItemsList2. The
 * add button either starts the picker or requests the contacts permission. A picked result goes
 * from onActivityResult to contactPicked, which writes to the store and calls prepare2 to rebuild
 * the grid list. A separate path, AsyncCaller, fills the parallel arrays contactIds, name, number
 * and uri, which prepare and preparemain turn into ContactsListData entries. The screen also loads
 * a banner with a second-SDK fallback and an interstitial.
 */
package com.fenlarex.sidebar;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends AppCompatActivity {


    /**
     * Request code for the contact picker; onActivityResult acts only on this code, and only with
     * RESULT_OK.
     */
    private static final int RESULT_PICK_CONTACT = 101;
    private ImageButton imgAddContact;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private MoPubView moPubView;
    private RecyclerView rviewSelectedContact;

    private ContactsHandler db;

    /**
     * Set by prepare2 from the store's count, at the same time as contactsList.
     */
    private int contactCount;
    List<ContactsListData> contactsList;
    /**
     * Parallel arrays filled by AsyncCaller: slot k holds one contact's id, and name, number and
     * uri at the same k hold its display name, digits-only number and photo URI.
     */
    private int[] contactIds;
    private String[] name, number, uri;
    private int index;
    private Bitmap bitmap;
    ContactsListData contactsListData;
    ContactDeleteAdp contactDeleteAdp;
    ProgressDialog progressdialog;
    private int MIN_DISTANCE = 1;
    String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CONTACTS,
    };

    int PERMISSION_ALL = 1;
    String photoUri, contactName;
    ContactsAdapter adapter;
    int id;
    /**
     * Filled by prepare and preparemain; listItemsList2 below is the list handed to
     * ContactDeleteAdp, and prepare2 appends to it in place, so the adapter keeps the same list
     * object.
     */
    private List<ContactsListData> listItemsList1 = new ArrayList<ContactsListData>();
    private List<ContactsListData> listItemsList2 = new ArrayList<ContactsListData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contact_activity);
        findId();

        // Only logs each contact's phone numbers. It fills no list, and needs the contacts
        // permission, which the add button asks for.
        if (hasPermissions(this, PERMISSIONS)) getContactList();
        mopubInit();


        imgAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when the permission check passes is the picker started; otherwise the
                // permissions are requested, and the user has to tap again after granting.
                if (hasPermissions(SelectContactActivity.this, PERMISSIONS)) {
                    Intent i = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(i, RESULT_PICK_CONTACT);

                } else {
                    ActivityCompat.requestPermissions(SelectContactActivity.this, PERMISSIONS, PERMISSION_ALL);
                }
            }
        });
        rviewSelectedContact.setLayoutManager(new GridLayoutManager(this, 4));
        contactDeleteAdp = new ContactDeleteAdp(this, listItemsList2);
        rviewSelectedContact.setAdapter(contactDeleteAdp);


        // prepare2 sets contactCount and contactsList, which the loop below reads.
        prepare2();

        int contactIds[] = new int[contactCount];
        String nameContact[] = new String[contactCount];
        int i = 0;
        for (ContactsListData cn : contactsList) {

            contactIds[i] = cn.getID();
            nameContact[i] = cn.getName();

            i++;
        }
        bannerAds();
        fullscreen();
    }

    public void fullscreen() {
        // The interstitial is shown from onAdLoaded, so it appears as soon as a load succeeds;
        // onError does nothing, so a failed load shows nothing.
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

    private void findId() {
        db = new ContactsHandler(this);
        imgAddContact = findViewById(R.id.imgAddContact);
        rviewSelectedContact = findViewById(R.id.rviewSelectedContact);
    }

    /**
     * Returns false at the first permission that is not granted, and true otherwise.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Runtime permissions start at API 23, so below it the method returns true without
        // checking; a null context or null array also returns true.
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
        // A cancelled picker only logs; a successful result for any other request code falls
        // through the switch and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case RESULT_PICK_CONTACT:
                    contactPicked(data);
                    break;
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }

    /**
     * Reads the picked contact's id, display name and phone flag from the URI the picker returned,
     * then stores it with the photo URI of its first phone row.
     */
    private void contactPicked(Intent data) {

        try {
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            cursor.close();
            // Contacts without a phone number are not stored and the grid is not rebuilt; the flag
            // is compared as the text "1".
            if (hasPhone.equalsIgnoreCase("1")) {
                // The selection is built by appending the numeric contact id, e.g. "contact_id =
                // 42".
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                phones.moveToFirst();

               // Only the first phone row is read; its photo_uri may be null, which prepare2
               // handles by adding the entry without a bitmap.
               photoUri = phones.getString(phones.getColumnIndex("photo_uri"));
                phones.close();

                ContactsHandler dba = new ContactsHandler(this);
                dba.getContactsCount();
                // Stored with an empty number and no bitmap; only the name, photo URI and contact
                // id carry over.
                dba.addContact(new ContactsListData(contactName,"",null,photoUri,id));

                prepare2();

            }




        } catch (Exception e) {
            // Any failure, for example a null intent, cursor or flag, ends here after printing,
            // and nothing is stored.
            e.printStackTrace();
        }

    }

    private void getContactList() {
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        // A null cursor counts as zero rows, so the loop is skipped and only the null check below
        // runs.
        int cnt = (null != cur ? cur.getCount() : 0);

        if (cnt > 0) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // Here the contact id is bound as a selection argument through the "?"
                    // placeholder rather than appended to the text.
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        Log.i("Contact-->>", "Name: " + name + "<<>>" + phoneNo);
                    }

                    pCur.close();
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Rebuilds listItemsList2 from every row in the store, decoding each stored photo URI into a
     * bitmap for the grid.
     */
    public void prepare2() {

        contactCount = db.getContactsCount();
        contactsList = db.getAllContacts();
        contactDeleteAdp.clearAdapter();

        for (ContactsListData sublistItem : contactsList) {
            if (sublistItem.getUri() != null) {
                Log.e("asad", sublistItem.getUri());

                try {
                    // The photo is decoded from the content URI; on IOException the bitmap is null
                    // and the entry is still added.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(sublistItem.getUri()));
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                // Copies ID, name, profile picture, URI and CI from the stored row, adding only
                // the decoded bitmap.
                listItemsList2.add(new ContactsListData(sublistItem.getID(),sublistItem.getName(),sublistItem.getProfilePic(),bitmap,sublistItem.getUri(),sublistItem.getCI()));

                Log.d("ci",""+sublistItem.getCI());
            } else {
                listItemsList2.add(new ContactsListData(sublistItem.getID(),sublistItem.getName(),sublistItem.getProfilePic(),null,sublistItem.getUri(),sublistItem.getCI()));

            }
        }
    }

    /**
     * Adds to listItemsList1 each contact whose name starts with charSequence, ignoring case, with
     * its photo decoded when a URI is present.
     */
    public void prepare(String charSequence, int textlength) {
        adapter.clearAdapter();
        index = 0;


        for (index = 0; index < contactIds.length; index++) {
            String subtext = "";
            // A name shorter than the query keeps subtext "", which matches only an empty query;
            // e.g. query "an" matches "Anna" through "An", but not "A". An empty query matches
            // every name.
            if (name[index].length() >= charSequence.length()) {
                subtext = name[index].substring(0, charSequence.length());
            }
            if (subtext.equalsIgnoreCase(charSequence)) {
                if (uri[index] != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(uri[index]));
                    } catch (IOException e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                    contactsListData = new ContactsListData(name[index], number[index], bitmap, uri[index], contactIds[index]);
                } else {
                    contactsListData = new ContactsListData(name[index], number[index], null, null, contactIds[index]);
                }
                listItemsList1.add(contactsListData);
            }
        }

    }

    /**
     * Same entry building as prepare, but for every slot with no name filter.
     */
    public void preparemain() {
        adapter.clearAdapter();
        for (index = 0; index < contactIds.length; index++) {
            if (uri[index] != null) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(uri[index]));
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                contactsListData = new ContactsListData(name[index], number[index], bitmap, uri[index], contactIds[index]);
            } else {
                contactsListData = new ContactsListData(name[index], number[index], null, null, contactIds[index]);
            }
            listItemsList1.add(contactsListData);
        }

    }

    /**
     * Loads every contact that has a phone into the parallel arrays off the main thread, showing
     * progressdialog while it runs.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

            progressdialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String hasPhone;
            index = 0;
            // Sorted ascending by display name, so the arrays come out in name order.
            String order = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
            Cursor phones_all = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, order);
            phones_all.moveToFirst();
            // The arrays are sized to all contacts, though only those with a phone get filled.
            contactIds = new int[phones_all.getCount()];
            number = new String[phones_all.getCount()];
            uri = new String[phones_all.getCount()];
            name = new String[phones_all.getCount()];
            do {
                contactIds[index] = phones_all.getInt(phones_all.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                hasPhone = phones_all.getString(phones_all.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // index advances only in this branch, so filled entries are packed at the front
                // and the slots after the last phone contact keep 0 or null.
                if (hasPhone.equalsIgnoreCase("1")) {
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactIds[index], null, null);
                    phones.moveToFirst();
                    name[index] = phones.getString(phones.getColumnIndex("display_name"));
                    String cNumber = phones.getString(phones.getColumnIndex("data1"));
                    uri[index] = phones.getString(phones.getColumnIndex("photo_uri"));
                    // Spaces and plus signs are removed, e.g. "+1 555 0100" becomes "15550100".
                    number[index] = cNumber.replace(" ", "").replace("+", "");
                    index++;
                }
            } while (phones_all.moveToNext());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressdialog.dismiss();
            // onPostExecute runs on the main thread after doInBackground returns, so preparemain
            // reads the filled arrays.
            preparemain();


            super.onPostExecute(aVoid);
        }

    }

    /**
     * Loads the first SDK's banner into banner_container; if it fails, the container is hidden and
     * the MoPub banner in mopUpAdview is loaded instead.
     */
    private void bannerAds() {
        adView = new AdView(this, getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adContainer.setVisibility(View.GONE);
                moPubView = findViewById(R.id.mopUpAdview);
                moPubView.setAdUnitId(getString(R.string.mopubBanner));
                moPubView.loadAd();
                moPubView.setBannerAdListener(new DefaultBannerAdListener() {
                    @Override
                    public void onBannerLoaded(final MoPubView view) {
                        // The MoPub view becomes visible only once a banner has loaded; a failure
                        // just logs the error code.
                        moPubView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBannerFailed(final MoPubView view, final MoPubErrorCode errorCode) {
                        Log.e("error-->>", "" + errorCode);
                    }
                });
            }
        });
    }

    /**
     * Starts the MoPub SDK with the banner ad unit id, so the fallback banner can load later.
     */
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

        // moPubView is assigned only after the first banner fails, so each ad object is destroyed
        // only if it was created.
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

    /**
     * Callbacks that RecyclerTouchListener uses to report a tap or long press on a grid item, with
     * its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into item taps and long presses by passing them through
     * a GestureDetector.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent report the tap-up,
                    // which onInterceptTouchEvent uses as the click signal.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is resolved to the child under the finger; touches outside
                    // any item are dropped.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {


            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always returns false, so the RecyclerView never takes over the gesture and item
            // views still receive their touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
