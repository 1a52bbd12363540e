/*
 * Adds a contacts panel to the window manager and lets the user open a contact in the system
 * contacts viewer. contact() must run first: it stores the context, attaches the panel, picks a
 * blurred or dimmed background, wires the adapter and calls prepare(). prepare() reads
 * ContactsHandler into listItemsList and the parallel arrays. Every way out (back key, background
 * tap, row tap) removes the panel and then stops and starts SingleBaa, and a null rootView field
 * marks the panel as already removed. RecyclerTouchListener turns raw touches on the list into row
 * clicks.
 */
package com.fenlarex.sidebar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the contacts overlay. rootView is wrapped in overlayLayout, which is added to the window
 * manager, and the list is filled from ContactsHandler.
 */
public class Contact {
    public static final String GRADI = "gradi";
    private static String BLUR = "blur";
    private ImageView click;
    private Context context;
    private View rootView;
    private ContactsHandler db;
    private String[] imageUris;
    private String[] phno;
    private String[] name;

    private int[] id;
    private RecyclerView recyclerView;

    private List<ContactsListData> listItemsList = new ArrayList<>();
    private Bitmap bitmap;
    private RelativeLayout overlayLayout;
    private ContactSlider1Adp contactSlider1Adp;
    /**
     * The bitmap parameter hides the field of the same name.
     */
    public void contact(final Context context, final View rootView, final WindowManager wm, WindowManager.LayoutParams params, Bitmap bitmap, final Boolean flag) {
         this.context = context;
          this.rootView = rootView;
          // The wrapper layout catches the back key. Only the down action is handled, so one
          // press does not close the panel twice.
          overlayLayout = new RelativeLayout(context){
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    // Both fade-outs start together, and the 250 ms delay below gives them time to
                    // play before the view is removed.
                    recyclerView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_outsingle));
                    click.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out222));
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {public void run() {
                        // rootView is nulled after removal, so a second close posted within the
                        // delay does not remove overlayLayout twice.
                        if (Contact.this.rootView != null) {
                            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(overlayLayout);
                            Contact.this.rootView = null;
                        }
                        // SingleBaa is stopped and then started again each time the panel closes.
                        context.stopService(new Intent(context, SingleBaa.class));
                        context.startService(new Intent(context, SingleBaa.class));
                    } }, 250);
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        overlayLayout.addView(rootView);
        wm.addView(overlayLayout, params);
        db = new ContactsHandler(context);
         recyclerView = rootView.findViewById(R.id.recapp);
        ImageView backg = rootView.findViewById(R.id.backg2);
        SharedPreferences blurPrefs = context.getSharedPreferences(BLUR, Context.MODE_PRIVATE);
        // The blur pref defaults to off. When it is on, backg shows the bitmap argument; when it
        // is off, backg shows a black fill whose alpha comes from the gradi pref.
        boolean blurOn = blurPrefs.getBoolean("bool",false);
        if(blurOn) {
            backg.setImageBitmap(bitmap);
            Animation fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            backg.startAnimation(fade_in);
        }else{
            backg.setBackgroundColor(Color.BLACK);
            SharedPreferences gradiPrefs = context.getSharedPreferences(GRADI, Context.MODE_PRIVATE);
            // Alpha defaults to 0, so with no stored value the black fill is fully transparent; a
            // stored 0.5 dims the screen behind by half.
            float alpha = gradiPrefs.getFloat("wewe",0);
            backg.setAlpha(alpha );
            Animation fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            backg.startAnimation(fade_in);
        }
         // backg is the tap target outside the list, and tapping it closes the panel the same way
         // the back key does.
         click = rootView.findViewById(R.id.backg);
        click.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                recyclerView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_outsingle));
                click.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out222));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {public void run() {
                    if (Contact.this.rootView != null) {
                         ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(overlayLayout);
                        Contact.this.rootView = null;
                    }
                    context.stopService(new Intent(context, SingleBaa.class));
                    context.startService(new Intent(context, SingleBaa.class));
                }
                }, 250);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
         contactSlider1Adp = new ContactSlider1Adp(context, listItemsList);
        recyclerView.setAdapter(contactSlider1Adp);
        // Empties listItemsList before prepare fills it.
        contactSlider1Adp.clearAdapter();
         prepare();
        // The gesture detector gets the application context, while row clicks still use the
        // context captured above.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context.getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Row position indexes id directly. This holds only while id and listItemsList are
                // filled in the same order, as prepare does.
                intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id[position])));
                Log.d("abcdefgh",id[position]+"");
                context.startActivity(intent);
                // On a row tap the panel is removed at once, with no fade-out.
                if (Contact.this.rootView != null) {
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(overlayLayout);
                    Contact.this.rootView = null;
                }
                context.stopService(new Intent(context, SingleBaa.class));
                context.startService(new Intent(context, SingleBaa.class));
            }

            @Override
            public void onLongClick(View view, int position) {

            }

        }));
     }
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * The arrays are sized from getContactsCount() while the loop walks getAllContacts(), so the
     * count must be at least the list length or the index runs past the arrays. Each contact adds
     * one list entry and fills one array slot at the same index i, whichever branch it takes.
     */
    public void prepare() {
        db = new ContactsHandler(context);
        List<ContactsListData> contacts = db.getAllContacts();
         name = new String [db.getContactsCount()];
         imageUris = new String [db.getContactsCount()];
         id = new int [db.getContactsCount()];
        phno = new String [db.getContactsCount()];
        int i =0;
          for (ContactsListData cn : contacts) {
            if (cn.getUri() != null) {
                 try {
                    // The photo is decoded at full size from its content URI; on IOException the
                    // entry gets no bitmap and the error is only logged.
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse( cn.getUri()));
                 } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                      name[i] = cn.getName();
                    // phno receives getProfilePic(), the same value passed as the list entry's
                    // second argument.
                    phno[i] = cn.getProfilePic();
                     imageUris[i] = cn.getUri();
                     id[i] = cn.getCI();
                listItemsList.add(new ContactsListData(cn.getName(),cn.getProfilePic(),bitmap, cn.getUri(),cn.getCI()));
             }else {
                listItemsList.add(new ContactsListData(cn.getName(),cn.getProfilePic(),null, cn.getUri(),cn.getCI()));
                          name[i] = cn.getName();
                phno[i] = cn.getProfilePic();
                imageUris[i] = cn.getUri();
                id[i] = cn.getCI();

             }
            i++;
              }

    }


     /**
      * Interception always returns false, so the RecyclerView keeps handling scrolls, and clicks
      * are reported as a side effect.
      */
     public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // Returning true from onSingleTapUp makes the detector's onTouchEvent return true on
            // the up event of a tap, and that is what fires onClick below.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from this callback rather than from
                    // onInterceptTouchEvent, and the listener in contact() ignores them.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Because of the short-circuit order, the detector only sees events that land on a row
            // while a listener is set, and a click fires only when it then recognises a tap.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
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
