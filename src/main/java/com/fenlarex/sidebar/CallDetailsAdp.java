/*
 * Binds call-log rows to a RecyclerView: each ContactsList2 item shows its direction, date and
 * time, a contact photo or a coloured letter tile, and a red or green direction colour. The list
 * is held by reference, so clearAdapter empties the caller's list as well and then refreshes the
 * view.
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

public class CallDetailsAdp extends RecyclerView.Adapter<CallDetailsAdp.ListRowViewHolder> {

        /**
         * This is the caller's list, not a copy; changes made by either side show in the adapter
         * after notifyDataSetChanged.
         */
        private List<ContactsList2> listItemsList;
    private Context mContext;
     int thumbIndex = 0;
    private int focusedItem = 0;

    public CallDetailsAdp(Context context, List<ContactsList2> listItemsList) {
        this.listItemsList = listItemsList;
        this.mContext = context;

    }

    @Override
    public ListRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.call_deatils_adp, null);
        ListRowViewHolder listRowViewHolder = new ListRowViewHolder(itemView, mContext);
        return listRowViewHolder;
    }

    public class ListRowViewHolder extends RecyclerView.ViewHolder {
        protected String packname;
        protected TextView title;
        protected TextView date;
        protected TextView time;
        protected TextView letterView;
        protected ImageView thumbnail;
        protected LayoutInflater inflater;
        protected RelativeLayout recLayout;

        public ListRowViewHolder(View view, Context context) {
            super(view);
            // The inflater is built from the adapter's mContext, not from the context parameter.
            this.inflater = LayoutInflater.from(mContext);


            this.thumbnail = view.findViewById(R.id.ci);
            this.title = view.findViewById(R.id.inout);
            this.letterView = view.findViewById(R.id.ct);
            this.time = view.findViewById(R.id.time);
            this.date = view.findViewById(R.id.date);



        }

    }
    @Override
    public void onBindViewHolder(final ListRowViewHolder listRowViewHolder, final int i) {
        final ContactsList2 listItems = listItemsList.get(i);

        // focusedItem is never changed in this class, so only the row at position 0 is marked
        // selected.
        listRowViewHolder.itemView.setSelected(focusedItem == i);
        final int position = listRowViewHolder.getLayoutPosition();

        listRowViewHolder.title.setText(listItems.getDirection());
        listRowViewHolder.date.setText(listItems.getDate());
        listRowViewHolder.time.setText(listItems.getTime());
        // When a photo exists, the letter is hidden. Otherwise a 100x100 square in the accent
        // colour sits behind the letter from getLetter().
        if(listItems.getBitmap() !=  null) {
            listRowViewHolder.letterView.setVisibility(View.GONE);
                  listRowViewHolder.thumbnail.setImageBitmap(listItems.getBitmap());
          }
        else
        {
            thumbIndex = 0;
            listRowViewHolder.letterView.setVisibility(View.VISIBLE);
            // The tile is drawn fresh on every bind, and a row recycled from a photo row gets its
            // letter made visible again here.
            final Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);

            canvas.drawColor(mContext.getResources().getColor(R.color.colorAccent));
            canvas.setBitmap(bitmap);
            listRowViewHolder.thumbnail.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, true));

            listRowViewHolder.letterView.setText(listItems.getLetter());
  
        }
        // Missed calls and outgoing calls lasting exactly "0 Sec" are red; everything else is
        // green, as is a row with no direction. The strings must match the item values exactly.
        if("Missed".equals(listItems.getDirection())){
            listRowViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if ( "Out-Going".equals(listItems.getDirection()) && listItems.getTime().equals("0 Sec")){
            listRowViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            listRowViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.green));
        }



      

    }





    /**
     * Clears the shared list, then tells the RecyclerView to redraw with zero rows.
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
