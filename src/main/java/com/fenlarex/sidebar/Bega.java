/*
 * Builds a full-screen overlay panel with stored app shortcuts, stored contacts and a row of
 * quick-setting toggles, and closes it again. The bega method wraps the supplied view in a
 * RelativeLayout that catches Back and adds it to the window manager. It then fills two
 * RecyclerViews from the app and contact database handlers and wires the toggles for Wi-Fi,
 * Bluetooth, ringer, airplane mode, rotation, battery usage, flashlight and auto brightness.
 * Tapping a contact opens a second window with call, message, dial and chat actions and that
 * number's call-log entries, built by getCallDetails. Most close paths remove overlayLayout, set
 * overlayView to null as the closed marker, and stop then start the BegaBaa service.
 */
package com.fenlarex.sidebar;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Bega {

    /**
     * True while the brightness mode is manual and false while it is automatic, as last read at
     * setup or last written by the auto-brightness toggle.
     */
    public Boolean aBoolean = false;
    /**
     * Preferences file holding the close counter under the int key back. Each close path reads it,
     * adds one and commits it.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Preferences file whose int key back selects the animation style. A value of 1, also the
     * default when unset, gives the staggered slide; any other value plays the animations
     * together.
     */
    public static final String MY_PREFS_NAME2 = "Theme";
    public static final String GRADI = "gradi";
    /**
     * Name of the preferences file whose boolean key bool chooses between the supplied bitmap and
     * a black, partly transparent backdrop.
     */
    private static String BLUR = "blur";
    private Context context;
    /**
     * Inflated panel content. While it is non-null the panel counts as attached; a close path
     * nulls it after removeView so that later close attempts skip the removal.
     */
    private View overlayView;
    /**
     * The window actually added to the window manager, so every removal passes this wrapper and
     * not overlayView.
     */
    private RelativeLayout overlayLayout;
    private ImageView backg;
    private ImageView pic, pic2;
    private ImageButton mess, whatsapp, dial;
    private TextView nocall;
    private TextView contactNameText;
    private ImageButton callButton, wifi, blue, sound, data, datause, airo, flash, auto;
    private TextView wifiText, bluetoothText, soundText, flashText, airplaneText, autoBrightnessText, rotationText, batteryText;
    /**
     * Parallel arrays indexed by adapter row. pos holds app packages, while name, imageUris and
     * contactIds are filled by prepare for the contact rows.
     */
    private String[] name, imageUris, contactIds, pos;
    private Bitmap contactBitmap;
    private int brightnessmode;
    private ContentResolver contentresolver;
    /**
     * Working copy of the persisted close counter, reread from preferences just before each
     * increment so that it never holds a stale value.
     */
    private int closeCount;
    private int index;
    /**
     * True when the next flash tap should turn the torch on, and false when it should stop and
     * release the camera.
     */
    private boolean clickOn = true;
    private ListItems listItems;
    /**
     * Rows shown by the app adapter. The adapter is built on this list while it is still empty,
     * and the list is filled afterwards.
     */
    private List<ListItems> listItemsList = new ArrayList<>();
    /**
     * Rows appended by prepare and shown by the contact adapter.
     */
    private List<ContactsListData> listItemContact = new ArrayList<>();
    /**
     * Raw rows read from the app database. They are copied into listItemsList together with the
     * icons looked up at run time.
     */
    private List<ListItems> listItemsList2 = new ArrayList<>();
    /**
     * Call-log rows passed to CallDetailsAdp for the calling screen. getCallDetails clears the
     * adapter and then appends the matches for the tapped contact.
     */
    private List<ContactsList2> listItemsListcon = new ArrayList<>();
    //Database
    private AppDataBaseHandler appDatabase;
    private ContactsHandler contactsDatabase;
    private Drawable drawable;
    private AppSlider3Adp appSlider3Adp;
    private ContactSlider3Adp contactSlider3Adp;
    /**
     * Scratch bitmap reused by prepare for each contact photo in turn.
     */
    private Bitmap bitmap;
    private RelativeLayout appsLayout, peopleLayout, toggleLayout, top, main, linearLayout, callrec;
    /**
     * Camera held open while the torch is on, and set back to null after release.
     */
    private Camera cam;
    private Bitmap backgroundBitmap;
    private LinearLayout bottom;
    //Call Details
    private CallDetailsAdp adapter3;
    private WindowManager windowManager;
    HashMap<String, String> rowDataCall;
    /**
     * Set by getCallDetails when a call-log row matches the contact's number.
     */
    private Boolean callFound = false;
    WindowManager.LayoutParams papp;
    private RecyclerView recyclerView, recyclContact, recyclerView3;
    /**
     * Inflated calling screen. It is non-null while the second window has not yet been removed by
     * one of its close paths.
     */
    private View call;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Builds and shows one panel and needs a view that contains every id looked up below. The
     * panel window is attached first, and only then are the layouts found, the lists filled and
     * the toggles wired. The Back and backdrop handlers read fields such as toggleLayout, which
     * are assigned further down in this method. The supplied bitmap is used only as the blurred
     * backdrop.
     */
    public void bega(final Context context, View view, final WindowManager windowManager2, WindowManager.LayoutParams params, Bitmap bitmap) {

        this.context = context;
        this.overlayView = view;
        this.backgroundBitmap = bitmap;
        SharedPreferences themePrefs = context.getSharedPreferences(MY_PREFS_NAME2, Context.MODE_PRIVATE);
        // Read once and captured by both close handlers, so a change to this preference takes
        // effect only on the next panel. When the key is unset, style 1 applies.
        final int style = themePrefs.getInt("back", 1);
        // Wraps the panel so that key events reach this window. The override consumes the key-down
        // of Back and passes every other key to the default handling.
        overlayLayout = new RelativeLayout(context) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Style 1 closes in the reverse order of its opening. The toggles slide out at
                    // 0 ms, people at 200 ms and apps at 300 ms. The window is removed at 555 ms
                    // and the counter is raised at 810 ms. Each Runnable runs on the looper of the
                    // thread that created its Handler.
                    switch (style) {
                        case 1:
                            if (overlayView != null) {
                                toggleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out));
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        toggleLayout.setVisibility(View.GONE);
                                        peopleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out));
                                    }
                                }, 200);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        peopleLayout.setVisibility(View.GONE);
                                        appsLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out));
                                    }
                                }, 300);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The delayed removal checks overlayView again because a
                                        // tap on an app, contact or toggle during the 555 ms can
                                        // already have removed the window.
                                        if (overlayView != null) {
                                            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                                            wm.removeView(overlayLayout);
                                            overlayView = null;
                                        }
                                    }
                                }, 555);

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // Reads the stored count, defaulting to 0, adds one and
                                        // commits it synchronously. Both branches write the same
                                        // value: a stored 4 becomes 5 and a stored 7 becomes 8.
                                        closeCount = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).getInt("back", 0);
                                        if (closeCount % 5 == 0) {
                                            closeCount++;
                                            SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
                                            editor.putInt("back", closeCount);
                                            editor.commit();
                                        } else {
                                            closeCount++;
                                            SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
                                            editor.putInt("back", closeCount);
                                            editor.commit();
                                        }
                                    }
                                }, 810);
                            }
                            break;

                        // Any style other than 1 plays all three exit animations at once. The
                        // removal and the counter update are both posted at 500 ms, and the
                        // removal was posted first, so it runs first.
                        default:
                            if (overlayView != null) {
                                appsLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out2));
                                peopleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_outl));
                                toggleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

                                final Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // As in style 1, a second close inside the 500 ms finds
                                        // the view already removed.
                                        if (overlayView != null) {
                                            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                                            wm.removeView(overlayLayout);
                                            overlayView = null;
                                        }
                                    }
                                }, 500);


                                final Handler handler4 = new Handler();
                                handler4.postDelayed(new Runnable() {
                                    public void run() {
                                        closeCount = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).getInt("back", 0);
                                        if (closeCount % 4 == 0) {
                                            closeCount++;
                                            SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
                                            editor.putInt("back", closeCount);
                                            editor.commit();
                                        } else {
                                            closeCount++;
                                            SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
                                            editor.putInt("back", closeCount);
                                            editor.commit();
                                        }
                                    }
                                }, 500);
                            }
                            break;
                    }

                    // This runs at once on every Back press, before the delayed removal, and it
                    // also runs when overlayView was already null.
                    context.stopService(new Intent(context, BegaBaa.class));
                    context.startService(new Intent(context, BegaBaa.class));
                    // Returning true consumes Back so that it does not reach the windows
                    // underneath.
                    return true;
                }

                return super.dispatchKeyEvent(event);
            }
        };

        // The inflated view goes inside the key-catching wrapper, and only the wrapper is given to
        // the window manager with the caller's params.
        overlayLayout.addView(overlayView);
        windowManager2.addView(overlayLayout, params);

        main = overlayView.findViewById(R.id.main);
        // The root fades in while the three sections run their own entry animations below.
        main.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

        SharedPreferences blurPrefs = context.getSharedPreferences(BLUR, context.MODE_PRIVATE);
        // When blur is on, backg2 shows the supplied bitmap. Otherwise backg2 is black at the
        // alpha stored under wewe, and the default of 0.0 makes it fully transparent.
        boolean blurOn = blurPrefs.getBoolean("bool", false);

        ImageView background = overlayView.findViewById(R.id.backg2);

        if (blurOn) {
            background.setImageBitmap(bitmap);
            background.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

        } else {
            background.setBackgroundColor(Color.BLACK);
            SharedPreferences prefs = context.getSharedPreferences(GRADI, context.MODE_PRIVATE);
            final float alpha = prefs.getFloat("wewe", 0.0f);
            background.setAlpha(alpha);
            background.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

        }

        appsLayout = overlayView.findViewById(R.id.apps);
        peopleLayout = overlayView.findViewById(R.id.people);
        toggleLayout = overlayView.findViewById(R.id.toggle);

        backg = overlayView.findViewById(R.id.backg);
        // Tapping the backdrop closes the panel. For style 1 the timeline matches the Back path.
        // For other styles, apps and people slide out together, both are hidden at 600 ms while
        // the toggles fade, the window goes at 1100 ms and the counter rises at 1110 ms.
        backg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (style) {
                    case 1:
                        if (overlayView != null) {

                            toggleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out));
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    toggleLayout.setVisibility(View.GONE);
                                    peopleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out));
                                }
                            }, 200);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    peopleLayout.setVisibility(View.GONE);
                                    appsLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out));

                                }
                            }, 300);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (overlayView != null) {

                                        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                                        wm.removeView(overlayLayout);
                                        overlayView = null;
                                    }
                                }
                            }, 555);

                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    closeCount = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).getInt("back", 0);
                                    // As on the Back path, both branches store the old count plus
                                    // one. A stored 8 becomes 9.
                                    if (closeCount % 4 == 0) {
                                        closeCount++;
                                        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
                                        editor.putInt("back", closeCount);
                                        editor.commit();

                                    } else {
                                        closeCount++;
                                        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
                                        editor.putInt("back", closeCount);
                                        editor.commit();
                                    }
                                }
                            }, 810);

                        }
                        break;

                    default:

                        if (overlayView != null) {
                            appsLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out2));
                            peopleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_outl));

                            final Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    appsLayout.setVisibility(View.GONE);
                                    peopleLayout.setVisibility(View.GONE);
                                    toggleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                                }
                            }, 600);

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (overlayView != null) {
                                        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                                        wm.removeView(overlayLayout);
                                        overlayView = null;
                                    }
                                }
                            }, 1100);

                            final Handler handler4 = new Handler();
                            handler4.postDelayed(new Runnable() {
                                public void run() {
                                    closeCount = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).getInt("back", 0);
                                    if (closeCount % 4 == 0) {
                                        closeCount++;
                                        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
                                        editor.putInt("back", closeCount);
                                        editor.commit();
                                    } else {
                                        closeCount++;
                                        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).edit();
                                        editor.putInt("back", closeCount);
                                        editor.commit();
                                    }
                                }
                            }, 1110);
                        }
                        break;

                }
                // The service restart happens on every backdrop tap, including a tap that arrives
                // while an earlier close is still waiting on its timers.
                context.stopService(new Intent(context, BegaBaa.class));
                context.startService(new Intent(context, BegaBaa.class));
            }
        });

        // Opening mirrors the exit. Style 1 hides people and toggles, slides apps in at once, then
        // people at 200 ms and toggles at 300 ms. Other styles slide apps and people in together
        // and fade the toggles in at 600 ms.
        if (style == 1) {
            peopleLayout.setVisibility(View.GONE);
            toggleLayout.setVisibility(View.GONE);
            appsLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in));

            new Handler().postDelayed(new Runnable() {
                public void run() {

                    peopleLayout.setVisibility(View.VISIBLE);
                    peopleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in));
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    toggleLayout.setVisibility(View.VISIBLE);
                    toggleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in));
                }
            }, 300);

        } else {
            toggleLayout.setVisibility(View.GONE);
            appsLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in));
            peopleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_inl));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    toggleLayout.setVisibility(View.VISIBLE);
                    toggleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                }
            }, 600);

        }

        //Apps DAta

        appDatabase = new AppDataBaseHandler(context);
        // index counts the rows as they are appended, so pos[index] and listItemsList stay in
        // step.
        index = 0;
        // pos is sized from the row count before the rows are read, then filled in list order, so
        // pos[i] is the package for adapter row i. The loop assumes getAllApps returns no more
        // rows than getAppsCount reported.
        pos = new String[appDatabase.getAppsCount()];
        recyclerView = overlayView.findViewById(R.id.recapp);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Set the adapter
        appSlider3Adp = new AppSlider3Adp(context, listItemsList);
        recyclerView.setAdapter(appSlider3Adp);

        listItemsList2 = appDatabase.getAllApps();
        for (ListItems cn : listItemsList2) {
            try {
                // When a stored package is not installed, the row is still listed, with no icon.
                drawable = context.getPackageManager().getApplicationIcon(cn.getPackname());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                drawable = null;
            }

            // Each row keeps the stored name and package and takes the icon that was just looked
            // up, or null.
            listItems = new ListItems(cn.getName(), drawable, cn.getPackname());
            listItemsList.add(listItems);
            pos[index] = cn.getPackname();
            index++;
        }

        // With an empty app table, five fixed package names are written to the database with their
        // labels and then read back. The next panel therefore finds them stored. Their rows carry
        // a null icon.
        if (listItemsList.isEmpty()) {

            List<String> packageNames = new ArrayList<>();
            List<String> text = new ArrayList<>();
            packageNames.add("com.android.chrome");
            packageNames.add("com.google.android.apps.maps");
            packageNames.add("com.google.android.youtube");
            packageNames.add("com.google.android.gm");
            packageNames.add("com.android.vending");

            text.add("Chrome");
            text.add("Map");
            text.add("Youtube");
            text.add("Gmail");
            text.add("PlayStore");


            for (int i = 0; i < packageNames.size(); i++) {
                // A new handler is created on each pass, and each addApp call stores one default
                // row, so five rows are added in list order.
                appDatabase = new AppDataBaseHandler(context);
                listItems = new ListItems(text.get(i), null, packageNames.get(i));
                appDatabase.addApp(listItems);
            }

            // The adapter holds listItemsList, and pos follows its rows.
            listItemsList.addAll(appDatabase.getAllApps());
            // pos takes the five package names in insertion order. A tap on row 2 launches the
            // third package only if getAllApps returned the rows in that same order.
            pos = packageNames.toArray(new String[0]);
        }

        // Taps are detected by RecyclerTouchListener's gesture detector and not by listeners on
        // each row. position is the adapter row under the finger.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context.getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The panel is removed before the app starts, so the overlay does not stay on top
                // of the launched activity.
                if (overlayView != null) {
                    WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                    wm.removeView(overlayLayout);
                    overlayView = null;
                }

                context.stopService(new Intent(context, BegaBaa.class));
                context.startService(new Intent(context, BegaBaa.class));

                // getLaunchIntentForPackage returns null for a package that is no longer installed
                // or has no launcher entry; the panel then closes and nothing starts. position has
                // to match the row order used to fill pos.
                Intent i = context.getPackageManager().getLaunchIntentForPackage(pos[position]);
                if (i == null) return;
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }

            @Override
            public void onLongClick(View view, final int position) {

            }

        }));

        //Contacts

        recyclContact = overlayView.findViewById(R.id.recpeo);
        recyclContact.setLayoutManager(new LinearLayoutManager(context));
        contactSlider3Adp = new ContactSlider3Adp(context, listItemContact);
        recyclContact.setAdapter(contactSlider3Adp);

        // Fills name, imageUris and contactIds in the same order as the contact adapter rows. The
        // contact click handler reads them by row position.
        prepare();

        // A contact tap builds a separate calling-screen window over the panel. It fills that
        // window from the row's name, photo URI and contact id, then shows the matching call-log
        // entries.
        recyclContact.addOnItemTouchListener(new RecyclerTouchListener(context.getApplicationContext(), recyclContact, new ClickListener() {

            @Override
            public void onClick(final View view, final int position) {

                windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);

                // The calling screen is a full-screen translucent TYPE_PHONE window.
                // NOT_TOUCH_MODAL passes touches outside it to the windows behind, and
                // WATCH_OUTSIDE_TOUCH reports those touches to it.
                papp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);

                call = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.calling_screen, null);
                // Back on the calling screen closes only this second window and leaves the main
                // panel in place. The slide and fade animations run first, and the removal follows
                // at 504 ms.
                callrec = new RelativeLayout(context) {

                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                            // call stays non-null until the delayed removal runs, so a second Back
                            // press within 504 ms schedules another removal. The empty catch
                            // absorbs the one that fails.
                            if (call != null) {

                                top.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slidetop2));
                                bottom.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slidebot2));
                                linearLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        try {

                                            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                                            wm.removeView(callrec);
                                            call = null;

                                        } catch (Exception e) {

                                        }
                                    }
                                }, 504);
                            }
                            return true;
                        }

                        return super.dispatchKeyEvent(event);
                    }
                };
                callrec.addView(call);

                pic = call.findViewById(R.id.contacticon);
                pic2 = call.findViewById(R.id.contacticon2);

                mess = call.findViewById(R.id.mess);
                callButton = call.findViewById(R.id.call);
                whatsapp = call.findViewById(R.id.whatsapp);
                dial = call.findViewById(R.id.dial);
                nocall = call.findViewById(R.id.nocall);

                // A stored image URI loads the photo. If loading fails, no photo is shown.
                if (imageUris[position] != null) {
                    try {
                        contactBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imageUris[position]));
                    } catch (IOException e) {
                        e.printStackTrace();
                        contactBitmap = null;
                    }

                    // contactBitmap stays set for getCallDetails below. For a contact without a
                    // URI the field may still hold a bitmap from an earlier tap, but that branch
                    // passes null instead.
                    pic2.setImageBitmap(contactBitmap);
                    pic2.setBackgroundColor(context.getResources().getColor(R.color.trans_contact));
                }

                top = call.findViewById(R.id.top);
                bottom = call.findViewById(R.id.bottom);
                linearLayout = call.findViewById(R.id.full);
                contactNameText = call.findViewById(R.id.name);

                top.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slidetop));
                bottom.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slidebot));
                linearLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

                // name, imageUris and contactIds are read at the tapped position, which relies on
                // prepare having filled them in adapter-row order.
                contactNameText.setText(name[position]);

                // Closes both windows, restarts BegaBaa, then sends an SENDTO smsto intent that
                // setPackage restricts to one messaging app's package, with two extras attached.
                whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (call != null) {
                            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wm.removeView(callrec);
                            call = null;
                        }
                        if (overlayView != null) {
                            WindowManager wn = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wn.removeView(overlayLayout);
                            overlayView = null;
                        }

                        context.stopService(new Intent(context, BegaBaa.class));
                        context.startService(new Intent(context, BegaBaa.class));
                        // getMobileNo gives the contact's first number with its spaces removed.
                        // When the contact has no phone row, the URI is a bare smsto: with nothing
                        // after it.
                        Uri smsUri = Uri.parse("smsto:" + getMobileNo(contactIds[position]));
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra("sms_body", "The text goes here");
                        sendIntent.putExtra("chat", true);
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(sendIntent);
                    }
                });

                // Closes both windows, restarts BegaBaa and opens the dialer with no number filled
                // in.
                class DialerLauncher implements View.OnClickListener {

                    @Override
                    public void onClick(View view) {
                        if (call != null) {
                            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wm.removeView(callrec);
                            call = null;
                        }
                        if (overlayView != null) {
                            WindowManager wn = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wn.removeView(overlayLayout);
                            overlayView = null;
                        }

                        context.stopService(new Intent(context, BegaBaa.class));
                        context.startService(new Intent(context, BegaBaa.class));
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

                // Dial starts the dialer first and then removes both windows, each inside its own
                // try. call and overlayView are left set here. Uri.fromParts builds the tel URI
                // and encodes the number as the scheme-specific part.
                dial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String phoneNo = getMobileNo(contactIds[position]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bega.this.context.startActivity(intent);
                        try {
                            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wm.removeView(callrec);
                        } catch (Exception e) {
                        }
                        try {
                            WindowManager wn = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wn.removeView(overlayLayout);
                        } catch (Exception e) {
                        }
                        context.stopService(new Intent(context, BegaBaa.class));
                        context.startService(new Intent(context, BegaBaa.class));
                    }
                });

                // The number is looked up before either window is removed. ACTION_CALL places the
                // call directly and needs the CALL_PHONE permission at run time.
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String phoneNo = getMobileNo(contactIds[position]);

                        if (call != null) {
                            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wm.removeView(callrec);
                            call = null;

                        }
                        if (overlayView != null) {
                            WindowManager wn = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wn.removeView(overlayLayout);
                            overlayView = null;
                        }

                        context.stopService(new Intent(context, BegaBaa.class));
                        context.startService(new Intent(context, BegaBaa.class));

                        // With no stored number, this becomes a bare tel: URI.
                        String uri = "tel:" + phoneNo;
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                // ACTION_VIEW on an sms: URI opens a messaging app addressed to the contact's
                // number, after both windows are closed and BegaBaa is restarted.
                mess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (call != null) {
                            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wm.removeView(callrec);
                            call = null;
                        }
                        if (overlayView != null) {
                            WindowManager wn = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            wn.removeView(overlayLayout);
                            overlayView = null;
                        }

                        context.stopService(new Intent(context, BegaBaa.class));
                        context.startService(new Intent(context, BegaBaa.class));
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse("sms:" + getMobileNo(contactIds[position])));
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(sendIntent);
                    }
                });

                // Recent calls for this contact are listed inside the calling screen, and a new
                // adapter is built on the shared listItemsListcon for each tap.
                recyclerView3 = call.findViewById(R.id.recents);
                recyclerView3.setLayoutManager(new LinearLayoutManager(context));

                // Set the adapter
                adapter3 = new CallDetailsAdp(context, listItemsListcon);

                recyclerView3.setAdapter(adapter3);

                // The number is looked up again for the call-log match. getCallDetails compares it
                // with each log NUMBER as an exact string, after the space removal done by
                // getMobileNo.
                String phoneNo = getMobileNo(contactIds[position]);

                if (imageUris[position] != null) {

                    // The first character of the name is passed as the row letter, and
                    // substring(0, 1) needs a name of at least one character. The photo goes along
                    // only when the contact has a URI.
                    getCallDetails(phoneNo, contactBitmap, name[position].substring(0, 1));

                } else {

                    getCallDetails(phoneNo, null, name[position].substring(0, 1));

                }

                // The window is added last, so it appears only after its views, listeners and call
                // rows are in place. Each contact tap adds a new calling window and reassigns call
                // and callrec.
                windowManager.addView(callrec, papp);
            }

            @Override
            public void onLongClick(View view, final int position) {

            }
        }));

        //TOGLE BUTTONS

        wifi = overlayView.findViewById(R.id.wifid);
        blue = overlayView.findViewById(R.id.blue);
        sound = overlayView.findViewById(R.id.sound);
        data = overlayView.findViewById(R.id.data);
        datause = overlayView.findViewById(R.id.datause);
        airo = overlayView.findViewById(R.id.airo);
        auto = overlayView.findViewById(R.id.auto);
        flash = overlayView.findViewById(R.id.flash);

        wifiText = overlayView.findViewById(R.id.wifit);
        bluetoothText = overlayView.findViewById(R.id.bluet);
        soundText = overlayView.findViewById(R.id.soundt);
        flashText = overlayView.findViewById(R.id.flasht);
        airplaneText = overlayView.findViewById(R.id.airot);
        autoBrightnessText = overlayView.findViewById(R.id.autot);
        rotationText = overlayView.findViewById(R.id.datat);
        batteryText = overlayView.findViewById(R.id.datauset);

        // Selecting the labels lets a marquee ellipsize, if the layout sets one, scroll without
        // focus. The auto-brightness label is selected only in the manual branch further down.
        wifiText.setSelected(true);
        bluetoothText.setSelected(true);
        airplaneText.setSelected(true);
        flashText.setSelected(true);
        soundText.setSelected(true);
        rotationText.setSelected(true);
        batteryText.setSelected(true);
        //WIFI

        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // The initial icon and label follow the live Wi-Fi state when the panel opens.
        if (wifiManager.isWifiEnabled()) {
            wifi.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_on));
            wifiText.setText("Wifi : On");

        } else {
            wifi.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_off));
            wifiText.setText("Wifi : Off");

        }

        // Each tap reads the live Wi-Fi state and not a cached flag, so changes made outside the
        // panel are taken into account. The icon and label show the requested state; the return
        // value of setWifiEnabled is not checked.
        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wifiManager.isWifiEnabled()) {
                    wifi.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_off));
                    wifiManager.setWifiEnabled(false);
                    wifiText.setText("Wifi : Off");
                    wifiText.setTextColor(context.getResources().getColor(R.color.white));

                } else {
                    wifi.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_on));
                    wifiManager.setWifiEnabled(true);
                    wifiText.setText("Wifi : On");
                    wifiText.setTextColor(context.getResources().getColor(R.color.white));
                }

            }
        });

        //BLUETOOTH TOGGLE
        try {
            BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(context.BLUETOOTH_SERVICE);
            // getDefaultAdapter returns null on a device without Bluetooth. In that case the icon
            // and label keep their layout defaults and taps do nothing.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {

            } else {
                if (mBluetoothAdapter.isEnabled()) {
                    blue.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_on));
                    bluetoothText.setText("Bluetooth : On");
                } else {
                    blue.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_off));
                    bluetoothText.setText("Bluetooth : Off");
                }
            }

            blue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBluetoothAdapter != null) {
                        if (mBluetoothAdapter.isEnabled()) {
                            blue.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_off));
                            mBluetoothAdapter.disable();
                            bluetoothText.setText("Bluetooth : Off");
                        } else {
                            blue.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_on));
                            mBluetoothAdapter.enable();
                            bluetoothText.setText("Bluetooth : On");
                        }
                    }
                }
            });
        } catch (NoClassDefFoundError e) {
        }
        //SoundMode

        final AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        // Vibrate counts as sound on. A tap from vibrate goes to silent, and a tap from silent
        // goes to normal, never back to vibrate.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            sound.setImageDrawable(context.getResources().getDrawable(R.drawable.sound_on));
            soundText.setText("Sound : Normal");
        } else {
            sound.setImageDrawable(context.getResources().getDrawable(R.drawable.sound_off));
            soundText.setText("Sound : Silent");
        }

        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    sound.setImageDrawable(context.getResources().getDrawable(R.drawable.sound_off));
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    soundText.setText("Sound : Silent");

                } else {
                    sound.setImageDrawable(context.getResources().getDrawable(R.drawable.sound_on));
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    soundText.setText("Sound : Normal");
                }
            }
        });

        //AIRPO
        if (isAirplaneModeOn(context)) {
            airo.setImageDrawable(context.getResources().getDrawable(R.drawable.aero_on));
            airplaneText.setText("Aeroplane Mode : On");

        } else {
            airo.setImageDrawable(context.getResources().getDrawable(R.drawable.aero_off));
            airplaneText.setText("Aeroplane Mode : Off");
        }

        airo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 17 the airplane settings screen opens, guarded against a missing
                // activity. From API 17 the wireless settings screen opens instead. In both cases
                // the panel then closes and BegaBaa restarts.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
                if (overlayView != null) {
                    WindowManager wn = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                    wn.removeView(overlayLayout);
                    overlayView = null;
                }

                context.stopService(new Intent(context, BegaBaa.class));
                context.startService(new Intent(context, BegaBaa.class));
            }
        });

        //ROTATION
        boolean autoRotateOn = false;

        // From API 23 the state is shown only when the app may write system settings. Without that
        // permission, the icon and label keep their layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                autoRotateOn = (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0);
                if (autoRotateOn) {
                    data.setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_off));
                    rotationText.setText("Rotation : Off");
                    rotationText.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    data.setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_on));
                    rotationText.setText("Rotation : On");
                    rotationText.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        } else {
            autoRotateOn = (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0);
            if (autoRotateOn) {
                data.setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_off));
                rotationText.setText("Rotation : Off");
                rotationText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                data.setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_on));
                rotationText.setText("Rotation : On");
                rotationText.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        // Each tap rereads the setting. Any value other than 1 is written as 1, and 1 is written
        // as 0, so an unset value turns rotation on. From API 23 nothing happens without
        // write-settings permission, and no request is made.
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(context)) {

                        boolean autoRotateOn = (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1);
                        if (autoRotateOn) {
                            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                            data.setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_on));
                            rotationText.setText("Rotation : On");
                            rotationText.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                            data.setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_off));
                            rotationText.setText("Rotation : Off");
                            rotationText.setTextColor(context.getResources().getColor(R.color.white));
                        }

                    }
                } else {


                    boolean autoRotateOn = (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1);
                    if (autoRotateOn) {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                        data.setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_on));
                        rotationText.setText("Rotation : On");
                        rotationText.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                        data.setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_off));
                        rotationText.setText("Rotation : Off");
                        rotationText.setTextColor(context.getResources().getColor(R.color.white));
                    }

                }


            }
        });

        //DATUSAG

        datause.setImageDrawable(context.getResources().getDrawable(R.drawable.battery));
        batteryText.setText("Battery Usage");

        datause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (overlayView != null) {
                    WindowManager wn = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                    wn.removeView(overlayLayout);
                    overlayView = null;
                }

                context.stopService(new Intent(context, BegaBaa.class));
                context.startService(new Intent(context, BegaBaa.class));
            }
        });

        // The flash tile always starts as off, because the panel keeps no torch state between
        // openings.
        flash.setImageDrawable(context.getResources().getDrawable(R.drawable.flash_off));
        flashText.setText("Flash : Off");
        // Without a camera flash the tile gets no listener, and a toast is shown once while the
        // panel is built.
        boolean isFlashAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (isFlashAvailable) {

            flash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // The first tap takes the on branch, because clickOn starts true.
                        if (clickOn) {

                            clickOn = false;
                            flash.setImageDrawable(context.getResources().getDrawable(R.drawable.flash_on));
                            flashText.setText("Flash Light : On");
                            // Camera.open takes the first back-facing camera, and torch mode is
                            // applied through its parameters before the preview starts. Any
                            // failure, such as the camera being held by another app, is logged by
                            // the catch below.
                            cam = Camera.open();
                            Camera.Parameters p = cam.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            cam.setParameters(p);
                            cam.startPreview();

                        } else {

                            clickOn = true;
                            // Stopping the preview and releasing the camera frees it for other
                            // apps. cam is then set to null.
                            cam.stopPreview();
                            cam.release();
                            flash.setImageDrawable(context.getResources().getDrawable(R.drawable.flash_off));
                            flashText.setText("Flash Light : Off");
                            cam = null;

                        }

                    } catch (Exception e) {
                        Log.e("Error", e + "");
                    }
                }

            });

        } else {
            Toast.makeText(context, "No Flash Available", Toast.LENGTH_SHORT).show();
        }

        //AUTO-BRIGHT
        contentresolver = context.getContentResolver();
        // getBrightMode writes brightnessmode and returns nothing. If the read fails, or the
        // permission is missing on API 23 and later, the field keeps its earlier value. Its
        // initial 0 equals SCREEN_BRIGHTNESS_MODE_MANUAL, so the panel then shows Off.
        getBrightMode(context);
        if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            aBoolean = false;
            auto.setImageDrawable(context.getResources().getDrawable(R.drawable.auto_bright));
            autoBrightnessText.setText("Auto-Brightness : On");
        }
        if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            aBoolean = true;
            auto.setImageDrawable(context.getResources().getDrawable(R.drawable.norm_bright));
            autoBrightnessText.setText("Auto-Brightness : Off");
            autoBrightnessText.setSelected(true);

        }
        auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Below API 23 the mode is written with no permission check, and only that path
                // shows the long-press toast. From API 23 the tap does nothing unless
                // write-settings permission is granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    getBrightMode(context);
                    // The first block changes only the system setting and not brightnessmode. The
                    // second check still sees AUTOMATIC and is skipped, so exactly one block runs
                    // per tap even though they are separate ifs.
                    if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        aBoolean = true;
                        Toast.makeText(context, "Long Press to manually adjust Brightness", Toast.LENGTH_SHORT).show();
                        auto.setImageDrawable(context.getResources().getDrawable(R.drawable.norm_bright));
                        autoBrightnessText.setText("Auto-Brightness : Off");
                        autoBrightnessText.setTextColor(context.getResources().getColor(R.color.white));
                        Settings.System.putInt(contentresolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    }
                    if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        aBoolean = false;
                        auto.setImageDrawable(context.getResources().getDrawable(R.drawable.auto_bright));
                        autoBrightnessText.setText("Auto-Brightness : On");
                        autoBrightnessText.setTextColor(context.getResources().getColor(R.color.white));
                        Settings.System.putInt(contentresolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    }
                } else {
                    if (Settings.System.canWrite(context)) {

                        getBrightMode(context);
                        if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                            aBoolean = true;
                            auto.setImageDrawable(context.getResources().getDrawable(R.drawable.norm_bright));
                            autoBrightnessText.setText("Auto-Brightness : Off");
                            autoBrightnessText.setTextColor(context.getResources().getColor(R.color.white));
                            Settings.System.putInt(contentresolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        }
                        if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                            aBoolean = false;
                            auto.setImageDrawable(context.getResources().getDrawable(R.drawable.auto_bright));
                            autoBrightnessText.setText("Auto-Brightness : On");
                            autoBrightnessText.setTextColor(context.getResources().getColor(R.color.white));
                            Settings.System.putInt(contentresolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        }
                    }
                }
            }
        });


    }

//END OF BUTTONS

    protected void getBrightMode(Context acontext) {
        // Stores the current brightness mode in the brightnessmode field for the caller to read
        // afterwards. getInt without a default throws when the value is missing, which the catch
        // logs. On API 23 and later the read is skipped without write-settings permission.
        contentresolver = acontext.getContentResolver();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                brightnessmode = Settings.System.getInt(contentresolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Exception e) {
                Log.d("tag", e.toString());
            }
        } else {
            if (Settings.System.canWrite(acontext)) {
                try {
                    brightnessmode = Settings.System.getInt(contentresolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
                } catch (Exception e) {
                    Log.d("tag", e.toString());
                }
            }
        }
    }


    /**
     * Before API 17 this reads AIRPLANE_MODE_ON from Settings.System, and from API 17 it reads
     * Settings.Global. A missing value defaults to 0, which gives false, and any non-zero value
     * counts as on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {
        int result = -1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0);
        } else {
            result = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0);
        }
        return result != 0;
    }

    /**
     * Calls the hidden getMobileDataEnabled method on the runtime class of the ConnectivityManager
     * through reflection. Any failure, including a missing method, leaves the result false.
     */
    public boolean isData(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        try {
            Class<?> c = Class.forName(cm.getClass().getName());
            Method m = c.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);
            result = (Boolean) m.invoke(cm);

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Reads every stored contact and sizes the three arrays from getContactsCount. It then fills
     * the arrays and listItemContact in the same order, with g as the row counter. The adapter
     * already holds listItemContact, so the appended rows appear in the contact list.
     */
    public void prepare() {

        //Read Data
        contactsDatabase = new ContactsHandler(context);
        List<ContactsListData> listItems1 = contactsDatabase.getAllContacts();
        name = new String[contactsDatabase.getContactsCount()];
        imageUris = new String[contactsDatabase.getContactsCount()];
        contactIds = new String[contactsDatabase.getContactsCount()];
        int g = 0;

        for (ContactsListData cni : listItems1) {
            // Only rows with a photo URI load a bitmap. If loading fails, the row has none and
            // shows its letter.
            if (cni.getUri() != null) {
                try {
                    // The bitmap field is reused for each row, and each row's ContactsListData
                    // receives the value at the time it is built.
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(cni.getUri()));
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                name[g] = cni.getName();
                // contactIds stores the value of getCI, which the click handlers pass to getMobileNo
                // as a CONTACT_ID, not a dialable number.
                contactIds[g] = cni.getCI() + "";
                imageUris[g] = cni.getUri();
                listItemContact.add(new ContactsListData(cni.getName(), cni.getProfilePic(), bitmap, cni.getUri(), cni.getCI()));

            } else {
                // Rows without a URI get a null bitmap but still take up an array slot, so
                // positions stay aligned with the adapter.
                listItemContact.add(new ContactsListData(cni.getName(), cni.getProfilePic(), null, cni.getUri(), cni.getCI()));
                name[g] = cni.getName();
                contactIds[g] = cni.getCI() + "";
                imageUris[g] = cni.getUri();
            }

            g++;
        }
    }


    /**
     * Scans the whole call log with no selection and keeps the rows whose NUMBER equals phnos
     * exactly as strings. For example, 5551234 does not match +15551234 or 555-1234. Each match
     * gets the contact's picture and letter.
     */
    private void getCallDetails(String phnos, Bitmap pics, String name) {
        adapter3.clearAdapter();
        StringBuffer sb = new StringBuffer();
        Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        // Column indices are looked up once and reused for every row.
        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
        // sb builds a text record of every row, matched or not.
        sb.append("Call Details :");
        while (managedCursor.moveToNext()) {
            rowDataCall = new HashMap<String, String>();
            String phNumber = managedCursor.getString(number);
            String callType = managedCursor.getString(type);
            String callDate = managedCursor.getString(date);
            // DATE holds epoch milliseconds. Date.toString turns it into the local text used as
            // the row's date.
            Date callDayTime = new Date(Long.valueOf(callDate));
            String callDuration = managedCursor.getString(duration);
            String dir = null;
            int dircode = Integer.parseInt(callType);
            // Types other than outgoing, incoming and missed leave dir null; CallDetailsAdp shows
            // such a row with no direction, in green.
            switch (dircode) {
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "Out-Going";
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    dir = "In-Coming";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    dir = "Missed";
                    break;
            }
            sb.append("\nPhone Number:--- " + phNumber + " \nCall Type:--- " + dir + " \nCall Date:--- " + callDayTime + " \nCall duration in sec :--- " + callDuration);

            if (phnos.equals(phNumber)) {
                // Every matched row shares the same picture and letter. The duration is shown in
                // seconds with a suffix, so 42 becomes 42 Sec.
                listItemsListcon.add(new ContactsList2(dir, callDayTime + "", callDuration + " Sec", pics, name));
                callFound = true;
            }

            sb.append("\n----------------------------------");

        }
        // callFound marks that at least one row matched. It is reset here so the next lookup
        // starts from false. The "no calls" text is shown only when nothing matched.
        if (callFound) {
            nocall.setVisibility(View.GONE);
            callFound = false;
        } else {
            nocall.setVisibility(View.VISIBLE);
        }

        // The cursor is closed only after all rows are read.
        managedCursor.close();
    }

    /**
     * Returns the first phone number stored for the contact id, with spaces removed. For example,
     * 555 123 4567 becomes 5551234567, while dashes and brackets stay. It returns the empty string
     * when the contact has no phone row. The loop returns on its first row, and the cursor is
     * closed on both paths.
     */
    private String getMobileNo(String contactID) {
        Cursor phones = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactID}, null);
        while (phones.moveToNext()) {
            String s = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            phones.close();

            return s.replace(" ", "");
        }
        phones.close();
        return "";
    }

    /**
     * Callback used by RecyclerTouchListener, which receives the child view under the touch and
     * its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into row taps and long presses by passing each
     * intercepted event to a GestureDetector. It never claims the touch stream, so the list still
     * scrolls and the rows still get their own events.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returns true, so the detector's onTouchEvent returns true for the up
            // event that ends a tap. onInterceptTouchEvent uses that as its tap signal.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press reports the child under the press point, or nothing when the
                    // press lands between rows.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The child is found for every event, but onClick fires only when the detector reports
            // a completed tap, with the position of the row under the finger.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false leaves each event with the RecyclerView and its children.
            // onTouchEvent here is therefore never called, because it runs only after an intercept
            // returns true.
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
