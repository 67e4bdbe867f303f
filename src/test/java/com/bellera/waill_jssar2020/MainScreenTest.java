/*
 * Robolectric tests of the main screen: its tabs, the service binding, the song list, the
 * favourites view and unbinding on close. Each test opens the screen through launchMain, which
 * drains the main looper so that the service connection and posted work have run before anything
 * is checked. Rows are built by calling the list's adapter directly instead of through layout.
 * Tapping a row therefore runs the adapter's click handling against the bound music_service, whose
 * player and fields the tests then inspect.
 */
package com.bellera.waill_jssar2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private music_service service;
    private MainActivity activity;

    /** Opens the main screen, with the host's part done, once its bindings have connected. */
    static MainActivity launchMain() {
        // setup() runs create, start and resume; idle() then delivers the service connection and
        // any posted tasks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row that the list's own adapter makes and binds for that position. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created for the type the adapter reports, so an ad position gets an ad
        // row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String title(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.titleSong)).getText().toString();
    }

    @Before
    public void setUp() {
        service = StartApp.host();
        activity = launchMain();
    }

    @Test
    public void opensOnTwoTabsWithIconsAndBindsTheService() {
        TabLayout tabs = activity.findViewById(R.id.tablayout_id);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertNotNull(tabs.getTabAt(1).getIcon());
        assertNotEquals(tabs.getTabIconTint().getColorForState(new int[]{android.R.attr.state_selected}, 0),
                tabs.getTabIconTint().getDefaultColor());
        // The screen stores the song count, 20 here, which playNext reads as the list size.
        assertEquals(20, new index_prf(activity).getSongsSize("size"));
        // The activity holds the same service instance that the test reads.
        assertSame(service, activity.mService);
        assertEquals(music_service.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void songListShowsEveryTitleInOrderAndATapPlaysIt() {
        String[] names = activity.getResources().getStringArray(R.array.songsNames);
        RecyclerView list = activity.findViewById(R.id.songList);
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], title(row(list, i)));

        // Tapping row 4 stores the 1-based index 5 and plays song5.
        row(list, 4).performClick();
        assertEquals(5, new index_prf(activity).getIndex("index"));
        assertEquals(R.raw.song5, shadowOf(service.player).getSourceResId());
        assertTrue(service.player.isPlaying());
    }

    @Test
    public void favouritesButtonShowsTheEmptyTextThenTheStoredFavourites() {
        View favButton = activity.findViewById(R.id.fav_float_btn);
        favButton.performClick();
        // With no favourites, the song list is hidden and the empty text shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.songListLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFavTxt).getVisibility());

        FavSharedPreference favourites = new FavSharedPreference(activity);
        // Favourites hold 0-based numbers as text, so "7" is the eighth title and plays song8.
        favourites.addToFAV("3");
        favourites.addToFAV("7");
        // The screen's registered listener refreshes the favourites list when the service passes
        // the change on.
        service.favChanged();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favListLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.noFavTxt).getVisibility());
        RecyclerView favList = activity.findViewById(R.id.favList);
        assertEquals(2, favList.getAdapter().getItemCount());
        View second = row(favList, 1);
        assertEquals(activity.getResources().getStringArray(R.array.songsNames)[7], title(second));

        second.performClick();
        // Tapping a favourite switches the service to favourites mode.
        assertTrue(service.FavOn);
        assertEquals(R.raw.song8, shadowOf(service.player).getSourceResId());

        // A second press of the button returns to the full song list.
        favButton.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.songListLayout).getVisibility());
    }

    @Test
    public void closingTheMainScreenUnbindsItAndItsTabsFromTheService() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        main.destroy();
        // The screen and its two tabs each give up their binding, three connections in all.
        assertEquals(3, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }
}
