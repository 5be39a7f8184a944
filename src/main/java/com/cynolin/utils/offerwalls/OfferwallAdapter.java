/*
 * Feeds a RecyclerView one card per Offerwall, kept in insertion order in mOfferwalls. add and
 * addAll append new items and report each insertion so the list can animate it, while clear
 * empties the list and redraws every row. Each row inflates offerwall_row into an OfferwallHolder.
 * Its bindTo then copies the text, icon, click handler and visibility from the offerwall at that
 * position.
 */
package com.cynolin.utils.offerwalls;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.utils.logs.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OfferwallAdapter extends RecyclerView.Adapter<OfferwallAdapter.OfferwallHolder> {

    private final static String TAG = "OfferwallAdapter";

    /**
     * A backing list whose index is the adapter position used by onBindViewHolder and
     * getItemCount.
     */
    private List<Offerwall> mOfferwalls = new ArrayList<>();

    private Context context;

    public OfferwallAdapter(Context context) {
        this.context = context;
    }

    @Override
    public OfferwallHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching it takes the layout params from the
        // RecyclerView and leaves adding the view to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offerwall_row, parent, false);

        return new OfferwallHolder(v, context);
    }

    @Override
    public void onBindViewHolder(OfferwallHolder holder, int position) {
        Log.d(TAG, "[onBindViewHolder] binding " + position);
        holder.bindTo(mOfferwalls.get(position));
    }

    @Override
    public int getItemCount() {
        return mOfferwalls.size();
    }

    public void add(Offerwall newOfferwall) {
        Log.d(TAG, "[add] adding " + newOfferwall.getName());
        addAll(Collections.singleton(newOfferwall));
    }

    public void addAll(Collection<? extends Offerwall> newOfferwalls) {

        // This value is only logged, since insert positions come from the list size after each
        // add.
        int startPos = mOfferwalls.size();

        Log.d(TAG, "[addAll] startpos " + startPos + ", size " + newOfferwalls.size());

        for(Offerwall offerwall : newOfferwalls){
            // Offerwall does not override equals, so this skips the same instance but not an equal
            // copy. With two items held and three passed in, one already present, the other two
            // are inserted at positions 2 and 3.
            if(!mOfferwalls.contains(offerwall)) {
                mOfferwalls.add(offerwall);
                notifyItemInserted(mOfferwalls.size() - 1);
            }
        }
    }

    public void clear(){
        mOfferwalls.clear();
        // A full refresh is needed because no per-item removal is reported.
        notifyDataSetChanged();
    }



    public static class OfferwallHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.offerwall_text) TextView text;
        @Bind(R.id.offerwall_layout) CardView layout;
        @Bind(R.id.offerwall_icon) ImageView icon;

        private Context context;

        public OfferwallHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
        }

        void bindTo(Offerwall offerwall){
            Log.d(TAG, "[bindTo] binding offerwall " + offerwall.getName()
                    + ", with text "
                    + offerwall.getText() + ", showing it ? " + offerwall.showOfferwall());
            text.setText(offerwall.getText());
            // A null listener, as after a Parcel round trip, leaves the card without a click
            // handler.
            layout.setOnClickListener(offerwall.getListener());
            icon.setImageResource(offerwall.getIconId());
            // GONE rather than INVISIBLE, so hidden offerwalls take up no space in the list.
            layout.setVisibility(offerwall.showOfferwall() ? View.VISIBLE : View.GONE);
        }
    }
}
