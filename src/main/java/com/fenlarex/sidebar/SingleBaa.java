/*
 * Runs as a started service that keeps a small overlay on the right screen edge and hands a
 * full-screen layout to App or Contact when that overlay is swiped or tapped. onCreate starts a
 * background task that shrinks and blurs the wallpaper into blurredBitmap. It then reads the saved
 * panel choice and tap counter, adds either the icon or an invisible strip sized from saved
 * settings, and wires both gestures. Each gesture bumps the shared tapCount and saves it. It then
 * hides the overlay and passes a freshly inflated layout, the window manager, full-screen params
 * and the blurred bitmap on, with a flag derived from the counter. onDestroy removes the overlay
 * view again.
 */
package com.fenlarex.sidebar;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Vibrator;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleBaa extends Service {
    WindowManager windowManager;
    private ImageView chatHead;
    private ExecutorService executorService;
    private View appView;
    WindowManager.LayoutParams chatHeadParams;
    public int sessionFlag = 0;
    WindowManager.LayoutParams appParams;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public static final String NOIC = "noic";
    public static final String ONOFF = "onoff";
    public static final String ICON = "icon";
    public static final String MY_PREFS_NAME2 = "APCO";
    public int startId = 0;
    /**
     * Counts swipes and taps together and survives service restarts: it is loaded from MyPrefsFile
     * "back" in onCreate and written back after every gesture, so the every-fourth or every-fifth
     * test continues from the stored value.
     */
    private int tapCount = 0;
    private int pendingIndex = 0;
    private View myView;
    /**
     * Written by the AsyncCaller worker thread and read on the main thread at gesture time, hence
     * volatile; a gesture that comes before the task finishes passes null, and it stays null when
     * the wallpaper is not a BitmapDrawable.
     */
    private volatile Bitmap blurredBitmap;
    private Button button;

    /**
     * Started-only service: returning null means no client can bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        // Started first so the wallpaper blur runs in parallel with the overlay setup below.
        new AsyncCaller().execute();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        final SharedPreferences prefs2 = getSharedPreferences(MY_PREFS_NAME2, MODE_PRIVATE);
        // Read once and captured as a final local by both listeners, so a changed choice only
        // takes effect when the service is created again; the default 1 selects the App panel.
        final int panel = prefs2.getInt("back", 1);
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Same key name as the panel choice, but in a different prefs file; here it holds the
        // running tap count, 0 when nothing was saved.
        tapCount = prefs.getInt("back",0);

        // With no saved value the flag defaults to true, so the visible icon is the default mode.
        if (getSharedPreferences(ONOFF, MODE_PRIVATE).getBoolean("bool", true)) {
            chatHead = new ImageView(this);

            chatHead.setImageResource(R.drawable.main);
            executorService = Executors.newSingleThreadExecutor();
            chatHeadParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            // With RIGHT|CENTER gravity this y shifts the icon up or down from the vertical
            // centre; 0 keeps it centred.
            chatHeadParams.y = getSharedPreferences(ICON, MODE_PRIVATE).getInt("y", 0);
            chatHeadParams.gravity = Gravity.RIGHT | Gravity.CENTER;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(chatHead, chatHeadParams);
        } else {
            // invisible touch strip along the right edge instead of the icon
            chatHead = new ImageView(this);
            chatHead.setImageResource(android.R.color.transparent);
            executorService = Executors.newSingleThreadExecutor();
            Resources rs = getResources();
            DisplayMetrics dm = rs.getDisplayMetrics();
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            // This constructor sets no size, so width and height are assigned explicitly below.
            chatHeadParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            SharedPreferences prefs4 = getSharedPreferences(NOIC, MODE_PRIVATE);
            // Defaults on a 1080 x 1920 screen: quarterWidth 270, strip width 135 px, y 960,
            // height 1920; saved NOIC values override each one.
            int quarterWidth = w / 4;
            int y = prefs4.getInt("y", h / 2);
            int width = prefs4.getInt("width", quarterWidth / 2);
            int height = prefs4.getInt("height", h);
            chatHeadParams.y = y;
            // TOP gravity makes y an offset from the top edge, unlike the centred icon branch.
            chatHeadParams.gravity = Gravity.RIGHT | Gravity.TOP;
            chatHeadParams.height = height;
            chatHeadParams.width = width;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(chatHead, chatHeadParams);
        }


        chatHead.setOnTouchListener(new SwipeTouchListner(){
            @Override
            public void onRightToLeftSwipe() {
                // Incremented before the modulo test: with a stored 7 the next swipe gives 8, and
                // 8 % 4 == 0 passes true.
                tapCount++;
                Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                v.vibrate(50);
                // Hidden rather than removed, so the view stays attached and onDestroy can still
                // remove it.
                chatHead.setVisibility(View.GONE);
                // Unlike the overlay, these params leave out FLAG_NOT_FOCUSABLE, so the
                // full-screen window can take focus and key input.
                appParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Panel 1 goes to App, any other value to Contact; both inflate the same apps
                // layout, and the count is committed in every branch, before or after the call.
                if (panel == 1) {
                    appView = inflater.inflate(R.layout.apps, null);
                    App at = new App();


                    if(tapCount % 4 == 0){
                        at.app(SingleBaa.this,appView,windowManager,appParams,blurredBitmap,true);
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back",tapCount);
                        editor.commit();
                    }else {
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back",tapCount);
                        editor.commit();
                        at.app(SingleBaa.this,appView,windowManager,appParams,blurredBitmap,false);
                    }
                } else {
                    // Debug log of the current count on the Contact path.
                    Log.d("asas", "" + tapCount);
                    appView = inflater.inflate(R.layout.apps, null);

                    Contact con = new Contact();
                    if(tapCount % 4 == 0){
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back",tapCount);
                        editor.commit();
                        con.contact(SingleBaa.this,appView,windowManager,appParams,blurredBitmap,true);

                    }else {
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back",tapCount);
                        editor.commit();
                        con.contact(SingleBaa.this,appView,windowManager,appParams,blurredBitmap,false);
                    }
                }
            }
        });

        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same counter as the swipe path, but tested with % 5: a count of 9 becomes 10 and
                // passes true. Mixed gestures share it, so a swipe to 4 passes by % 4 and a
                // following tap to 5 passes by % 5.
                tapCount++;
                Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                v.vibrate(50);
                chatHead.setVisibility(View.GONE);
                appParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (panel == 1) {
                    appView = inflater.inflate(R.layout.apps, null);
                    App at = new App();

                    if(tapCount % 5 == 0){
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back",tapCount);
                        editor.commit();
                        at.app(SingleBaa.this,appView,windowManager,appParams,blurredBitmap,true);
                    }else {
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back",tapCount);
                        editor.commit();
                        at.app(SingleBaa.this,appView,windowManager,appParams,blurredBitmap,false);
                    }

                } else {
                    appView = inflater.inflate(R.layout.apps, null);

                    Contact con = new Contact();

                    if(tapCount % 5 == 0){
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back",tapCount);
                        editor.commit();
                        con.contact(SingleBaa.this,appView,windowManager,appParams,blurredBitmap,true);
                    }else {
                        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("back",tapCount);
                        editor.commit();
                        con.contact(SingleBaa.this,appView,windowManager,appParams,blurredBitmap,false);
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Setting the field to null after removal keeps a repeated onDestroy from removing the
        // view twice.
        if (chatHead != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.removeView(chatHead);
            chatHead = null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and re-adds the overlay.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        this.startId = startId;

    }

    /**
     * Only doInBackground does work; the pre and post hooks just call super.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The wallpaper is read on the worker thread, off the main thread.
            WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
            Drawable drawable = wpm.getDrawable();
            // With no wallpaper, or one that is not a bitmap, blurredBitmap stays null.
            if (!(drawable instanceof BitmapDrawable)) return null;

            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Portrait example: 1080 x 1920 gives ratio 0.5625, so the bitmap becomes 28 x 50;
            // landscape 1920 x 1080 gives 50 x 28.
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            int  bmpWidth;
            int bmpHeight;
            // shrink the wallpaper so its longer side is 50 px
            if (ratio > 1) {
                bmpWidth = 50;
                bmpHeight = (int) (50 / ratio);
            } else {
                bmpWidth = (int) (50 * ratio);
                bmpHeight = 50;
            }

            // This downscale uses filtering; blur() then doubles the result without it.
            bitmap = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
            // The application context is used because this work outlives nothing tied to a single
            // view; the result is published through the volatile field.
            blurredBitmap = blur(getApplicationContext(), bitmap);
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }


    /**
     * Doubles the image without filtering (28 x 50 becomes 56 x 100), blurs it and returns a new
     * bitmap. A fresh RenderScript context is created, and destroyed, on every call.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        // The allocations below take their size from these doubled dimensions, so input and output
        // always match.
        int width = image.getWidth() * 2;
        int height = image.getHeight() * 2;

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // Copy of the input with the same size, used only as the target the blur writes into.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        final RenderScript rs = RenderScript.create(context);
        // U8_4 is four 8-bit channels per pixel, the per-pixel layout the intrinsic works with
        // here.
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // A 20 px radius on an image only 100 px on its longer side smears detail across a large
        // share of it.
        theIntrinsic.setRadius(20);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // Results stay in the allocation until copied back into the bitmap.
        tmpOut.copyTo(outputBitmap);
        // Destroying the context releases the allocations and script made from it; the returned
        // bitmap is independent of them.
        rs.destroy();
        return outputBitmap;
    }
}
