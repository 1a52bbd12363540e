/*
 * Shows a full-screen overlay panel listing the apps saved in AppDataBaseHandler, each with the
 * icon the package manager reports for it. app() wraps the caller's root view in a RelativeLayout
 * that catches the back key and adds it to the window. It then loads the saved rows into an
 * AppSlider1Adp list and into the parallel arrays pos, name and drawable, all indexed by adapter
 * position. The back key, a background tap and an item tap each remove the overlay after a delay
 * and then restart the SingleBaa service. RecyclerTouchListener turns taps and long presses on
 * rows into ClickListener calls that carry the row position.
 */
package com.fenlarex.sidebar;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("StaticVariableMayNotBeInitialized")
public class App {

    private RelativeLayout overlayLayout;
    /**
     * Replaced by the result of getAllApps in app(); it holds the raw database rows, and the loop
     * copies each one into listItemsList2 with its icon.
     */
    private List<ListItems> listItemsList = new ArrayList<>();
    /**
     * The adapter is given this same list object, so the rows the loop appends to it are the rows
     * the panel shows.
     */
    private List<ListItems> listItemsList2 = new ArrayList<>();
    /**
     * An entry stays null when its package is not installed, because the catch below leaves it
     * unset.
     */
    private Drawable[] drawable;
    private ImageView click;
    private AppSlider1Adp appSlider1Adp;
    private int index;
    private Context context;
    private String[] pos;
    private String[] name;
    /**
     * Non-null while the overlay is attached. Each close runnable sets it to null, so a later run
     * skips removeView.
     */
    private View rootView;
    private AppDataBaseHandler db;
    private ListItems listItems;
    private RecyclerView recyclerView;
    /**
     * Name of the preferences file whose "bool" key chooses between the blurred bitmap background
     * and the tinted black one.
     */
    private static String BLUR = "blur";
    /**
     * Name of the preferences file whose "wewe" float sets the alpha of the black background.
     */
    public static final String GRADI = "gradi";


    /**
     * Adds the overlay window, fills the list from the database and wires the three ways of
     * closing: back key, background tap and item tap.
     */
    @SuppressWarnings("deprecation")
    public void app(final Context appContext, final View rootView, final WindowManager windowManager,
             WindowManager.LayoutParams layoutParams, final Bitmap bitmap, Boolean flag) {

        context = appContext;
        this.rootView = rootView;
        // Consumes only ACTION_DOWN of the back key, so that one press closes the panel once.
        // Every other key event goes to super.
        overlayLayout = new RelativeLayout(appContext) {
            @Override public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    recyclerView.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.fade_outsingle));
                    click.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.fade_out222));
                    // The 250 ms delay lets the two fade-out animations play before the view is
                    // removed from the window.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            // This guard makes removal happen at most once when two close paths
                            // overlap, such as a back press during the 2000 ms wait after an item
                            // tap.
                            if (App.this.rootView != null) {
                                WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                                wm.removeView(overlayLayout);
                                App.this.rootView = null;
                            }
                            // Stopping and then starting SingleBaa gives the service a fresh start
                            // once the panel is gone.
                            appContext.stopService(new Intent(appContext, SingleBaa.class));
                            appContext.startService(new Intent(appContext, SingleBaa.class));
                        }
                    }, 250);
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        // The root view is wrapped first so that the overridden dispatchKeyEvent receives key
        // events for the whole panel once it is added.
        overlayLayout.addView(this.rootView);
        windowManager.addView(overlayLayout, layoutParams);
        db = new AppDataBaseHandler(appContext);
        recyclerView = rootView.findViewById(R.id.recapp);
        ImageView imageView = rootView.findViewById(R.id.backg2);

        // When "bool" is false, the background is black with the stored alpha. The default is
        // 0.0f, which is fully transparent, and a stored 0.6 gives 60% opaque black.
        if (appContext.getSharedPreferences(BLUR, Context.MODE_PRIVATE).getBoolean("bool", false)) {


            imageView.setImageBitmap(bitmap);
            imageView.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.fade_in));

        } else {
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setAlpha(appContext.getSharedPreferences(GRADI, Context.MODE_PRIVATE).getFloat("wewe", 0.0f));

            imageView.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.fade_in));
        }
        // The background view (R.id.backg) closes the panel with the same fade and the same 250 ms
        // removal as the back key.
        click = rootView.findViewById(R.id.backg);
        click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recyclerView.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.fade_outsingle));
                click.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.fade_out222));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (App.this.rootView != null) {
                            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                            wm.removeView(overlayLayout);
                            App.this.rootView = null;
                        }
                        appContext.stopService(new Intent(appContext, SingleBaa.class));
                        appContext.startService(new Intent(appContext, SingleBaa.class));
                    }
                }, 250);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        appSlider1Adp = new AppSlider1Adp(appContext, listItemsList2);
        recyclerView.setAdapter(appSlider1Adp);
        // index tells the loop which slot of pos, name and drawable to fill for the current row.
        index = 0;
        // The arrays are sized from a separate count query, and the loop assumes getAllApps
        // returns the same number of rows. Index i in pos, name and drawable matches adapter
        // position i.
        pos = new String[db.getAppsCount()];
        name = new String[db.getAppsCount()];
        drawable = new Drawable[db.getAppsCount()];
        listItemsList = db.getAllApps();
        for (ListItems cn : listItemsList) {

            try {
                // getApplicationIcon throws NameNotFoundException for a package that is not
                // installed. The row is still added, with a null icon.
                drawable[index] = appContext.getPackageManager().getApplicationIcon(cn.getPackname());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            listItems = new ListItems(cn.getName(), drawable[index], cn.getPackname());

            listItemsList2.add(listItems);
            pos[index] = cn.getPackname();
            name[index] = cn.getName();
            index++;
        }
        // myView is the view revealed over the list on a tap, and label and iconView inside it
        // show which app is being opened.
        final View myView = rootView.findViewById(R.id.acb);
        final TextView label = rootView.findViewById(R.id.textse);
        final ImageView iconView = rootView.findViewById(R.id.iconse);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(appContext.getApplicationContext(),
                recyclerView, new ClickListener() {
            @Override
            public void onLongClick(View view, int position) {


            }

            @Override
            public void onClick(final View view, final int position) {

                // getLaunchIntentForPackage returns null when pos[position] is no longer installed
                // or has no launch activity; the tap then does nothing and the panel stays open.
                Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(pos[position]);
                if (launchIntent == null) return;
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(launchIntent);
                label.setText("opening " + name[position]);
                iconView.setImageDrawable(drawable[position]);

                // cx and cy are the centre of the RecyclerView. The end radius is the distance
                // from that centre to the farthest corner of myView. For example, a 1080×1920 view
                // centred at (540, 960) gives hypot(540, 960) ≈ 1101.
                int cx = (recyclerView.getLeft() + recyclerView.getRight()) / 2;
                int cy = (recyclerView.getTop() + recyclerView.getBottom()) / 2;
                // The reveal grows from the top-right corner, at the screen width and y 0,
                // starting with radius 0.
                Animator anim = ViewAnimationUtils.createCircularReveal(myView,
                        appContext.getResources().getDisplayMetrics().widthPixels, 0, 0,
                        (float) Math.hypot(Math.max(cx, myView.getWidth() - cx),
                                Math.max(cy, myView.getHeight() - cy)));
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                // The reveal takes 250 ms, but removal waits 2000 ms, so the "opening" label stays
                // on screen for about 1.75 s after the reveal ends.
                anim.setDuration(250);
                myView.setVisibility(View.VISIBLE);
                anim.start();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (App.this.rootView != null) {
                            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                            wm.removeView(overlayLayout);
                            App.this.rootView = null;
                        }
                        appContext.stopService(new Intent(appContext, SingleBaa.class));
                        appContext.startService(new Intent(appContext, SingleBaa.class));
                    }
                }, 2000);
            }
        }));


    }


    /**
     * Reports rows as ClickListener calls without consuming touches. onInterceptTouchEvent always
     * returns false, so scrolling and child views still get every event, and onTouchEvent here is
     * never reached.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView,
                                     final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true is what makes gestureDetector.onTouchEvent return true on the
                // finger-up of a single tap, which fires onClick below.
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are found inside the detector callback, so they arrive at the
                    // detector's timeout rather than on a touch event.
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
            // The detector is only fed events that land on a child, so a tap on empty space calls
            // nothing.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }

            return false;
        }

        @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Both methods receive the touched row view and its adapter position, which App uses to index
     * its pos, name and drawable arrays.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


}
