/*
 * Binds a list of ContactsListData to RecyclerView rows, each showing the contact's name and
 * either its own bitmap or, when it has none, a grey 100x100 square with the name's first letter
 * in a separate label. onCreateViewHolder inflates a row and the holder caches its views;
 * onBindViewHolder fills them, then starts a slide-in animation on the thumbnail, title and letter
 * label. The adapter keeps the caller's list object rather than a copy, so clearAdapter empties
 * the caller's list too.
 */
package com.fenlarex.sidebar;

import android.content.Context;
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

public class ContactSlider1Adp extends RecyclerView.Adapter<ContactSlider1Adp.ListRowViewHolder> {
    /**
     * Nothing in this class changes focusedItem, so only the row at position 0 is ever marked
     * selected.
     */
    private int focusedItem = 0;
    private Context mContext;
    int resetIndex=0;
    private List<ContactsListData> listItemsList;
    /**
     * Position bound most recently; each bind compares the new position against it and then
     * overwrites it.
     */
    private int previousPosition = 0;
    public ContactSlider1Adp(Context context, List<ContactsListData> listItems) {

        this.listItemsList = listItems;
        this.mContext = context;

    }

    @Override
    public ListRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ListRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_slider_1_adp, null), mContext);
    }


    /**
     * Loads R.anim.slide_in anew on each call, so every view gets its own Animation instance, and
     * starts it at once.
     */
    private void animate(View imageView, boolean shouldGoDown) {
         {
            Animation animAlpha = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
            imageView.startAnimation(animAlpha);
        }
    }
    @Override
    public void onBindViewHolder(ListRowViewHolder holder, int i) {

        ContactsListData listItems = listItemsList.get(i);
        holder.itemView.setSelected(focusedItem == i);
        holder.title.setText(listItems.getName());
        holder.imageUri = listItems.getUri();
        // A null bitmap selects the placeholder branch; both branches set the letter label's
        // visibility because a recycled holder keeps whatever visibility its previous row left.
        if (listItems.getBitmap() == null) {

            // No picture: show a plain colored square with the name's first letter
            resetIndex=0;
            holder.letterLabel.setVisibility(View.VISIBLE);
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(mContext.getResources().getColor(R.color.grey));
            canvas.setBitmap(bitmap);
            bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            holder.thumbnail.setImageBitmap(bitmap);
            // Needs a non-empty name, since substring(0, 1) throws StringIndexOutOfBoundsException
            // on an empty one.
            holder.letterLabel.setText(listItems.getName().substring(0, 1));

        } else {
            holder.letterLabel.setVisibility(View.GONE);
            holder.thumbnail.setImageBitmap(listItems.getBitmap());
        }


        // A position larger than the last one bound means binding moves toward the end of the
        // list, e.g. 5 after 4; binding 3 after 4 takes the else branch.
        if ( i > previousPosition) {
            animate(holder.thumbnail, true);
            animate(holder.title, true);
            animate(holder.letterLabel, true);
        } else {
            animate(holder.thumbnail, false);
            animate(holder.title, false);
            animate(holder.letterLabel, true);
        }
        previousPosition = i;
    }

    public void clearAdapter() {
        listItemsList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 rows, so the RecyclerView draws nothing instead of failing.
        return (null != listItemsList ? listItemsList.size() : 0);
    }


    /**
     * Declared as an inner class so its inflater field can read the adapter's mContext.
     */
    public class ListRowViewHolder extends RecyclerView.ViewHolder {
        protected ImageView thumbnail;
        protected TextView title, letterLabel;
        protected ImageView colorSquare;
        protected RelativeLayout recLayout;
        protected String packname;
        String imageUri;
        protected LayoutInflater inflater = LayoutInflater.from(mContext);

        public ListRowViewHolder(View view, final Context context) {
            super(view);
            this.thumbnail = view.findViewById(R.id.applogo);
            this.title = view.findViewById(R.id.name);
            this.letterLabel = view.findViewById(R.id.letter);
            // A TextView marquee only scrolls while the view is selected, so this keeps a marquee
            // title moving.
            this.title.setSelected(true);
        }
    }

}
