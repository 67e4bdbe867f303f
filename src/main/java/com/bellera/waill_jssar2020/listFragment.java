/*
 * Shows the song list with native ads mixed into it, plus a favourites list that can be swapped in
 * with a floating button. It binds to music_service in onStart. Once bound, a click stores the
 * chosen index through index_prf and asks the service to play. Native ads load in the background;
 * a handler task that repeats every 10 seconds inserts them into the song list once, after loading
 * is done. Favourites are stored numbers that index the songsNames array. The service calls back
 * into this fragment to rebuild that list whenever favourites change.
 */
package com.bellera.waill_jssar2020;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class listFragment extends Fragment {

    private List<songsItem> songList;
    private RecyclerViewAdapter adapter;
    private RecyclerViewAdapterFavNew favAdapter;
    /**
     * Holds the favourites as songsItem objects and is passed to favAdapter itself, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<Object> FavList;
    private FloatingActionButton favListSelectorIcon;
    private LinearLayout emptyFavList, favRecyclerViewLayout, favListSelector;
    private TextView favTxtView;

    FavSharedPreference favSharedPreference;

    private music_service mService;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; click handlers reach the
     * service only while this is true and mService is non-null.
     */
    private boolean mBound = false;
    private Handler mHandler = new Handler();
    private Runnable mUpdateTimeTask;
    private boolean isActivityVisably = true;
    private Intent playIntent;

    // The number of native ads to load.
    private static final int NUMBER_OF_ADS = 2;

    // The AdLoader used to load ads.
    private AdLoader adLoader;

    // List of songs and native ads that populate the RecyclerView.
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    // List of native ads that have been successfully loaded.
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    // check if the native ads finished loading
    private boolean adsAddedSuccessfully = false;

    private utils Utils = new utils();

    /**
     * Keeps the ads from being inserted more than once, even though the polling task keeps
     * running.
     */
    private boolean adsShownSuccessfully = false;

    boolean isFavListVisable = false;
    /**
     * Counts retries after a batch that loaded nothing; retries stop at 2, and the count goes back
     * to 0 when a batch ends on a loaded ad.
     */
    int loadNativeFailed = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.list_frgment, container, false);

        // Set up the RecyclerView
        RecyclerView sRecyclerView = rootView.findViewById(R.id.songList);
        sRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets mRecyclerViewItems itself, so ads later inserted into that list appear
        // after notifyDataSetChanged.
        adapter = new RecyclerViewAdapter(getContext(), mRecyclerViewItems, songItem -> {
            // store the index of the selected song
            if(getContext() != null) {
                index_prf indexPrf = new index_prf(getContext());
                // The stored value is one more than the song's ID, e.g. the first song (ID 0) is
                // stored as 1; this write happens before playSong is called.
                indexPrf.setIndex(songItem.getSongID() + 1);
            }
            if (mService != null && ismBound()) {
                // Counts this click toward the click-driven ad before playback starts.
                check_ads();
                // The main list clears FavOn before playing, while the favourites list sets it
                // true.
                mService.FavOn = false;
                mService.playSong();
            } else {
                Utils.showToast(getContext(), "رجا اقفال البرامج الاخرى التي تعمل في الخلفية", 350);
            }
        });

        sRecyclerView.setAdapter(adapter);
        initateBtn(rootView);
        favRecyclerViewImplementation(rootView);

        loadNativeAds();

        return rootView;

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because the click handlers and the favourites rebuild
        // read it.
        favSharedPreference = new FavSharedPreference(getContext());

        String myNames[]= getResources().getStringArray(R.array.songsNames);

        songList=new ArrayList<>();

        // Each song's ID is its position in the songsNames array, and both lists get their own
        // songsItem for it.
        for (int i = 0 ; i < myNames.length ; i++) {
            int imageID  = R.drawable.heart;
            String songName=myNames[i];
            songList.add(new songsItem(songName,imageID,i));

            mRecyclerViewItems.add(new songsItem(songName,imageID,i));

        }

        FavList =new ArrayList<>();
        int fav_l = favSharedPreference.getFAV_Size();
        int myNum = 0;
        if(fav_l > 0){
            for (int i = 0 ; i < fav_l ; i++) {
                try{
                    // If parsing fails, myNum keeps the previous entry's value (0 for the first
                    // entry), so that entry repeats the earlier song.
                    myNum = Integer.parseInt(favSharedPreference.getFAV_URL(i));
                } catch (NumberFormatException e)
                {
                    System.out.println("Could Not Parse" + e);
                }
                // Stored numbers that are not below the song count add no item.
                if(myNum < myNames.length) {
                    int imageID = R.drawable.heart;
                    String songName = myNames[myNum];
                    // The favourite's ID is i, its position in the stored favourites, not the
                    // song's array position; a click then stores i + 1.
                    FavList.add(new songsItem(songName, imageID, i));
                }
            }
        }

        // Polls every 10 seconds; it inserts the ads only when loading has finished and they have
        // not yet been shown, and it reschedules itself until onDestroy removes it.
        mUpdateTimeTask = new Runnable(){
            @Override
            public void run() {

                if (adsAddedSuccessfully && !adsShownSuccessfully) {
                    insertAdsInSongItems();
                    adapter.notifyDataSetChanged();
                    adsShownSuccessfully = true;
                }
                mHandler.postDelayed(this, 10000); // 10 seconds
            }
        };

        // The first run happens right away; later runs follow at 10-second intervals.
        mHandler.post(mUpdateTimeTask);

    }

    private void favRecyclerViewImplementation(View rootView){

        // Set up the RecyclerView
        RecyclerView mRecyclerView = rootView.findViewById(R.id.favList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The second handler opens the app rating page for an item's package name.
        favAdapter =new RecyclerViewAdapterFavNew(getContext(), FavList,
                songItem -> {
                    // store the index of the selected song

                    index_prf indexPrf = new index_prf(getContext());
                    indexPrf.setIndex(songItem.getSongID() + 1);
                    if (mService != null && ismBound()) {
                        // Sets FavOn so the service plays in favourites mode, unlike the main
                        // list's handler.
                        mService.FavOn = true;
                        mService.playSong();

                    }

                },
                favAd -> utils.openAppRating(getContext(), favAd.getPackage_name()));

        mRecyclerView.setAdapter(favAdapter);

    }

    private void check_ads(){
        // After more than 6 counted clicks, each click asks MainActivity.showAdsFrmClick; if it
        // returns true, both counters reset to 0, otherwise counting goes on, e.g. the 7th click
        // resets when it returns true.
        mService.num_of_click = mService.num_of_click + 1;
        // The cast means the host activity has to be MainActivity.
        if(mService.num_of_click > 6 && ((MainActivity)getActivity()).showAdsFrmClick()){
            mService.count_ad = 0;
            mService.num_of_click = 0;
        }
    }

    private void initateBtn(View rootView){
        favListSelector = rootView.findViewById(R.id.fav_float_btn);
        favListSelectorIcon = rootView.findViewById(R.id.Fav_fab_ic);
        emptyFavList = rootView.findViewById(R.id.noFavList);
        favRecyclerViewLayout = rootView.findViewById(R.id.favListLayout);
        favTxtView = rootView.findViewById(R.id.noFavTxt);
        LinearLayout songListLayout = rootView.findViewById(R.id.songListLayout);

        // Toggles between the song list and the favourites area, swapping the button icon to
        // match.
        favListSelector.setOnClickListener(view -> {
            if(isFavListVisable){
                isFavListVisable = false;
                favListSelectorIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
                favRecyclerViewLayout.setVisibility(View.INVISIBLE);
                emptyFavList.setVisibility(View.INVISIBLE);
                songListLayout.setVisibility(View.VISIBLE);
            }else{
                isFavListVisable = true;
                favListSelectorIcon.setImageResource(R.drawable.ic_playlist_play_black_24dp);
                songListLayout.setVisibility(View.INVISIBLE);
                emptyFavList.setVisibility(View.VISIBLE);
                // Whether the list or the empty message shows depends on the stored favourite
                // count, not on FavList.
                if(favSharedPreference.getFAV_Size() != 0){
                    favRecyclerViewLayout.setVisibility(View.VISIBLE);
                    favTxtView.setVisibility(View.INVISIBLE);
                }else{
                    favRecyclerViewLayout.setVisibility(View.INVISIBLE);
                    favTxtView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void favClickedImplementation() {
        // Rebuilds FavList the same way as onCreate and refreshes its adapter. While favourites
        // are showing, it switches between list and empty text only when the current visibility no
        // longer fits the new size.
        music_service.notifyFavRecycler notifyFavRecycler = () -> {
            String myNames[]= getResources().getStringArray(R.array.songsNames);
            FavList.clear();
            int fav_l = favSharedPreference.getFAV_Size();
            int myNum = 0;
            if(fav_l > 0){
                for (int i = 0 ; i < fav_l ; i++) {
                    try{
                        myNum = Integer.parseInt(favSharedPreference.getFAV_URL(i));
                    } catch (NumberFormatException e)
                    {
                        System.out.println("Could Not Parse" + e);
                    }
                    if(myNum < myNames.length) {
                        Log.d("moni_log" , "L: "+myNames.length + " myNum: " + myNum);
                        int imageID = R.drawable.heart;
                        String songName = myNames[myNum];
                        FavList.add(new songsItem(songName, imageID, i));
                    }
                }
            }
            favAdapter.notifyDataSetChanged();

            if(isFavListVisable){
                if(FavList.size() == 0 && favTxtView.getVisibility() == View.INVISIBLE){
                    favRecyclerViewLayout.setVisibility(View.INVISIBLE);
                    favTxtView.setVisibility(View.VISIBLE);
                }else if (FavList.size() > 0 && favRecyclerViewLayout.getVisibility() == View.INVISIBLE){
                    favRecyclerViewLayout.setVisibility(View.VISIBLE);
                    favTxtView.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Needs a live mService, which is why this runs from onServiceConnected.
        mService.initiateFavClicked(notifyFavRecycler);
    }

    private boolean ismBound() {
        return mBound;
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to music_service, cast the IBinder and get the service instance
            music_service.LocalBinder binder = (music_service.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // The favourites callback is registered only after the service connects, so clicks
            // before that have no service to reach.
            favClickedImplementation();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Binding happens once per fragment instance; playIntent stays set, so later onStart calls
        // skip it.
        if (playIntent==null){
            playIntent = new Intent(getContext(), music_service.class);
            if(getContext() != null){
                // Binds through the application context, and onDestroy unbinds through that same
                // context.
                getContext().getApplicationContext().bindService(playIntent, connection, Context.BIND_AUTO_CREATE);
            }else{
                // Shown when there is no context, so no binding is attempted.
                Utils.showToast(getContext(), "ربما لايتوافق الجهاز مع التطبيق", 350);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ad polling task, which would otherwise keep rescheduling itself.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Lets go of the service and of the favourites callback that it holds for this fragment.
        if (playIntent != null) {
            // Clears the callback first so the service stops calling into this fragment.
            if (mService != null)
                mService.initiateFavClicked(null);
            getContext().getApplicationContext().unbindService(connection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityVisably = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // set activity not visibly
        isActivityVisably = false;
    }

    private void loadNativeAds() {

         AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.ad_unit_id));

        adLoader = builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    // A native ad loaded successfully, check if the ad loader has finished loading
                    // and if so, mark the ads as ready to be inserted into the list.
                    mNativeAds.add(unifiedNativeAd);
                    // isLoading false means the whole batch is done, so the ads are marked ready
                    // only after the last one.
                    if (!adLoader.isLoading()) {
                        adsAddedSuccessfully = true;
                        loadNativeFailed = 0;
                    }
                }).withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A native ad failed to load, retry while no ads were loaded
                                // and the retry limit is not reached.
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                        + " load another.");
                                // A batch that ends on a failure still shows the ads it did load.
                                if (!adLoader.isLoading() && mNativeAds.size() > 0)
                                    adsAddedSuccessfully = true;
                                // Retries only when the batch is done, nothing loaded and fewer
                                // than 2 retries were made. For example, a failed batch retries
                                // with the count at 1, then 2, and a third failure stops. With no
                                // network there is no retry and the count does not change.
                                if((!adLoader.isLoading()) && (!adsAddedSuccessfully) && (mNativeAds.size() <= 0) && loadNativeFailed < 2) {
                                    if(Utils.isNetworkAvailable(getActivity())){
                                        loadNativeFailed++;
                                        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
                                    }
                                    adsAddedSuccessfully = false;
                                }

                            }
                        }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    /**
     * Inserts the native ads into the list of songs.
     */
    private void insertAdsInSongItems() {
        // With no ads loaded, the list stays as it is.
        if (mNativeAds.size() <= 0) {
            return;
        }

        // Spreads the ads evenly. For example, 10 songs and 2 ads give an offset of 6: the first
        // ad goes in at 0, the second at 6, which gives ad, songs 0–4, ad, songs 5–9.
        int offset = (mRecyclerViewItems.size() / mNativeAds.size()) + 1;
        int index = 0;

        for (UnifiedNativeAd ad : mNativeAds) {
            // Each insert shifts later items, and the offset counts positions after those shifts.
            mRecyclerViewItems.add(index, ad);
            index = index + offset;
        }
    }

}
