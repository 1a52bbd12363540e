/*
 * Binds contacts to RecyclerView rows inflated from the contacts layout, copying the name,
 * profile-pic string, uri and the getCI value into each holder alongside the views it fills. A row
 * whose contact has no bitmap gets an accent-colored 100x100 square with the name's initial; a row
 * with a bitmap shows it and hides the initial.
 */
package com.fenlarex.sidebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ListRowViewHolder> {
    private int focusedItem = 0;
    private Context mContext;
    int resetIndex = 0;
    private List<ContactsListData> listItemsList;

    public ContactsAdapter(Context context, List<ContactsListData> listItems) {
        this.listItemsList = listItems;
        this.mContext = context;

    }

    @Override
    public ListRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ListRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contacts, null), mContext);
    }

    @Override
    public void onBindViewHolder(ListRowViewHolder holder, int i) {

        ContactsListData listItems = listItemsList.get(i);
        holder.itemView.setSelected(focusedItem == i);
        holder.title.setText(listItems.getName());
        // The holder's packname field receives the getProfilePic string.
        holder.packname = listItems.getProfilePic();
        holder.imageUri = listItems.getUri();
        holder.contactId = listItems.getCI();
        // The placeholder branch runs only when getBitmap returns null; visibility is set in both
        // branches so a recycled row never keeps a stale initial or hides one it needs.
        if (listItems.getBitmap() == null) {

            // No picture: show a plain colored square with the name's first letter
            resetIndex = 0;
            holder.letterLabel.setVisibility(View.VISIBLE);
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(mContext.getResources().getColor(R.color.colorAccent));
            canvas.setBitmap(bitmap);
            bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            holder.thumbnail.setImageBitmap(bitmap);
            // An empty name makes substring(0, 1) throw, so every bound name needs at least one
            // character.
            holder.letterLabel.setText(listItems.getName().substring(0, 1));

        } else {
            holder.letterLabel.setVisibility(View.GONE);
            holder.thumbnail.setImageBitmap(listItems.getBitmap());
        }
    }

    /**
     * Empties the same list object the caller passed in, then has the RecyclerView redraw with
     * zero rows.
     */
    public void clearAdapter() {
        listItemsList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (null != listItemsList ? listItemsList.size() : 0);
    }


    public class ListRowViewHolder extends RecyclerView.ViewHolder {
        protected ImageView thumbnail;
        protected TextView title, letterLabel;
        protected RelativeLayout recLayout;
        protected String packname;
        String imageUri;
        /**
         * Filled from getCI on every bind; when the contact was read by ContactsHandler this is
         * the conid column.
         */
        int contactId;
        protected LayoutInflater inflater = LayoutInflater.from(mContext);

        public ListRowViewHolder(View view, final Context context) {
            super(view);
            this.thumbnail = view.findViewById(R.id.ci);
            this.title = view.findViewById(R.id.cn);
            this.letterLabel = view.findViewById(R.id.ct);

        }
    }

}
