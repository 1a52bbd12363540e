/*
 * Lists apps that can be added, showing each app's icon and name. A row tap saves that app's name
 * and package through AppDataBaseHandler.addApp, then restarts the hosting Activity without
 * transitions so the lists refresh. The context must be an Activity because of the casts in
 * onClick.
 */
package com.fenlarex.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class AppSelectedAdp extends RecyclerView.Adapter<AppSelectedAdp.ListRowViewHolder> {


    private AppDataBaseHandler db;
    private ListItems listItems;
    private String packname;

    private List<ListItems> listItemsList;
    private Context mContext;
    private int focusedItem = 0;


    public AppSelectedAdp(Context context, List<ListItems> items) {

        listItemsList = items;
        mContext = context;

    }

    @Override
    public ListRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new ListRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_select_adp, null), mContext);
    }

    @Override
    public void onBindViewHolder(final ListRowViewHolder listRowViewHolder, final int i) {

        ListItems listItems = listItemsList.get(i);



        // focusedItem stays 0, so only the first row is marked selected.
        listRowViewHolder.itemView.setSelected(focusedItem == i);
        final int code = listRowViewHolder.getLayoutPosition();
        listRowViewHolder.imgAppLogo.setImageDrawable(listItems.getProfilePic());
        // The package is kept on the holder because onClick reads the holder's own fields. A
        // recycled holder therefore saves whatever it was last bound to.
        listRowViewHolder.packname = listItems.getPackname();
        listRowViewHolder.tvAppName.setText(listItems.getName());
    }


    public void clearAdapter() {
        listItemsList.clear();
        this.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return (null != listItemsList ? listItemsList.size() : 0);
    }

    public class ListRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected RelativeLayout recLayout;
        protected String packname;
        protected ImageView colorSquare;
        protected Boolean flag;

        protected ImageView imgAppLogo;
        protected TextView tvAppName;

        protected LayoutInflater inflater = LayoutInflater.from(mContext);

        public ListRowViewHolder(View itemView, Context context) {
            super(itemView);

            imgAppLogo = itemView.findViewById(R.id.imgAppLogo);
            tvAppName = itemView.findViewById(R.id.tvAppName);

            itemView.setOnClickListener(this);

        }



        @Override
        public void onClick(View v) {


            // The saved name is the text shown in the row. The icon is stored as null, because App
            // reloads icons from the package manager by package name.
            db = new AppDataBaseHandler(mContext);
            listItems = new ListItems(tvAppName.getText().toString(), null, packname);


            db.addApp(listItems);
            // Restarts the current screen with its own Intent, turning off transitions both on
            // finish and on start.
            Intent intent = ((Activity) mContext).getIntent();
            ((Activity) mContext).overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ((Activity) mContext).finish();
            ((Activity) mContext).overridePendingTransition(0, 0);
            mContext.startActivity(intent);


        }


    }
}
