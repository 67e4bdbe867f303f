/*
 * Shows a list of songsItem rows from item_songs, each with a title and an icon, and passes a
 * tapped row's item to the listener given at construction. mData and mDataFiltered start as the
 * same list, so a position indexes both alike.
 */
package com.bellera.waill_jssar2020;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FavRecyclerViewAdapter extends RecyclerView.Adapter<FavRecyclerViewAdapter.myViewHolder> {
    Context mContext;
    List<songsItem> mData;
    private OnItemClickListener listener;
    List<songsItem> mDataFiltered;


    public FavRecyclerViewAdapter(Context mContext, List<songsItem> mData , OnItemClickListener listener) {
        this.mContext = mContext;
        this.mData = mData;
        this.listener = listener;
        // This stores the same reference, not a copy, so changes to the caller's list show in both
        // fields; getItemCount follows mData.
        this.mDataFiltered = mData;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_songs,parent,false);

        return new myViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
        // The item passed on click comes from mDataFiltered, while the text and icon come from
        // mData. They agree only while both fields hold the same list.
        holder.bind(mDataFiltered.get(position) , listener);
        holder.songName.setText(mData.get(position).getTitle());
        holder.favImg.setImageResource(mData.get(position).getFavPhoto());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rootLayout;
        private TextView songName;
        private ImageView favImg;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.root);
            songName = itemView.findViewById(R.id.titleSong);
            favImg = itemView.findViewById(R.id.favIcon);
        }

        /**
         * A new click handler is set on every bind and replaces the one from the holder's previous
         * item, so a recycled view reports the item it now shows.
         */
        public void bind(final songsItem item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(songsItem item);
    }

}
