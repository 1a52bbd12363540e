/*
 * Runs as a started service that keeps a small handle view on the screen edge and opens a
 * full-screen sidebar panel when the handle is tapped or swiped right-to-left. On creation it
 * starts a background task that turns the current wallpaper into a small blurred bitmap in bt. It
 * then adds the handle to the window manager, either as a visible icon or as an invisible strip
 * whose size and position come from shared preferences. Both open paths hide the handle, inflate a
 * layout and pass it, the window manager, fresh full-screen params and bt to Bega().bega. The
 * handle is removed from the window when the service is destroyed.
 */
package com.fenlarex.sidebar;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BegaBaa extends Service {
    public static final String ICON = "icon";
    public static final String MY_PREFS_NAME2 = "Theme";
    public static final String NOIC = "noic";
    public static final String ONOFF = "onoff";
    public int counter = 0;
    WindowManager.LayoutParams params;
    WindowManager.LayoutParams papp;
    public int startId = 0;
     WindowManager wm;
    private ImageView chatHead;
    /**
     * The background task writes this field and the open handlers read it on the UI thread;
     * volatile makes the finished bitmap visible across the two threads. It is null until the task
     * finishes, and stays null when the wallpaper is not a BitmapDrawable.
     */
    private volatile Bitmap bt;
    private View myView;
    private ExecutorService executorService;
    private View app;
    private Button button;
    @Override
    public void onCreate() {
       // The wallpaper blur starts first so it can run while the handle is being set up.
       AsyncCaller asyncCaller = new AsyncCaller();
        asyncCaller.execute();
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
       // The Theme preference "back" picks the panel layout for the swipe path: 1, the default,
       // inflates begabaa, and any other value inflates begabaa2.
       final int style =getSharedPreferences(MY_PREFS_NAME2, Context.MODE_PRIVATE).getInt("back", 1);
        SharedPreferences prefs = getSharedPreferences(ONOFF, MODE_PRIVATE);
        // With "bool" true, the default, a visible icon is shown; otherwise an invisible touch
        // strip takes its place.
        boolean showIcon = prefs.getBoolean("bool", true);
        if(showIcon){
            chatHead = new ImageView(this);
            chatHead.setImageResource(R.drawable.main);
        executorService = Executors.newSingleThreadExecutor();
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and FLAG_NOT_TOUCH_MODAL
        // lets touches outside the small handle pass through to it.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        SharedPreferences prefs2 = getSharedPreferences(ICON, MODE_PRIVATE);
        // With CENTER_VERTICAL gravity, y is an offset from the vertical centre, so the default 0
        // keeps the icon centred on the right edge.
        int y = prefs2.getInt("y", 0);
        params.y = y;
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.addView(chatHead, params);
    }else {
            chatHead = new ImageView(this);
            // The transparent image lets the strip catch touches without drawing anything.
            chatHead.setImageResource(android.R.color.transparent);
            executorService = Executors.newSingleThreadExecutor();

            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            final int widthPixels = displayMetrics.widthPixels;
            final int heightPixels = displayMetrics.heightPixels;
            // This constructor leaves width and height at MATCH_PARENT; both are replaced below
            // from preferences.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
           SharedPreferences prefs3 = getSharedPreferences(NOIC, MODE_PRIVATE);


            // Defaults on a 1080x1920 display: width 1080/4/2 = 135 px, height 1920 px and y 960
            // px, with y measured from the top edge because of TOP gravity.
            int quarterWidth = widthPixels / 4;
            int y = prefs3.getInt("y", heightPixels/2);
            int width = prefs3.getInt("width", quarterWidth/2);
            int height = prefs3.getInt("height", heightPixels);
            params.y = y;
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.height = height;
            params.width = width;
            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.addView(chatHead, params);
        }
        // A right-to-left swipe on the handle opens the panel chosen by the Theme preference.
        chatHead.setOnTouchListener(new SwipeTouchListner() {
            @Override
            public void onRightToLeftSwipe() {
                Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                v.vibrate(50);
                // The handle is hidden rather than removed, so it stays attached and onDestroy can
                // still remove it.
                chatHead.setVisibility(View.GONE);
                // Unlike the handle's params, these omit FLAG_NOT_FOCUSABLE, so the panel window
                // can take key focus and receive key events such as back.
                papp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(style==1) {
                    app = inflater.inflate(R.layout.begabaa, null);
                }else{
                    app = inflater.inflate(R.layout.begabaa2, null);
                }

                // bt is passed as it is at this moment; if the blur task has not finished yet, it
                // is still null.
                new Bega().bega(BegaBaa.this,app, wm, papp, bt);
            }
        });

        // A tap follows the same steps as the swipe but always inflates begabaa2, whatever the
        // Theme preference holds.
        chatHead.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                        v.vibrate(50);
                        chatHead.setVisibility(View.GONE);
                        papp = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                PixelFormat.TRANSLUCENT);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        app = inflater.inflate(R.layout.begabaa2, null);
                        new Bega().bega(BegaBaa.this,app, wm, papp, bt);

                    }
                }

        );
    }

    @Override
    public void onDestroy() {
        // The null check and the clearing of the field after removal keep a second destroy from
        // removing the view twice.
        if (chatHead != null) {
            ((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(chatHead);
            chatHead = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startid) {
        startId = startid;
    }

    /**
     * Upscales the image by BITMAP_SCALE, then blurs it with RenderScript's intrinsic blur at
     * radius 20, within the intrinsic's limit of 25. For example, a 28x50 thumbnail becomes 56x100
     * before blurring. The input allocation reads the scaled image, and the result is copied into
     * outputBitmap, a second bitmap of the same size. U8_4 expects four 8-bit channels per pixel.
     * The RenderScript context is destroyed before returning.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        float BITMAP_SCALE = 2;
        float BLUR_RADIUS = 20f;

        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        image = Bitmap.createScaledBitmap(image, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(image);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, image);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        rs.destroy();

        return outputBitmap;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
         // Binding is not supported, so the service can only be started.
         return null;
    }
    /**
     * Runs the wallpaper blur off the UI thread; the pre and post hooks do nothing beyond calling
     * the base class.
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
            // Only a BitmapDrawable wallpaper is blurred. With none, or another drawable type, bt
            // stays null.
            Drawable wallpaperDrawable = WallpaperManager.getInstance(getApplicationContext()).getDrawable();
            if (!(wallpaperDrawable instanceof BitmapDrawable)) return null;
         Bitmap wallpaper = ((BitmapDrawable) wallpaperDrawable).getBitmap();
             // The longer side is scaled to 50 px and the other follows the aspect ratio. For a
             // 1080x1920 wallpaper the ratio is 0.5625, so height is 50 and width is
             // (int)(50*0.5625) = 28. A 1920x1080 wallpaper gives width 50 and height 28, and a
             // square one takes the else branch as 50x50.
             float ratio = (float) wallpaper.getWidth() / wallpaper.getHeight();
            int newWidth;
            int newHeight;

            if ( ratio > 1 ) {
                newWidth = 50;
                newHeight = (int) (50 / ratio);
             }      else {
                newHeight = 50;
                newWidth = (int) (50 * ratio);
            }

            Bitmap thumbnail = Bitmap.createScaledBitmap(wallpaper, newWidth, newHeight, true);
             // blur doubles the thumbnail, so bt ends at about 100 px on its longer side. bt is
             // set once, to the blurred image.
             bt =  blur(getApplicationContext(), thumbnail);

              return null;

        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }
     @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         // START_STICKY asks the system to recreate the service if it is killed.
         return START_STICKY;
    }


}
