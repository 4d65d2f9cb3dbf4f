/*
 * RecyclerView adapter that shows channels as cards, each with the emote name in an asset font and
 * an image loaded by Picasso, and filters the cards by name. channels holds what is on screen. The
 * first filter run saves the full list in allChannels, and each result then replaces channels.
 * Clicks go through a static listener shared by every instance.
 */
package com.miteto.challenge.dances.battle.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.challenge.dances.battle.R;
import com.miteto.challenge.dances.battle.panel.Channel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * List on screen, replaced by each filter result.
     */
    private List<Channel> channels;
    /**
     * Unfiltered list, null until a filter runs.
     */
    private List<Channel> allChannels;

    /**
     * Static, so the last setItemClickListener call on any instance applies to every adapter.
     * Holders read it on each click, so it must be set before the user taps.
     */
    private static ItemClickListener itemClickListener;
    private Context context;

    public ChannelAdapter(List<Channel> channels, Context context) {
        this.channels = channels;
        this.context = context;
    }

    /**
     * Inflates card_layout without attaching it, so the RecyclerView can attach the view itself.
     */
    public ChannelViewHolder createChannelViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.card_layout, viewGroup, false);
        return new ChannelViewHolder(v);
    }

    /**
     * Once filtering has begun, returns the channel's position in the full list, so its id does
     * not change across filters. With [A, B, C] filtered to [C], item 0 gets id 2. Before that,
     * the id is the position.
     */
    @Override
    public long getItemId(int i) {
        if (allChannels != null) {
            return allChannels.indexOf(channels.get(i));
        }
        return i;
    }

    /**
     * Each bind loads the font from assets again and starts a Picasso load into the thumbnail. The
     * holder is marked not recyclable.
     */
    public void bindChannel(ChannelViewHolder holder, int position) {
        holder.titleView.setText(channels.get(position).getEmoteName());
        holder.setIsRecyclable(false);

        Typeface fontFig = Typeface.createFromAsset(context.getAssets(),
                "fonts/supercell.otf");
        holder.titleView.setTypeface(fontFig);

        Picasso.with(context).load(channels.get(position).getEmoteImage()).into(holder.thumbnailView);

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindChannel((ChannelViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createChannelViewHolder(viewGroup, i);
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        ImageView thumbnailView;
        TextView titleView;

        ChannelViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.textViewChannelTitle);
            thumbnailView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        @Override
        public void onClick(View view) {
            // The position counts rows in the current filtered list, not the full list.
            itemClickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            itemClickListener.onItemLongClick(getAdapterPosition(), view);
            // Returning false leaves the long press unconsumed, so the click listener can also run
            // when the press ends.
            return false;
        }
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        ChannelAdapter.itemClickListener = clickListener;
    }

    public interface ItemClickListener {

        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // The first call saves the full list in allChannels, and every later call
            // searches that list rather than the last result. The match ignores case, so "Ab"
            // matches "abc" and "ABC". A null constraint leaves values null.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<Channel> tempList = new ArrayList<>();
                if (allChannels == null) {
                    allChannels = channels;
                }

                if (constraint != null) {
                    // An empty constraint matches every name, because every string contains the
                    // empty string.
                    if (allChannels != null && allChannels.size() > 0) {

                        for (Channel c : allChannels) {
                            if (c.getEmoteName().toLowerCase().contains(constraint.toString().toLowerCase())
                                    || c.getEmoteName().toUpperCase().contains(constraint.toString()))
                                tempList.add(c);
                        }
                    }
                    filterResults.values = tempList;
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result replaces the list on screen. allChannels is not changed, so the next
                // filter starts again from the full set.
                channels = (ArrayList<Channel>) results.values;
                notifyDataSetChanged();

            }
        };
    }
}
