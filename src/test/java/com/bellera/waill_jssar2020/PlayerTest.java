/*
 * Drives the music player screen under Robolectric against a music_service whose songs each last
 * one second, checking which raw song resource plays as list rows and the next, previous,
 * play-pause, favourite and seek controls are used. Each test binds the service in setUp, then
 * opens the main screen, then starts a song by clicking a row, since the controls act on whatever
 * song the service is playing. Row i of the song list plays R.raw.song(i+1).
 */
package com.bellera.waill_jssar2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private music_service service;
    private MainActivity activity;
    /**
     * Song titles in list order; names[0] is the title shown for R.raw.song1.
     */
    private String[] names;

    @Before
    public void setUp() {
        // Runs before any activity opens, so that the screen's bindService reaches this service
        // instance and every song file already has media info to play.
        service = StartApp.host();
        names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.songsNames);
    }

    private void open() {
        activity = MainScreenTest.launchMain();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void assertPlaying(int rawSong) {
        // Compares resource ids through the player's shadow, since MediaPlayer has no getter for
        // its data source; the next check requires the song to be playing, not just loaded.
        assertEquals(rawSong, shadowOf(service.player).getSourceResId());
        assertTrue(service.player.isPlaying());
    }

    @Test
    public void nextPreviousAndASongsEndMoveThroughTheSongListAndWrap() {
        open();
        // Row 19 is the last of the twenty songs, so the next click must wrap round to the first.
        MainScreenTest.row(activity.findViewById(R.id.songList), 19).performClick();
        assertPlaying(R.raw.song20);
        click(R.id.nextBtn);
        assertPlaying(R.raw.song1);
        assertEquals(names[0], ((TextView) activity.findViewById(R.id.playTitle)).getText().toString());
        click(R.id.prevBtn);
        assertPlaying(R.raw.song20);
        // Each song lasts 1000 ms under the host's media info, so idling that long lets song20
        // finish, and its end advances to song1 as the next button did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlaying(R.raw.song1);
    }

    @Test
    public void favouritesArePlayedInTheirOrder() {
        // Favourites are stored by index as strings, 5 then 2; row 0 then plays song6 and next
        // plays song3, showing the list keeps adding order rather than sorting.
        FavSharedPreference favourites = new FavSharedPreference(RuntimeEnvironment.getApplication());
        favourites.addToFAV("5");
        favourites.addToFAV("2");
        open();
        MainScreenTest.row(activity.findViewById(R.id.favList), 0).performClick();
        assertPlaying(R.raw.song6);
        click(R.id.nextBtn);
        assertPlaying(R.raw.song3);
        click(R.id.nextBtn);
        // Next from the last favourite wraps to the first favourite, not to song4 of the full
        // list.
        assertPlaying(R.raw.song6);
        click(R.id.prevBtn);
        assertPlaying(R.raw.song3);
    }

    @Test
    public void theFavouriteToggleAddsAndRemovesThePlayingSongAndRefreshesTheList() {
        open();
        MainScreenTest.row(activity.findViewById(R.id.songList), 2).performClick();
        RecyclerView favList = activity.findViewById(R.id.favList);
        ToggleButton toggle = activity.findViewById(R.id.favToggle);
        FavSharedPreference favourites = new FavSharedPreference(activity);

        // The toggle acts on the playing song, index 2.
        toggle.performClick();
        assertTrue(favourites.isURL_FAV("2"));
        assertTrue(toggle.isChecked());
        // The favourites list refreshes at once on each click, without reopening the screen.
        assertEquals(1, favList.getAdapter().getItemCount());
        assertEquals(names[2], MainScreenTest.title(MainScreenTest.row(favList, 0)));

        toggle.performClick();
        assertFalse(favourites.isURL_FAV("2"));
        assertFalse(toggle.isChecked());
        assertEquals(0, favList.getAdapter().getItemCount());
    }

    @Test
    public void playPauseSeekingAndStopping() {
        open();
        MainScreenTest.row(activity.findViewById(R.id.songList), 0).performClick();
        // service_stop goes true on pause and back to false on resume, the reverse of isPlaying.
        assertFalse(service.service_stop);
        click(R.id.playPauseBtn);
        assertTrue(service.service_stop);
        assertFalse(service.player.isPlaying());
        click(R.id.playPauseBtn);
        assertFalse(service.service_stop);
        assertTrue(service.player.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.playSeekBar);
        assertEquals(1000, seekBar.getMax());
        // Calls the listener directly with fromUser true, as a drag would; with a one-second song
        // and a max of 1000, progress 700 lands on 700 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 700, true);
        // Runs any work the listener posted to the main looper before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(700, service.player.getCurrentPosition());

        // Stopping sets player to null as well as stopping the service itself, so code after this
        // must not assume a player exists.
        service.stopService();
        assertNull(service.player);
        assertTrue(service.service_stop);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
