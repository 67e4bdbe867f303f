/*
 * Robolectric tests of the start screen's buttons. Each click reads the intent started from the
 * activity's shadow and checks its target or its address. Tests of a fallback first let the
 * default resolution succeed. They then call onlyHandles, so the first address finds no activity
 * and the code has to take its second path.
 */
package com.bellera.waill_jssar2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private dashboard activity;

    @Before
    public void setUp() {
        // setupActivity runs the lifecycle up to resumed, so the buttons can be clicked.
        activity = Robolectric.setupActivity(dashboard.class);
    }

    /** From here on only an activity for this address is found; any other start throws. */
    static void onlyHandles(String address) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Any package and class names work here; only the match on the intent matters.
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(address)), info);
        // With checkActivities on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException.
        shadowOf(app).checkActivities(true);
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Takes the next started intent off the queue, so each click reads its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startListeningOpensMainScreenAndFinishes() {
        assertEquals(MainActivity.class.getName(), click(R.id.btn_start).getComponent().getClassName());
        // Starting the main screen also finishes the dashboard.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheStoreAddressThroughAChooser() {
        Intent chooser = click(R.id.btn_favorite);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.bellera.waill_jssar2020"));
    }

    @Test
    public void moreAppsOpensTheAccountThenItsWebAddress() {
        String market = activity.getString(R.string.marketAccount);
        String web = activity.getString(R.string.urlMarkerAccount);
        // On the first click the market address resolves, since nothing is checked yet.
        assertEquals(Uri.parse(market), click(R.id.btn_more).getData());
        onlyHandles(web);
        // Now the market address throws, so the second click falls back to the web address.
        assertEquals(Uri.parse(web), click(R.id.btn_more).getData());
    }

    @Test
    public void rateOpensTheStorePageThenItsWebAddress() {
        String web = "https://play.google.com/store/apps/details?id=com.bellera.waill_jssar2020";
        assertEquals(Uri.parse("market://details?id=com.bellera.waill_jssar2020"), click(R.id.btn_rate).getData());
        onlyHandles(web);
        assertEquals(Uri.parse(web), click(R.id.btn_rate).getData());
    }

    @Test
    public void privacyOpensThePolicyOrShowsItsAddress() {
        String policy = activity.getString(R.string.provicyPolicy);
        assertEquals(Uri.parse(policy), click(R.id.privacy_btn).getData());
        // Only an unrelated address resolves, so the policy address fails and its text is shown as
        // a toast instead.
        onlyHandles("https://example.org/");
        click(R.id.privacy_btn);
        assertEquals(policy, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesTheApp() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
