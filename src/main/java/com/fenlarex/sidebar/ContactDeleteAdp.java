/*
 * Lists stored contacts with a delete button on each row. Each bind shows the name and either the
 * stored photo or a letter tile. The delete button removes the contact through ContactsHandler and
 * then restarts the hosting Activity, so the list is rebuilt from the database. The delete path
 * casts mContext to Activity, so the adapter must be created with one.
 */
package com.fenlarex.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ContactDeleteAdp extends RecyclerView.Adapter<ContactDeleteAdp.ListRowViewHolder> {

    private int focusedItem = 0;
    private List<ContactsListData> listItemsList;
    private Context mContext;
    /**
     * A new ContactsHandler replaces this on every bind, and each row's delete listener uses
     * whichever one is current when it fires.
     */
    private ContactsHandler db;

    public ContactDeleteAdp(Context context, List<ContactsListData> listItemsList) {
        this.listItemsList = listItemsList;
        this.mContext = context;

    }

    @Override
    public ListRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.contact_delete_adp, null);
        ListRowViewHolder listRowViewHolder = new ListRowViewHolder(itemView, mContext);
        return listRowViewHolder;
    }

    public class ListRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvContactName;
        private TextView tvContactLetter;
        protected ImageView imgContactPhoto;
        private ImageButton chContactDelete;

        protected LayoutInflater inflater;
        public ListRowViewHolder(View view, Context context) {
            super(view);
            this.inflater = LayoutInflater.from(mContext);
            this.imgContactPhoto = view.findViewById(R.id.imgContactPhoto);
              this.chContactDelete = view.findViewById(R.id.chContactDelete);
            this.tvContactLetter = view.findViewById(R.id.tvContactLetter);

            this.tvContactName = view.findViewById(R.id.tvContactName);
            // Row clicks go to the empty onClick below, so tapping the row itself does nothing and
            // only the delete button acts.
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public void onBindViewHolder(final ListRowViewHolder listRowViewHolder, final int i) {
        final ContactsListData listItems = listItemsList.get(i);

        listRowViewHolder.itemView.setSelected(focusedItem == i);
       db = new ContactsHandler(mContext);

        final int position = listRowViewHolder.getLayoutPosition();


        listRowViewHolder.tvContactName.setText(listItems.getName());
        // The photo branch is chosen by a non-null URI, not by a loaded bitmap, so an item with a
        // URI but a null bitmap keeps its letter hidden.
        if(listItems.getUri() !=  null) {
             listRowViewHolder.tvContactLetter.setVisibility(View.GONE);

            listRowViewHolder.imgContactPhoto.setImageBitmap(listItems.getBitmap());
        }
        else
        {
            listRowViewHolder.tvContactLetter.setVisibility(View.VISIBLE);

            final Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);

            canvas.drawColor(mContext.getResources().getColor(R.color.colorAccent));
            canvas.setBitmap(bitmap);
            listRowViewHolder.imgContactPhoto.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, true));

            // getName() must not be empty, because substring(0, 1) throws on an empty name.
            listRowViewHolder.tvContactLetter.setText(listItems.getName().substring(0, 1));

        }


        listRowViewHolder.chContactDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the item's ID, then reopens the same Activity with its own
                    // intent. overridePendingTransition(0, 0) around finish() and
                    // FLAG_ACTIVITY_NO_ANIMATION suppress the exit and enter animations, so the
                    // reload shows no transition.
                    db.deleteContact(listItems.getID());
                    Intent intent = ((Activity) mContext).getIntent();
                    ((Activity) mContext).overridePendingTransition(0, 0);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity) mContext).finish();

                    ((Activity) mContext).overridePendingTransition(0, 0);

                    mContext.startActivity(intent);

                }


            });

    }





    /**
     * Clears the caller's list, which is held by reference, then refreshes.
     */
    public void clearAdapter() {
        listItemsList.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != listItemsList ? listItemsList.size() : 0);
    }

}
