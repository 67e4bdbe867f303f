/*
 * Shows a mixed list where fav_adview entries are drawn as promotion rows and all other entries as
 * song rows. getItemViewType picks the row type from each entry's class, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts the entry back and fills
 * that holder. Taps are not handled here but passed out through the two listener interfaces given
 * to the constructor, so the hosting code decides what a song or promotion tap does. The list is
 * kept by reference, so a caller that changes it must also notify the adapter.
 */
package com.bellera.waill_jssar2020;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewAdapterFavNew extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final Context mContext;
    /**
     * Entries must be fav_adview or songsItem objects, since any other type falls to the song
     * branch and is cast to songsItem.
     */
    private final List<Object> mRecyclerViewItems;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    /**
     * Receives song-row taps, while Favlistener receives taps on promotion rows and on their
     * button.
     */
    private OnItemClickListener listener;
    private OnAdFavClickListener Favlistener;

    public RecyclerViewAdapterFavNew(Context context, List<Object> recyclerViewItems, OnItemClickListener listener, OnAdFavClickListener onAdFavClickListener) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        this.listener = listener;
        this.Favlistener = onAdFavClickListener;
    }

    /**
     * Holds a promotion row's image, big and small texts and button, looked up once when the row
     * layout is inflated.
     */
    public class ad_nativeHolder extends RecyclerView.ViewHolder {
        private ImageView ad_img;
        private TextView t1,t2;
        private Button ad_btn;
        public ad_nativeHolder(@NonNull View itemView) {
            super(itemView);
            this.ad_img = itemView.findViewById(R.id.ad_native_id_fav_img);
            this.t1 = itemView.findViewById(R.id.ad_native_id_fav_txt_big);
            this.t2 = itemView.findViewById(R.id.ad_native_id_fav_txt_small);
            this.ad_btn = itemView.findViewById(R.id.ad_native_id_fav_btn);
        }

        /**
         * Each bind replaces the earlier row click handler, so a recycled holder reports the entry
         * it currently shows.
         */
        public void bind(final fav_adview listAd, final OnAdFavClickListener listener) {
            itemView.setOnClickListener(view -> listener.onItemClick(listAd));
        }
    }

    public class SongItemViewHolder extends RecyclerView.ViewHolder{
        /** bind elements RecyclerView UI Layout */
        private ConstraintLayout rootLayout;
        private TextView songName;
        private ImageView favImg;

        SongItemViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.root);
            songName = view.findViewById(R.id.titleSong);
            favImg = view.findViewById(R.id.favIcon);
        }

        /**
         * As with promotion rows, the handler is replaced on every bind, so the reported songsItem
         * is the one now at this position.
         */
        public void bind (final songsItem songsItem, final OnItemClickListener listener){
            itemView.setOnClickListener(view -> listener.onItemClick(songsItem));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(songsItem item);
    }

    public interface OnAdFavClickListener{
        void onItemClick(fav_adview item);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the runtime class decides the type: a fav_adview gives 1, anything else gives 0.
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof fav_adview) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    /** Creates a new ViewHolder. */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types fall through to the song layout, matching the default in
        // getItemViewType.
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                View unifiedNativeLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_adview_fav,
                        parent, false);
                return new ad_nativeHolder(unifiedNativeLayoutView);
            case MENU_ITEM_VIEW_TYPE:
                // Fall through.
            default:
                View menuItemLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.item_songs,
                        parent, false);
                return new SongItemViewHolder(menuItemLayoutView);
        }
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the same list entry that chose the holder in
        // onCreateViewHolder, so the casts below match the holder class while the list is
        // unchanged.
        int viewType = getItemViewType(position);

        switch (viewType){
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                ad_nativeHolder nativeHolder = (ad_nativeHolder) holder;
                final fav_adview adview = (fav_adview) mRecyclerViewItems.get(position);
                nativeHolder.bind(adview,Favlistener);
                nativeHolder.ad_img.setImageResource(adview.getAd_img());
                nativeHolder.t1.setText(adview.getT1());
                nativeHolder.t2.setText(adview.getT2());
                // The button reports the same entry as tapping the whole row, so both reach
                // Favlistener.onItemClick.
                nativeHolder.ad_btn.setOnClickListener(view -> Favlistener.onItemClick(adview));
                break;
            // default sits before the song case and falls into it, so any unexpected type is bound
            // as a song.
            default:
            case MENU_ITEM_VIEW_TYPE:
                SongItemViewHolder songItemViewHolder = (SongItemViewHolder) holder;
                final songsItem songsItem = (songsItem) mRecyclerViewItems.get(position);
                // The fall-down animation is attached afresh on every bind, including for recycled
                // rows.
                songItemViewHolder.rootLayout.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.item_animation_fall_down));
                songItemViewHolder.bind(songsItem,listener);
                songItemViewHolder.songName.setText(songsItem.getTitle());
                // getFavPhoto gives a drawable resource id that replaces whatever icon a recycled
                // row still showed.
                songItemViewHolder.favImg.setImageResource(songsItem.getFavPhoto());
                break;
        }
    }
}
