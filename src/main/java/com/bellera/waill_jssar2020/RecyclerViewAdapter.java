package com.bellera.waill_jssar2020;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * The song list: UnifiedNativeAd items as native ad rows and every other item as a song row. Any
 * non-ad item must be a songsItem.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private OnItemClickListener listener;

    public RecyclerViewAdapter(Context context, List<Object> recyclerViewItems, OnItemClickListener listener) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        this.listener = listener;
    }

    public class SongItemViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rootLayout;
        private TextView songName;
        private ImageView favImg;

        SongItemViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.root);
            songName = view.findViewById(R.id.titleSong);
            favImg = view.findViewById(R.id.favIcon);
        }

        public void bind(final songsItem songsItem, final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> listener.onItemClick(songsItem));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(songsItem item);
    }

    @Override
    public int getItemViewType(int position) {
        if (mRecyclerViewItems.get(position) instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE) {
            return new UnifiedNativeAdViewHolder(inflater.inflate(R.layout.native_ad_unified, parent, false));
        }
        return new SongItemViewHolder(inflater.inflate(R.layout.item_songs, parent, false));
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == UNIFIED_NATIVE_AD_VIEW_TYPE) {
            populateNativeAdView((UnifiedNativeAd) mRecyclerViewItems.get(position),
                    ((UnifiedNativeAdViewHolder) holder).getAdView());
            return;
        }
        SongItemViewHolder songItemViewHolder = (SongItemViewHolder) holder;
        final songsItem songsItem = (songsItem) mRecyclerViewItems.get(position);
        songItemViewHolder.rootLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.item_animation_fall_down));
        songItemViewHolder.bind(songsItem, listener);
        songItemViewHolder.songName.setText(songsItem.getTitle());
        songItemViewHolder.favImg.setImageResource(songsItem.getFavPhoto());
    }

    /**
     * Fills the registered asset views from the ad; an asset the ad lacks leaves its view hidden.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        showText(adView.getHeadlineView(), nativeAd.getHeadline());
        showText(adView.getBodyView(), nativeAd.getBody());
        showText(adView.getCallToActionView(), nativeAd.getCallToAction());
        showText(adView.getPriceView(), nativeAd.getPrice());
        showText(adView.getStoreView(), nativeAd.getStore());
        showText(adView.getAdvertiserView(), nativeAd.getAdvertiser());

        NativeAd.Image icon = nativeAd.getIcon();
        adView.getIconView().setVisibility(icon == null ? View.GONE : View.VISIBLE);
        if (icon != null)
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());

        Double stars = nativeAd.getStarRating();
        adView.getStarRatingView().setVisibility(stars == null ? View.INVISIBLE : View.VISIBLE);
        if (stars != null)
            ((RatingBar) adView.getStarRatingView()).setRating(stars.floatValue());

        adView.setNativeAd(nativeAd);
    }

    private static void showText(View view, String text) {
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        if (text != null)
            ((TextView) view).setText(text);
    }
}
