/*
 * Runs the full-screen start menu and wires its five buttons: one opens MainActivity and closes
 * this screen, one shares a store link to this app, one opens a market account page, one asks
 * utils to open the app rating, and one opens the privacy policy. initialBtn must find the views
 * before setListener attaches handlers to them. Back press ends this activity together with those
 * below it in the task.
 */
package com.bellera.waill_jssar2020;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class dashboard extends AppCompatActivity{
    private LinearLayout startListen,fav,moreApp,rateAndCommand,privacy;
    private utils Utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before super.onCreate and setContentView, since a window
        // feature request has to be made before the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,       WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Utils = new utils();
        /** initial Btn */
        initialBtn();
        setListener();
        initialRewardAds();
    }

    private void initialRewardAds() {
    }

    private void initialBtn(){
        startListen = findViewById(R.id.btn_start);
        fav = findViewById(R.id.btn_favorite);
        moreApp = findViewById(R.id.btn_more);
        rateAndCommand = findViewById(R.id.btn_rate);
        privacy = findViewById(R.id.privacy_btn);

    }

    private void setListener(){
        // This button shares a text made of the shareTxt string and this app's store page address
        // built from getPackageName; any failure to start the chooser is swallowed.
        fav.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareTxt));
                String shareMessage = "\n " + getString(R.string.shareTxt)
                        + "\n \n";
                shareMessage = shareMessage
                        + "https://play.google.com/store/apps/details?id="
                        + getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(intent, "choose one"));
            } catch (Exception e) {
            }
        });
        startListen.setOnClickListener(view -> {
            Intent intent= new Intent(dashboard.this, MainActivity.class);
            startActivity(intent);
            // finish removes the dashboard, so back from MainActivity does not come back to it.
            finish();

        });
        moreApp.setOnClickListener(view -> {
            try {
                // The marketAccount address is tried first; if no app can handle it, the
                // urlMarkerAccount address is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.marketAccount))));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.urlMarkerAccount))));
            }

        });
        rateAndCommand.setOnClickListener(view -> utils.openAppRating(dashboard.this, getPackageName()));
        privacy.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getString(R.string.provicyPolicy))));
            } catch (ActivityNotFoundException e) {
                // With no app to open the link, its address is shown instead.
                Utils.showToast(dashboard.this, getString(R.string.provicyPolicy), 350);
            }
        });

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the activities below this one in the task, so back exits the
        // app instead of showing an earlier screen.
        this.finishAffinity();
        this.finish();
    }
}
