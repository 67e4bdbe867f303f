/*
 * Plays music as a bound service that screens reach through LocalBinder. playSong() reads the
 * stored 1-based index and maps it to a raw resource, either directly or through the favourites
 * list. It also replaces any earlier player. When a song completes, playback moves on by one
 * place, so the list keeps playing and wraps at the end. playNext() and playPause() change the
 * stored index or the player state, and service_stop follows whether sound is playing. A
 * registered notifyFavRecycler is told when the favourites change.
 */
package com.bellera.waill_jssar2020;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Plays the songs of res/raw, in songsNames order, through one MediaPlayer. index_prf's "index"
 * (1-based) names the song within the list FavOn chooses: all songs, or the favourites in
 * FavSharedPreference order.
 */
public class music_service extends Service {

    /**
     * Position n holds song n+1, so a 0-based songNumber indexes it directly.
     */
    private static final int[] SONGS = {R.raw.song1, R.raw.song2, R.raw.song3, R.raw.song4,
            R.raw.song5, R.raw.song6, R.raw.song7, R.raw.song8, R.raw.song9, R.raw.song10,
            R.raw.song11, R.raw.song12, R.raw.song13, R.raw.song14, R.raw.song15, R.raw.song16,
            R.raw.song17, R.raw.song18, R.raw.song19, R.raw.song20};

    private final IBinder binder = new LocalBinder();
    private notifyFavRecycler favClicked;
    MediaPlayer player;
    /** The 0-based number in songsNames of the song loaded in the player, -1 before any. */
    int songNumber = -1;
    int count_ad, num_of_click;
    /**
     * When true, the stored index counts through the favourites instead of through all songs.
     */
    boolean FavOn;
    /** True while nothing needs the service to keep running: nothing plays. */
    boolean service_stop = true;

    public class LocalBinder extends Binder {
        music_service getService() {
            return music_service.this;
        }
    }

    public interface notifyFavRecycler {
        void onFavChanged();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void playSong() {
        // The stored index is 1-based; for example, index 5 gives 4, which selects song5.
        int index = new index_prf(this).getIndex("index") - 1;
        // In favourites mode, the entry at that position is a song number stored as text. With
        // favourites "3" and "7" and index 2, songNumber becomes 7, which plays song8.
        songNumber = FavOn ? Integer.parseInt(new FavSharedPreference(this).getFAV_URL(index)) : index;
        // The old player is released before a new one is made, so only one plays at a time.
        releasePlayer();
        player = MediaPlayer.create(this, SONGS[songNumber]);
        // The end of a song starts the next one in the current list.
        player.setOnCompletionListener(mp -> playNext(1));
        player.start();
        service_stop = false;
    }

    /**
     * Moves step places in the list FavOn names, wrapping at either end, and plays that song.
     */
    public void playNext(int step) {
        index_prf indexPrf = new index_prf(this);
        int size = FavOn ? new FavSharedPreference(this).getFAV_Size() : indexPrf.getSongsSize("size");
        // An empty list, such as no favourites, leaves the player and the index untouched.
        if (size == 0)
            return;
        // floorMod keeps the position in 0..size-1 even for a negative step. Index 1 with step -1
        // and size 20 gives position 19, which is stored as index 20.
        indexPrf.setIndex(Math.floorMod(indexPrf.getIndex("index") - 1 + step, size) + 1);
        playSong();
    }

    /** Pauses a playing song, or plays the current one. */
    public void playPause() {
        if (player == null) {
            // With no player yet, the song named by the stored index starts.
            playSong();
        } else if (player.isPlaying()) {
            player.pause();
            service_stop = true;
        } else {
            player.start();
            service_stop = false;
        }
    }

    public void initiateFavClicked(notifyFavRecycler notifyFavRecycler) {
        favClicked = notifyFavRecycler;
    }

    /** Called after a favourite is added or removed, so the favourites list refreshes. */
    public void favChanged() {
        if (favClicked != null)
            favClicked.onFavChanged();
    }

    public void stopService() {
        releasePlayer();
        service_stop = true;
        // stopSelf ends the started state; clients that are still bound keep the service alive
        // until they unbind.
        stopSelf();
    }

    private void releasePlayer() {
        if (player != null)
            player.release();
        player = null;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
