/*
 * Supplies host(), which the other tests call from their setUp, and a runnable start test that
 * launches the manifest's launcher activity and prints each visible label. host() has to run
 * before an activity is created, or its bindService and song playback find nothing set up.
 */
package com.bellera.waill_jssar2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start under Robolectric, its host here: does the host's part, starts the launcher
 * activity that the manifest names and prints the labels its screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The host's part: the app's own music_service answers bindService, and every song file gets
     * media info (one second long) so that MediaPlayer can play it.
     */
    static music_service host() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate, so it is ready before anything
        // binds to it.
        music_service service = Robolectric.setupService(music_service.class);
        // Every bindService for this component receives the binder the service returns from
        // onBind, called with no intent.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, music_service.class), service.onBind(null));
        // The provider answers for every data source, so each song file is 1000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return service;
    }

    @Test
    public void start() throws Exception {
        host();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so no activity class is
        // named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views exist before printing.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + ":");
        printLabels(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, in layout order; buttons print too, since they are
     * TextViews.
     */
    private static void printLabels(View view) {
        // isShown needs the view and every ancestor visible, so labels inside hidden containers
        // are skipped.
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printLabels(((ViewGroup) view).getChildAt(i));
    }
}
