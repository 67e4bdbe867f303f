/*
 * Shows playback and controls it from a fragment that binds to music_service through the
 * application context. The buttons reach the service only once the binding has connected, and
 * every action ends with updateViews(). A handler also runs updateViews() each second; it copies
 * the title, the playing state, the favourite state, the duration and the position into the views.
 * The favourite toggle stores the song number as text in FavSharedPreference and tells the
 * service, which passes the change on to its listener. The binding is made once in onStart and
 * removed in onDestroy, while the repeating update stops in onDestroyView.
 */
package com.bellera.waill_jssar2020;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

/**
 * The player tab: the playing song's title, play/pause, next, previous, a seek bar that follows
 * the playback, and a toggle that adds the song to the favourites or removes it.
 */
public class playFragment extends Fragment {

    private music_service mService;
    private boolean mBound = false;
    private Intent playIntent;
    private final Handler mHandler = new Handler();
    private Runnable mUpdateTask;
    private TextView title;
    private SeekBar seekBar;
    private ToggleButton playPause, favToggle;
    private FavSharedPreference favSharedPreference;
    private String[] songsNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.play_frgment, container, false);
        favSharedPreference = new FavSharedPreference(getContext());
        songsNames = getResources().getStringArray(R.array.songsNames);
        title = rootView.findViewById(R.id.playTitle);
        seekBar = rootView.findViewById(R.id.playSeekBar);
        playPause = rootView.findViewById(R.id.playPauseBtn);
        favToggle = rootView.findViewById(R.id.favToggle);

        playPause.setOnClickListener(v -> {
            // Before the service connects, a tap only refreshes the views.
            if (mBound)
                mService.playPause();
            updateViews();
        });
        rootView.findViewById(R.id.nextBtn).setOnClickListener(v -> step(1));
        rootView.findViewById(R.id.prevBtn).setOnClickListener(v -> step(-1));
        favToggle.setOnClickListener(v -> {
            // A song must be loaded first; songNumber -1 means there is nothing to mark.
            if (mBound && mService.songNumber >= 0) {
                // Favourites are keyed by the 0-based song number as text, so song5 is stored as
                // "4".
                String key = String.valueOf(mService.songNumber);
                if (favSharedPreference.isURL_FAV(key))
                    favSharedPreference.removeFromFAV(key);
                else
                    favSharedPreference.addToFAV(key);
                // Lets the service tell its favourites listener that the list changed.
                mService.favChanged();
            }
            updateViews();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek. The progress that updateViews sets every second
                // arrives with fromUser false, so it does not seek back.
                if (fromUser && mBound && mService.player != null)
                    mService.player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        // Follows the playback every second until the view is destroyed.
        mUpdateTask = () -> {
            updateViews();
            // Reposting the same Runnable keeps a single loop that removeCallbacks can cancel by
            // reference.
            mHandler.postDelayed(mUpdateTask, 1000);
        };
        mHandler.post(mUpdateTask);
        return rootView;
    }

    private void step(int step) {
        if (mBound)
            mService.playNext(step);
        updateViews();
    }

    private void updateViews() {
        // Until the service is connected and a song is loaded, the views keep their layout
        // defaults.
        if (!mBound || mService.songNumber < 0)
            return;
        title.setText(songsNames[mService.songNumber]);
        // service_stop is true while paused or stopped, so the button is checked only while a song
        // plays.
        playPause.setChecked(!mService.service_stop);
        favToggle.setChecked(favSharedPreference.isURL_FAV(String.valueOf(mService.songNumber)));
        if (mService.player != null) {
            // The maximum and the progress are both in milliseconds, the unit that seekTo takes in
            // the seek listener.
            seekBar.setMax(mService.player.getDuration());
            seekBar.setProgress(mService.player.getCurrentPosition());
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((music_service.LocalBinder) service).getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // playIntent also marks that the bind was made, so later onStart calls do not bind again.
        if (playIntent == null && getContext() != null) {
            playIntent = new Intent(getContext(), music_service.class);
            // The bind goes through the application context, so onDestroy unbinds through that
            // same context.
            getContext().getApplicationContext().bindService(playIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the repeating update so it no longer writes to views that are gone.
        mHandler.removeCallbacks(mUpdateTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when onStart made the binding.
        if (playIntent != null)
            getContext().getApplicationContext().unbindService(connection);
    }
}
