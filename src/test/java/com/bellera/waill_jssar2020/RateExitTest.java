/*
 * Tests the rating prompt and the back-press dialog. rateAppRules drives RateApp alone, moving its
 * install and remind dates by writing its preference keys; the other tests open the main screen,
 * which counts a launch and, after 15 s, asks the store's in-app review service for a prompt. That
 * service is made unbindable, so each attempt adds to a stored failure count, and the local rating
 * dialog appears only once three failures are already stored. The back-press dialog's buttons are
 * checked through the intents the activity starts, read in order.
 */
package com.bellera.waill_jssar2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RateExitTest {

    /**
     * One day in milliseconds, 86,400,000; subtracting days * DAY from now backdates a stored
     * timestamp.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;
    private SharedPreferences ratePrefs;
    private music_service service;

    @Before
    public void setUp() {
        service = StartApp.host();
        app = RuntimeEnvironment.getApplication();
        // The file RateApp keeps its counts and dates in, as the tests show by writing keys here
        // and seeing shouldShowRateDialog change.
        ratePrefs = app.getSharedPreferences("RateApp", Context.MODE_PRIVATE);
    }

    private void installedDaysAgo(long days) {
        // Backdates the install date by whole days measured from the current clock.
        ratePrefs.edit().putLong("install_date", System.currentTimeMillis() - days * DAY).apply();
    }

    @Test
    public void rateAppRules() {
        // Thresholds: 2 days since install, 3 launches and 1 day since a remind-later; every one
        // must hold for the prompt.
        RateApp rate = RateApp.with(app).setInstallDays(2).setLaunchTimes(3).setRemindInterval(1);
        // Only two launches, so even with install three days back the check fails because 2 is
        // under 3.
        rate.monitor();
        rate.monitor();
        installedDaysAgo(3);
        assertFalse(rate.shouldShowRateDialog());
        // The third launch meets every threshold.
        rate.monitor();
        assertTrue(rate.shouldShowRateDialog());
        // One day since install is under the two-day minimum, even with enough launches.
        installedDaysAgo(1);
        assertFalse(rate.shouldShowRateDialog());
        installedDaysAgo(3);

        // Remind-later stamps the current time, so the one-day interval blocks the prompt until
        // remind_date is backdated a day.
        rate.remindMeLater();
        assertFalse(rate.shouldShowRateDialog());
        ratePrefs.edit().putLong("remind_date", System.currentTimeMillis() - DAY).apply();
        assertTrue(rate.shouldShowRateDialog());
        // Turning agreement off blocks the prompt whatever the dates and counts say.
        rate.setAgreeShowDialog(false);
        assertFalse(rate.shouldShowRateDialog());
    }

    /**
     * Opens the main screen for the third time, two days after install, with the store's review
     * service unbindable, and waits the 15 s before the prompt.
     */
    private MainActivity openWithFailingStoreReview(int earlierFailures) throws InterruptedException {
        // Two stored launches make the screen's own launch the third, and earlierFailures presets
        // how many store prompts already failed to load.
        ratePrefs.edit().putInt("launch_times", 2).putInt("store_msg_times", earlierFailures).apply();
        installedDaysAgo(2);
        // Binding this action now fails, so the store prompt cannot load and the failure path
        // runs.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        MainActivity activity = MainScreenTest.launchMain();
        // Moves the main looper's clock past the delay so the store prompt is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
        // Play Core fails the binding on its own thread, then hands the result to the main thread.
        for (int i = 0; i < 100 && RateApp.with(app).getNotLoadedStoreMsgTimes() == earlierFailures; i++) {
            // Waits at most 100 × 20 ms, two seconds, stopping as soon as the stored count moves
            // off its preset value.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void failedStoreReviewsAreCountedAndOnlyTheFourthShowsTheLocalDialog() throws InterruptedException {
        openWithFailingStoreReview(2);
        // Two earlier failures plus this one make 3, short of the fourth, so no dialog is shown.
        assertEquals(3, RateApp.with(app).getNotLoadedStoreMsgTimes());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void localRatingDialogSubmitsAndRemindsLater() throws InterruptedException {
        // With 3 earlier failures this attempt is the fourth, which shows the local dialog.
        MainActivity activity = openWithFailingStoreReview(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Submit opens the app's own store page; Robolectric records the intent instead of
        // launching it.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.bellera.waill_jssar2020"),
                shadowOf(activity).getNextStartedActivity().getData());
        // Remind-later dismisses the dialog and postpones the prompt, so the rules now say no.
        dialog.findViewById(R.id.btn_remindMe).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(RateApp.with(app).shouldShowRateDialog());
    }

    @Test
    public void localRatingDialogCloses() throws InterruptedException {
        openWithFailingStoreReview(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing only dismisses: nothing is recorded, so shouldShowRateDialog stays true and the
        // prompt can return.
        dialog.findViewById(R.id.Btn_exit_rate).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(RateApp.with(app).shouldShowRateDialog());
    }

    @Test
    public void backShowsAPromotionWhoseButtonsMinimiseOpenTheStoreAndTheDashboard() {
        MainActivity activity = MainScreenTest.launchMain();
        // Back does not finish the activity here; it shows the promotion dialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.ads_txt_id)).getText().length() > 0);
        // The image may be any of these eight drawables, so the test checks the id it was created
        // from for membership rather than one value.
        int icon = shadowOf(((ImageView) dialog.findViewById(R.id.ads_img_id)).getDrawable()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.ads, R.drawable.ads2, R.drawable.ads3, R.drawable.ads5, R.drawable.ads6,
                R.drawable.ads7, R.drawable.ads8, R.drawable.ads9).contains(icon));

        // getNextStartedActivity removes the intent it returns, so each later read sees only the
        // next button's intent.
        dialog.findViewById(R.id.more_app_btn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/details?id=com.bellera."));
        // Minimise starts the home screen instead of finishing, leaving the app running.
        dialog.findViewById(R.id.btn_minimise).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Dashboard starts the dashboard activity and finishes this one.
        dialog.findViewById(R.id.btn_dashboard).performClick();
        assertEquals(dashboard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitStopsTheServiceAndCloses() {
        MainActivity activity = MainScreenTest.launchMain();
        // A song is started first so that exit has a live player to release.
        MainScreenTest.row(activity.findViewById(R.id.songList), 0).performClick();
        activity.onBackPressed();
        // Exit releases the player, stops the service and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertNull(service.player);
        assertTrue(service.service_stop);
        assertTrue(activity.isFinishing());
    }
}
