/*
 * Adapter that shows each app's icon and name in the app_slider_3_adp layout and keeps the package
 * name on the holder. No click handling is set up here. The name TextView is marked selected so
 * that a marquee-ellipsized label can scroll.
 */
package com.fenlarex.sidebar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class AppSlider3Adp extends RecyclerView.Adapter<AppSlider3Adp.ListRowViewHolder> {


    private List<ListItems> listItemsList;
    private Context mContext;
    private int focusedItem = 0;
    private AppDataBaseHandler db;
    private ListItems listItems;
    private String packname;

    public AppSlider3Adp(Context context, List<ListItems> items) {

        listItemsList = items;
        mContext = context;


    }


    @Override
    public ListRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new ListRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_slider_3_adp, null), mContext);
    }

    @Override
    public void onBindViewHolder(final ListRowViewHolder listRowViewHolder, final int i2) {

        // Rows are read straight from the list given to the constructor, so clearing or changing
        // that list changes what is shown.
        ListItems items = listItemsList.get(i2);


        listRowViewHolder.itemView.setSelected(focusedItem == i2);
        final int code = listRowViewHolder.getLayoutPosition();


        // Here the icon goes in R.id.applogo, which differs from AppSlider1Adp, where applogo
        // holds the colour square.
        listRowViewHolder.thumbnail.setImageDrawable(items.getProfilePic());

        listRowViewHolder.packname = items.getPackname();
        listRowViewHolder.title.setText(items.getName());
        // Selection is set again on every bind so that a recycled holder's title keeps scrolling.
        listRowViewHolder.title.setSelected(true);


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
        protected Boolean flag;

        public ListRowViewHolder(View itemView, Context context) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.applogo);
            title = itemView.findViewById(R.id.name);
            // setSelected(true) is what lets a TextView with marquee ellipsizing start scrolling.
            title.setSelected(true);


        }

    }
}
