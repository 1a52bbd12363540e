/*
 * Binds a list of ContactsListData to RecyclerView rows inflated from contact_slider_adp, showing
 * each contact's name and either its own bitmap or a 100x100 accent-colored square beneath the
 * name's first letter. onCreateViewHolder builds a holder that caches the row's views, and
 * onBindViewHolder refills them for each position without any animation. The list passed to the
 * constructor is kept by reference, so clearAdapter empties it for the caller as well.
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

public class ContactSlider3Adp extends RecyclerView.Adapter<ContactSlider3Adp.ListRowViewHolder> {
    /**
     * Never changed in this class, so selection marks only position 0.
     */
    private int focusedItem = 0;
    private Context mContext;
    private int resetIndex = 0;

    private List<ContactsListData> listItemsList;

    public ContactSlider3Adp(Context context, List<ContactsListData> listItems) {

        this.listItemsList = listItems;
        this.mContext = context;

    }

    @Override
    public ListRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ListRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_slider_adp, null), mContext);
    }

    @Override
    public void onBindViewHolder(ListRowViewHolder holder, int i) {

        ContactsListData listItems = listItemsList.get(i);
        holder.itemView.setSelected(focusedItem == i);
        holder.title.setText(listItems.getName());
        holder.imageUri = listItems.getUri();
        // Both branches set the letter label's visibility because a recycled holder keeps the
        // state of the row it last showed.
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
            // Throws StringIndexOutOfBoundsException for an empty name, so every bound name needs
            // at least one character.
            holder.letterLabel.setText(listItems.getName().substring(0, 1));

        } else {
            holder.letterLabel.setVisibility(View.GONE);
            holder.thumbnail.setImageBitmap(listItems.getBitmap());
        }
    }

    public void clearAdapter() {
        listItemsList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an adapter built without data shows no rows.
        return (null != listItemsList ? listItemsList.size() : 0);
    }


    public class ListRowViewHolder extends RecyclerView.ViewHolder {
        protected ImageView thumbnail;
        protected TextView title, letterLabel;
        protected RelativeLayout recLayout;
        protected String packname;
        String imageUri;
        protected LayoutInflater inflater = LayoutInflater.from(mContext);

        public ListRowViewHolder(View view, final Context context) {
            super(view);
            this.thumbnail = view.findViewById(R.id.applogo);
            this.title = view.findViewById(R.id.name);
            this.letterLabel = view.findViewById(R.id.letter);
            // Marquee text in a TextView scrolls only while the view is selected, so the title is
            // selected once here.
            this.title.setSelected(true);
        }
    }
}
