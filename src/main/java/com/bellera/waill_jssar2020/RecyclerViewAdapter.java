/*
 * Lets one item list hold both songs and loaded native ads, with the song adapter it extends
 * handling the songs. A position whose item is a UnifiedNativeAd reports its own view type, gets a
 * holder inflated from the native ad layout, and is filled here. Every other position goes to the
 * parent's view type, holder creation and binding. The same list is given to the parent
 * constructor and kept here, so both read the same positions.
 */
package com.bellera.waill_jssar2020;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * The song list: RecyclerViewAdapterFavNew's song rows, with UnifiedNativeAd items shown as native
 * ad rows through UnifiedNativeAdViewHolder.
 */
public class RecyclerViewAdapter extends RecyclerViewAdapterFavNew {

    private final List<Object> mRecyclerViewItems;
    /**
     * The view type for ad rows; it must not equal any type the parent returns for song rows, or
     * ads and songs would share holders.
     */
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    public RecyclerViewAdapter(Context context, List<Object> recyclerViewItems, OnItemClickListener listener) {
        // The fourth parent argument is passed as null.
        super(context, recyclerViewItems, listener, null);
        this.mRecyclerViewItems = recyclerViewItems;
    }

    /**
     * Adds nothing to the parent's listener; callers can name it through this class instead.
     */
    public interface OnItemClickListener extends RecyclerViewAdapterFavNew.OnItemClickListener {
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows from the item object itself, so an ad can sit at any position, such as
        // 0 and 11 in a list of 20 songs and 2 ads.
        if (mRecyclerViewItems.get(position) instanceof UnifiedNativeAd) {
            return NATIVE_AD_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            return new UnifiedNativeAdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_unified, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by the same type that onCreateViewHolder used, so the cast to
        // UnifiedNativeAdViewHolder matches the holder it created.
        if (getItemViewType(position) == NATIVE_AD_VIEW_TYPE) {
            populateNativeAdView((UnifiedNativeAd) mRecyclerViewItems.get(position),
                    ((UnifiedNativeAdViewHolder) holder).getAdView());
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Fills the registered asset views from the ad; an asset the ad lacks leaves its view hidden.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The text assets all go through showText, so each one is either shown with its text or
        // hidden.
        showText(adView.getHeadlineView(), nativeAd.getHeadline());
        showText(adView.getBodyView(), nativeAd.getBody());
        showText(adView.getCallToActionView(), nativeAd.getCallToAction());
        showText(adView.getPriceView(), nativeAd.getPrice());
        showText(adView.getStoreView(), nativeAd.getStore());
        showText(adView.getAdvertiserView(), nativeAd.getAdvertiser());

        NativeAd.Image icon = nativeAd.getIcon();
        // A missing icon collapses its view with GONE, while missing text or stars keep their
        // space with INVISIBLE.
        adView.getIconView().setVisibility(icon == null ? View.GONE : View.VISIBLE);
        if (icon != null)
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());

        Double stars = nativeAd.getStarRating();
        // A null rating hides the stars; any other value is shown as a float on the RatingBar.
        adView.getStarRatingView().setVisibility(stars == null ? View.INVISIBLE : View.VISIBLE);
        if (stars != null)
            ((RatingBar) adView.getStarRatingView()).setRating(stars.floatValue());

        // The ad is handed to its view once every asset view has been filled.
        adView.setNativeAd(nativeAd);
    }

    private static void showText(View view, String text) {
        // A null asset hides the view but keeps its space; a view that gets text is cast to
        // TextView.
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        if (text != null)
            ((TextView) view).setText(text);
    }
}
