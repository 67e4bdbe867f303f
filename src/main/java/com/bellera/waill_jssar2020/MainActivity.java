/*
 * Main screen: hosts a two-tab pager, binds to and starts music_service, and drives a timed
 * interstitial ad cycle. A Handler posts showTimedAd after a delay taken from adDelays. A failed
 * show sets showAdAfterLoaded, which onAdLoaded or onResume act on, and closing an ad schedules
 * the next delay. Every show is gated by isActivityVisably, kept by onResume and onPause, and by
 * stopAd, which is held during the store review flow. A connectivity receiver reloads the ad when
 * the device comes back online, and a back press opens an exit dialog with a random promotion.
 */
package com.bellera.waill_jssar2020;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    /**
     * Action of the legacy connectivity broadcast; the receiver for it is registered only above
     * API 23.
     */
    static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Set in onServiceConnected and cleared on exit. The ad methods write counters on it, so the
     * binding must be done first.
     */
    music_service mService;
    boolean mBound = false;


    /**
     * Shows the interstitial only if it is loaded, the activity is visible and stopAd is clear. If
     * it is not loaded, a new one is requested when online and a retry is posted after 50000 ms.
     * Returns false when loaded but hidden; showTimedAd then sets showAdAfterLoaded.
     */
    public boolean showAds() {
        boolean isAdsShown = false;

        if (mInterstitialAd.isLoaded()) {
            if (isActivityVisably && !stopAd) {
                showAdAfterLoaded = false;
                mInterstitialAd.show();
                mService.count_ad = 0;
                mService.num_of_click = 0;
                isAdsShown = true;
            }
        }else {
            if (isNetworkAvailable(this))
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            // Posted whether or not the device is online, so the check runs again after 50 s.
            handler.postDelayed(showTimedAd, 50000);
        }

        return isAdsShown;
    }


    /**
     * Show path for user clicks. It cancels any pending timed ad, since onAdClosed schedules the
     * next one. Unlike showAds, it neither requests a load nor posts a retry when no ad is ready.
     */
    public boolean showAdsFrmClick() {
        boolean isAdsShown = false;
        if (mInterstitialAd.isLoaded()&&isActivityVisably&&!stopAd){
            handler.removeCallbacks(showTimedAd);
            mService.count_ad = 0;
            mService.num_of_click = 0;
            showAdAfterLoaded = false;
            mInterstitialAd.show();
            isAdsShown = true;
        }

        return isAdsShown;
    }
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to music_service, cast the IBinder and get the service instance
            music_service.LocalBinder binder = (music_service.LocalBinder) service;
            mService = binder.getService();
            mBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    private Intent playIntent;
    private Runnable showTimedAd;
    private TabLayout tabLayout;
    ReviewManager manager;
    ReviewInfo reviewInfo;
    IntentFilter intentFilter;
    /**
     * isActivityVisably starts true and is then kept by onResume and onPause; ads and both rating
     * dialogs appear only while it is true.
     */
    boolean isActivityVisably =true,networkSatusChanged = false;
    /**
     * Last and current connectivity states, compared by the receiver so only changes count.
     */
    boolean crntNetStatus=false,lstNetStatus=false;
    private Handler handler = new Handler();
    /**
     * Set when a timed show fails; onAdLoaded and onResume then try again, and a successful show
     * clears it.
     */
    private boolean showAdAfterLoaded = false;
    /**
     * Delays in ms between timed ads, used in turn through adIndex.
     */
    int[]  adDelays = {85000,75000,65000};
    int adIndex = 0;
    private Runnable reLoadAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initializeAds();
        storeSongsSize();
        tab_Initialize();
        rateApp();

        // Baseline, so that the receiver's first broadcast acts only on an actual change.
        lstNetStatus = isNetworkAvailable(getApplicationContext());
        intentFilter = new IntentFilter();
        intentFilter.addAction(CONNECTIVITY_ACTION);
        registerNetBroadcastReceiver();


        // Timed entry point. When showAds cannot show (not loaded, hidden or stopAd), the show is
        // deferred until the next load or resume.
        showTimedAd = () -> {
            Log.d("ads_monitoring", "showTimedAd");
            if (showAds() == false)
                showAdAfterLoaded = true;
        };


        // Builds a new interstitial and listener, replacing the object made by the earlier call
        // before any timer runs.
        initializeAds();
        // Posted by the receiver 5 s after the device comes online.
        reLoadAd = ()->{mInterstitialAd.loadAd(new AdRequest.Builder().build());};
        // The first timed ad uses adDelays[0], which is 85000 ms.
        handler.postDelayed(showTimedAd,adDelays[adIndex]);
    }
    private void initializeAds(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Cycles the delay: after the first close adIndex is 1 (75000 ms), then 2 (65000
                // ms), then it wraps to 0 (85000 ms).
                adIndex++;

                if (adIndex >= adDelays.length){
                    adIndex = 0;
                }
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                handler.postDelayed(showTimedAd, adDelays[adIndex]);

            }

            @Override
            public void onAdLoaded(){
                // Completes a show that was deferred while no ad was loaded.
                if(showAdAfterLoaded)
                    showAds();
            }
        });
    }



    private final BroadcastReceiver netBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            crntNetStatus = isNetworkAvailable(context);
            // Acts only on offline-to-online changes; going offline just updates lstNetStatus.
            if (crntNetStatus != lstNetStatus){
                if (crntNetStatus){
                    networkSatusChanged = true;
                    handler.postDelayed(reLoadAd,5000);
                }
            }
            lstNetStatus = crntNetStatus;
        }
    };
    private void registerNetBroadcastReceiver() {
        // Registered only above API 23. On older versions unregisterReceiver throws
        // IllegalArgumentException, which its catch handles.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            registerReceiver(netBroadcastReceiver, intentFilter);
        }
    }
    private void unregisterNetBroadcastReceiver() {
        try {
            unregisterReceiver(netBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    private void rateApp() {
        //Rate Dialog
        RateApp.with(this)
                .setInstallDays(2)
                .setLaunchTimes(3)
                .setRemindInterval(1)
                .monitor();
        // Prompts 15 s later, and only when RateApp allows it and the device is online at launch.
        if (RateApp.with(this).shouldShowRateDialog() && isNetworkAvailable(getApplicationContext())) {
            new Handler().postDelayed(()->{
                showRateMessage();
            },15000);
        }
    }
    /**
     * On API 29 and up, only cellular, Wi-Fi or Ethernet transports count as online; older
     * versions use NetworkInfo.isConnected. A null context or a missing ConnectivityManager gives
     * false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        if (context == null) return false;

        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                try {
                    final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        Log.i("update_statut", "Network is available : true");
                        return true;
                    }
                } catch (Exception e) {
                    Log.i("update_statut", "" + e.getMessage());
                }
            }
        }
        Log.i("update_statut", "Network is available : FALSE ");
        return false;
    }

    private void tab_Initialize() {

        tabLayout = findViewById(R.id.tablayout_id);
        ViewPager viewPager = findViewById(R.id.viewpager_id);

        // Tab 0 holds listFragment and tab 1 holds playFragment; getTabPosition reports which one
        // is selected.
        viewPagerAdapter adapter = new viewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new listFragment(), "");
        adapter.addFragment(new playFragment(), "");
        viewPager.setAdapter(adapter);

        // Link the tabs to the ViewPager.

        tabLayout.setupWithViewPager(viewPager);
        // Tabs exist only after setupWithViewPager builds them from the adapter's pages, so the
        // icons must be set after that call.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_i_library);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_graphic_eq_black_24dp);
        tabLayout.setTabIconTintResource(R.color.bottom_navigation_icon_color);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterNetBroadcastReceiver();

        // Unbinds here but stops the service only when its service_stop flag is set. Because the
        // service was also started with startService, unbinding alone does not stop it.
        if(mService != null) {
            // The exit button unbinds by itself and clears mService.
            unbindService(connection);
            if (mService.service_stop) {
                stopService(playIntent);
                mService = null;
            }
        }
         // Drops pending timed ads and reloads so they do not run after the activity is gone.
         if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void storeSongsSize(){
        index_prf indexPrf = new index_prf(this);
        indexPrf.setSongSize(getResources().getStringArray(R.array.songsNames).length);
        // A stored index of 0 is set to 1; any other value is kept.
        if (indexPrf.getIndex("index")==0)
            indexPrf.setIndex(1);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Bind to music_service
        if (playIntent == null){
            // playIntent is null only on the first start of this instance, so binding and starting
            // happen once. startService keeps the service running independently of the binding.
            playIntent = new Intent(this, music_service.class);
            bindService(playIntent, connection, Context.BIND_AUTO_CREATE);
            startService(playIntent);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume(){
        super.onResume();

        isActivityVisably = true;
        // Finishes a show that was deferred while the activity was hidden.
        if (showAdAfterLoaded){
            showAds();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisably = false;

    }

    public int getTabPosition(){
        return tabLayout.getSelectedTabPosition();
    }

    /**
     * Back opens a custom exit dialog instead of the default back action, and each press picks a
     * new random promotion from BackInAds.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialog);

        LinearLayout btnMinimise = dialog.findViewById(R.id.btn_minimise);
        LinearLayout btnExit = dialog.findViewById(R.id.btn_exit);
        LinearLayout btnDashboard = dialog.findViewById(R.id.btn_dashboard);
        LinearLayout btnMoreApps = dialog.findViewById(R.id.more_app_btn);

        TextView ads_txt = dialog.findViewById(R.id.ads_txt_id);
        ImageView ads_img = dialog.findViewById(R.id.ads_img_id);

        songs_ads selectedAd = new BackInAds().getAd();
        ads_txt.setText(selectedAd.getApp_name());
        ads_img.setImageResource(selectedAd.getApp_icon_id());

        // Sends the home intent, which leaves this activity and the service running.
        btnMinimise.setOnClickListener(view ->{
            Intent minimise = new Intent(Intent.ACTION_MAIN);
            minimise.addCategory(Intent.CATEGORY_HOME);
            startActivity(minimise);
            dialog.dismiss();
        });

        btnExit.setOnClickListener(view -> {
            // Calls the service's own stop method before unbinding and stopping it; finishAffinity
            // then closes every activity in this task.
            mService.stopService();
            unbindService(connection);
            stopService(playIntent);
            mService = null;
            finishAffinity();
            dialog.dismiss();
            finish();

        });
        // Opens the dashboard screen and finishes this one, which runs onDestroy and its unbind.
        btnDashboard.setOnClickListener(view ->{
            Intent intent = new Intent(this,dashboard.class);
            startActivity(intent);
            dialog.dismiss();
            finish();
        });
        btnMoreApps.setOnClickListener(view  ->{
            try {
                // Tries the web store link first and falls back to the market scheme when no
                // activity can handle it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+ selectedAd.getApp_packageName());
                startActivity(new Intent(Intent.ACTION_VIEW,uri));

            }catch (ActivityNotFoundException e){
                Uri uri = Uri.parse("market://details?id="+selectedAd.getApp_packageName());
                startActivity(new Intent(Intent.ACTION_VIEW,uri));

            }
        });

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
    /**
     * True while the store review flow runs; both show paths skip ads while it is set.
     */
    private boolean stopAd = false;
    private InterstitialAd mInterstitialAd;

    private void showLocalRateMessage(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custm_rating);
        TextView submit = dialog.findViewById(R.id.btn_submit);
        TextView remindMe = dialog.findViewById(R.id.btn_remindMe);
        ImageView Btn_exit_r = dialog.findViewById(R.id.Btn_exit_rate);

        submit.setOnClickListener(v->{
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW,uri));

            }catch (ActivityNotFoundException e){
                Uri uri = Uri.parse("market://details?id="+getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
            }
        });
        remindMe.setOnClickListener(v->{
            RateApp.with(getApplication()).remindMeLater();
            RateApp.with(getApplication()).setAgreeShowDialog(true);
            dialog.cancel();
        });
        Btn_exit_r.setOnClickListener(v->{
            dialog.cancel();
        });

        // Shown only while visible; otherwise the dialog is built but dropped.
        if (isActivityVisably){
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }
    private void showPlayStoreRateMessage(){

        // stopAd blocks ads until the review flow completes. If the activity is hidden, no flow
        // starts and stopAd stays false.
        if (isActivityVisably){
            stopAd = true;
            RateApp.with(getApplication())
                    .setRemindInterval(3)
                    .remindMeLater();
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(task1 -> {
                stopAd = false;
            });
        }else {
            stopAd = false;
        }
    }
    /**
     * Requests review info. On success it launches the store review and calls clearStoreMsgTimes.
     * On failure it records the miss and falls back to the local dialog once
     * getNotLoadedStoreMsgTimes exceeds 3. Before API 21 the local dialog is used directly.
     */
    private void showRateMessage(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    reviewInfo = task.getResult();
                    showPlayStoreRateMessage();
                    RateApp.with(this).clearStoreMsgTimes();
                } else {
                    RateApp.with(this).setNotLoadedStoreMsg();

                    if (RateApp.with(this).getNotLoadedStoreMsgTimes() >3){
                        showLocalRateMessage();
                    }
                }
            });
        }else{
            showLocalRateMessage();
        }
    }

}
