/*
 * Lists saved apps by icon, each with a cancel button. Pressing it deletes that app's row from
 * AppDataBaseHandler by its database id, then restarts the hosting Activity with transitions
 * turned off so the list is rebuilt. The context must be an Activity because the handler casts it.
 */
package com.fenlarex.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

public class AppDeleteAdp extends RecyclerView.Adapter<AppDeleteAdp.ListRowViewHolder> {

    private List<ListItems> listItemsList;
    private Context mContext;
    /**
     * Never changed here, so only position 0 is drawn as selected.
     */
    private int focusedItem = 0;

    private AppDataBaseHandler db;
    private ListItems listItems;
    private String packname;


    public AppDeleteAdp(Context context, List<ListItems> items) {

        listItemsList = items;
        mContext = context;

    }

    @Override
    public ListRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new ListRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_delete_adp, null), mContext);
    }

    @Override
    public void onBindViewHolder(final ListRowViewHolder listRowViewHolder, final int i) {


        final ListItems listItems = listItemsList.get(i);


        listRowViewHolder.itemView.setSelected(focusedItem == i);
        // A new helper is created on every bind; the click listener below uses it.
        db = new AppDataBaseHandler(mContext);


        final int code = listRowViewHolder.getLayoutPosition();
        listRowViewHolder.thumbnail.setImageDrawable(listItems.getProfilePic());
        listRowViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getID() must hold the database id, as set by getAllApps, for the right row to be
                // deleted.
                db.deleteApp(listItems.getID());
                // The Activity's own launch Intent is reused. Calling overridePendingTransition(0,
                // 0) around finish, together with FLAG_ACTIVITY_NO_ANIMATION, restarts the screen
                // with no visible transition.
                Intent intent = ((Activity) mContext).getIntent();
                ((Activity) mContext).overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) mContext).finish();
                ((Activity) mContext).overridePendingTransition(0, 0);
                mContext.startActivity(intent);

            }
        });
    }


    public void clearAdapter() {
        listItemsList.clear();
        this.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return (null != listItemsList ? listItemsList.size() : 0);
    }

    public class ListRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView thumbnail;
        protected LayoutInflater inflater = LayoutInflater.from(mContext);

        private ImageButton cancel;


        public ListRowViewHolder(View itemView, Context context) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.appicon);
            cancel = itemView.findViewById(R.id.checkBox1);

            // Row taps go to the holder's onClick; only the cancel button acts.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {


        }


    }
}
