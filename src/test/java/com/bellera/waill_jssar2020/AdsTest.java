/*
 * Robolectric tests of what the app does with ads. They cover native ads placed in the song list,
 * retries after failed loads, and the timing and click count that show interstitials. Mockito
 * construction mocks replace AdLoader.Builder and InterstitialAd inside each try block, so the
 * screen builds mocks. The tests then drive the screen by capturing the listeners it registers and
 * calling them. Time moves only through idle calls on the main looper. Connectivity is switched by
 * giving the active network either its saved capabilities or none.
 */
package com.bellera.waill_jssar2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.RETURNS_SELF;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The ads SDK can't reach its server here, so its loaders are replaced by mocks: these tests check
 * what the app's own code does with the ads it gets, or with none.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private music_service service;
    private ConnectivityManager connectivity;
    private Network network;
    private NetworkCapabilities online;

    @Before
    public void setUp() {
        // The music_service instance from StartApp.host(); the tests read its num_of_click after
        // an interstitial shows.
        service = StartApp.host();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetwork();
        // The active network's capabilities at the start, saved so that setOnline(true) can
        // restore them.
        online = connectivity.getNetworkCapabilities(network);
    }

    private void setOnline(boolean on) {
        // Null capabilities make the network look offline to code that checks them.
        shadowOf(connectivity).setNetworkCapabilities(network, on ? online : null);
    }

    private static void pass(long ms) {
        // Advances the clock by ms and runs every main-looper task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Native ad loaders that build the given loader. */
    private static MockedConstruction<AdLoader.Builder> adLoaders(AdLoader loader) {
        // RETURNS_SELF makes every builder setter return the mock builder, so chained calls work;
        // only build() is stubbed, to return the given loader.
        return mockConstruction(AdLoader.Builder.class, withSettings().defaultAnswer(RETURNS_SELF),
                (builder, context) -> when(builder.build()).thenReturn(loader));
    }

    private static InterstitialAd lastInterstitial(MockedConstruction<InterstitialAd> ads) {
        // The interstitial constructed most recently, which is the one the launch just before
        // made.
        return ads.constructed().get(ads.constructed().size() - 1);
    }

    /** A loaded native ad; the ad view takes the ad's own wrapper, its protected zzjo(). */
    private static UnifiedNativeAd nativeAd(String headline) {
        // Every other call gets a default answer, so the remaining assets read as null and their
        // views stay hidden.
        return mock(UnifiedNativeAd.class, call -> switch (call.getMethod().getName()) {
            case "zzjo" -> ObjectWrapper.wrap(call.getMock());
            case "getHeadline" -> headline;
            default -> RETURNS_DEFAULTS.answer(call);
        });
    }

    @Test
    public void loadedNativeAdsAreInsertedAndShownInTheSongList() {
        AdLoader loader = mock(AdLoader.class);
        try (MockedConstruction<AdLoader.Builder> builders = adLoaders(loader)) {
            MainActivity activity = MainScreenTest.launchMain();
            // At launch the screen requests a batch of two native ads.
            verify(loader).loadAds(any(), eq(2));
            ArgumentCaptor<UnifiedNativeAd.OnUnifiedNativeAdLoadedListener> loaded =
                    ArgumentCaptor.forClass(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener.class);
            verify(builders.constructed().get(0)).forUnifiedNativeAd(loaded.capture());
            // Delivers both ads through the captured listener, as a finished load would.
            loaded.getValue().onUnifiedNativeAdLoaded(nativeAd("Ad headline"));
            loaded.getValue().onUnifiedNativeAdLoaded(nativeAd("Second ad"));

            // Ten seconds lets any delayed insertion into the list run.
            pass(10000);
            RecyclerView list = activity.findViewById(R.id.songList);
            // 20 songs plus 2 ads, with the ads at positions 0 and 11.
            assertEquals(22, list.getAdapter().getItemCount());
            assertEquals(2, list.getAdapter().getItemViewType(0));
            assertEquals(2, list.getAdapter().getItemViewType(11));
            View adRow = MainScreenTest.row(list, 0);
            assertTrue(adRow instanceof UnifiedNativeAdView);
            assertEquals("Ad headline", ((TextView) adRow.findViewById(R.id.ad_headline)).getText().toString());
            // The mock has no body, so showText hides that view.
            assertEquals(View.INVISIBLE, adRow.findViewById(R.id.ad_body).getVisibility());
        }
    }

    @Test
    public void anAdLoadedBeforeTheLastOfItsBatchFailsIsStillShown() {
        AdLoader loader = mock(AdLoader.class);
        try (MockedConstruction<AdLoader.Builder> builders = adLoaders(loader)) {
            MainActivity activity = MainScreenTest.launchMain();
            ArgumentCaptor<UnifiedNativeAd.OnUnifiedNativeAdLoadedListener> loaded =
                    ArgumentCaptor.forClass(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener.class);
            ArgumentCaptor<AdListener> listener = ArgumentCaptor.forClass(AdListener.class);
            verify(builders.constructed().get(0)).forUnifiedNativeAd(loaded.capture());
            verify(builders.constructed().get(0)).withAdListener(listener.capture());
            // isLoading is true when the first ad arrives, so the batch is not finished yet; it is
            // false at the failure, which ends the batch.
            when(loader.isLoading()).thenReturn(true);
            loaded.getValue().onUnifiedNativeAdLoaded(nativeAd("Ad headline"));
            when(loader.isLoading()).thenReturn(false);
            listener.getValue().onAdFailedToLoad(2);

            pass(10000);
            // 20 songs plus the one ad that did load.
            assertEquals(21, ((RecyclerView) activity.findViewById(R.id.songList)).getAdapter().getItemCount());
        }
    }

    @Test
    public void failedNativeAdsAreRetriedTwiceAndOnlyWhileOnline() {
        AdLoader loader = mock(AdLoader.class);
        try (MockedConstruction<AdLoader.Builder> builders = adLoaders(loader)) {
            MainScreenTest.launchMain();
            ArgumentCaptor<AdListener> listener = ArgumentCaptor.forClass(AdListener.class);
            verify(builders.constructed().get(0)).withAdListener(listener.capture());
            // While offline, a failure starts no new load, so loadAds still has only the launch
            // call.
            setOnline(false);
            listener.getValue().onAdFailedToLoad(2);
            verify(loader, times(1)).loadAds(any(), eq(2));
            setOnline(true);
            // Three failures while online bring only two retries, so the total reaches three
            // calls.
            for (int i = 0; i < 3; i++)
                listener.getValue().onAdFailedToLoad(2);
            verify(loader, times(3)).loadAds(any(), eq(2));
        }
    }

    @Test
    public void timedInterstitialComesAfter85sRetriesAfter50sThenWaits75s() {
        try (MockedConstruction<InterstitialAd> ads = mockConstruction(InterstitialAd.class)) {
            // Delays are measured from this moment, before the launch.
            long start = SystemClock.uptimeMillis();
            MainScreenTest.launchMain();
            InterstitialAd ad = lastInterstitial(ads);
            // Showing the screen moves the clock on: the delays count from its creation.
            pass(start + 84999 - SystemClock.uptimeMillis());
            // At 84.999 s the timer has not yet asked whether the ad is loaded.
            verify(ad, never()).isLoaded();
            pass(1);
            verify(ad).isLoaded();
            // Two requests by now, the second coming after the check found no loaded ad.
            verify(ad, times(2)).loadAd(any());
            when(ad.isLoaded()).thenReturn(true);
            // A nonzero click count lets the test see that showing the ad resets it.
            service.num_of_click = 5;
            // Within 50 s of the failed check, the retry finds a loaded ad and shows it.
            pass(50000);
            verify(ad).show();
            assertEquals(0, service.num_of_click);

            ArgumentCaptor<AdListener> listener = ArgumentCaptor.forClass(AdListener.class);
            verify(ad).setAdListener(listener.capture());
            // Closing the ad starts the 75 s wait for the next one.
            listener.getValue().onAdClosed();
            // 74.999 s after closing there is still one show; the next millisecond brings the
            // second.
            pass(74999);
            verify(ad).show();
            pass(1);
            verify(ad, times(2)).show();
        }
    }

    @Test
    public void theSeventhTapOnASongShowsALoadedInterstitial() {
        try (MockedConstruction<InterstitialAd> ads = mockConstruction(InterstitialAd.class)) {
            MainActivity activity = MainScreenTest.launchMain();
            InterstitialAd ad = lastInterstitial(ads);
            when(ad.isLoaded()).thenReturn(true);
            View row = MainScreenTest.row(activity.findViewById(R.id.songList), 0);
            // Six taps show nothing; the seventh, with an ad loaded, shows it and resets the click
            // count.
            for (int i = 0; i < 6; i++)
                row.performClick();
            verify(ad, never()).show();
            row.performClick();
            verify(ad).show();
            assertEquals(0, service.num_of_click);
            // After a show triggered by a tap, 85 s more still gives no timed show.
            pass(85000);
            verify(ad).show();
        }
    }

    @Test
    public void anInterstitialIsRequested5sAfterTheNetworkComesBack() {
        // The screen starts offline, so its launch request is the only one until the network
        // returns.
        setOnline(false);
        try (MockedConstruction<InterstitialAd> ads = mockConstruction(InterstitialAd.class)) {
            MainActivity activity = MainScreenTest.launchMain();
            InterstitialAd ad = lastInterstitial(ads);
            setOnline(true);
            // The broadcast reports the change in connectivity; the new request follows 5 s later,
            // at 5000 ms and not at 4999.
            activity.sendBroadcast(new Intent(MainActivity.CONNECTIVITY_ACTION));
            pass(4999);
            verify(ad, times(1)).loadAd(any());
            pass(1);
            verify(ad, times(2)).loadAd(any());
        }
    }
}
