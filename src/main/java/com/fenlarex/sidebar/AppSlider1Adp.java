/*
 * Adapter for the overlay list in App. Each row shows an app icon beside a 100×100 square filled
 * with a colour chosen in preferences, and both views play a slide-in animation on every bind.
 * previousPosition remembers the last bound position, so each bind can tell whether the list is
 * moving down or up.
 */
package com.fenlarex.sidebar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

public class AppSlider1Adp extends RecyclerView.Adapter<AppSlider1Adp.ListRowViewHolder> {


    private List<ListItems> listItemsList;
    private Context mContext;
    private int focusedItem = 0;
    private AppDataBaseHandler db;

    public static final String ICBA = "icba";
    private int[] color = {R.color.colorAccent, R.color.bg_screen1, R.color.bg_screen3, R.color.bg_screen2, R.color.bg_screen4, R.color.dot_dark_screen1, R.color.dot_dark_screen2, R.color.dot_dark_screen3, R.color.dot_dark_screen4, R.color.orange};

    private int previousPosition = 0;
    public AppSlider1Adp(Context context, List<ListItems> items) {

        listItemsList = items;
        mContext = context;


    }

    /**
     * Both bounds are inclusive: randInt(1, 3) calls nextInt(3), which gives 0 to 2, and adding 1
     * gives 1 to 3.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }


    @Override
    public ListRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new ListRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_slider_1_adp, null), mContext);
    }

    @Override
    public void onBindViewHolder(final ListRowViewHolder listRowViewHolder, final int i2) {

        final ListItems listItems = listItemsList.get(i2);


        listRowViewHolder.itemView.setSelected(focusedItem == i2);
        final int code = listRowViewHolder.getLayoutPosition();
        // The "resource" key stores a colour resource id, not a colour value, because it goes to
        // getColor. The default is R.color.bg_screen2.
        SharedPreferences myPrefss = mContext.getSharedPreferences(ICBA, Context.MODE_PRIVATE);

        listRowViewHolder.thumbnail.setImageDrawable(listItems.getProfilePic());
        // A fresh bitmap is made on each bind and filled with the chosen colour, so a change in
        // preferences shows the next time a row is bound.
        final Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mContext.getResources().getColor(myPrefss.getInt("resource", R.color.bg_screen2)));
        canvas.setBitmap(bitmap);

        listRowViewHolder.colorSquare.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, true));
        // Binding position 5 after position 4 takes the first branch; scrolling back from 4 to 3
        // takes the second.
        if (i2 > previousPosition) {
            animate(listRowViewHolder.colorSquare, true);
            animate(listRowViewHolder.thumbnail, true);
        } else {
            animate(listRowViewHolder.colorSquare, false);
            animate(listRowViewHolder.thumbnail, false);
        }
        previousPosition = i2;


    }

    /**
     * Loads slide_in from resources and starts it on the given view each time a row is bound.
     */
    private void animate(View viewToAnimate, boolean animateUp) {

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);

        viewToAnimate.startAnimation(animation);

    }


    public void clearAdapter() {
        listItemsList.clear();
        this.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != listItemsList ? listItemsList.size() : 0);
    }

    public class ListRowViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;
        protected ImageView thumbnail;
        protected RelativeLayout recLayout;
        protected LayoutInflater inflater = LayoutInflater.from(mContext);
        protected String packname;
        protected ImageView colorSquare;


        public ListRowViewHolder(View itemView, Context context) {
            super(itemView);

            // The icon goes in R.id.appicon and the colour square in R.id.applogo.
            thumbnail = itemView.findViewById(R.id.appicon);
            colorSquare = itemView.findViewById(R.id.applogo);




        }

    }
}
