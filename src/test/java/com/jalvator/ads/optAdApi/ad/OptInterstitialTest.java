package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.FullScreenStandIn;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.valneren.verse.KinjMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ads.lifecycle.ActivityTracker;
import app.config2.AdConfig2;
import app.config2.PlatformRegistry;
import app.config2.RemoteConfigManager;
import network.ConnectedNetworkShadow;
import platform2.Platform2CacheManager;
import platform5.Platform5CacheManager;
import splash.SplashAdRegistry;

/**
 * Interstitials from the app's start through OptInterstitial, its registry, strategy loaders and
 * cache to the GMA stand-in, on the asset config's placement of two AdMob units priced 1.0 and 2.0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class OptInterstitialTest {

    /** What a placement's load listener and show listener hear, in order. */
    public static class Events implements OptAdLoadListener, OptAdShowListener {
        public final List<String> loadEnds = new ArrayList<>();
        public final List<String> heard = new ArrayList<>();
        public OptAdInfo loaded;

        public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
            loadEnds.add(status + (error == null ? "" : " " + error.getCode()));
            loaded = info;
        }

        public void onAdLoadFirst(OptAdInfo info) {
        }

        public void cannotConcurrencyLoadByPlacementIsLoading() {
        }

        public void onAdShowSuccess(OptAdInfo info) {
            heard.add("shown");
        }

        public void onAdShowFailed(OptAdInfo info, OptAdError error) {
            heard.add("failed " + error.getCode());
        }

        public void onAdReward(OptAdInfo info, int amount) {
            heard.add("reward");
        }

        public void onAdClicked(OptAdInfo info) {
            heard.add("clicked");
        }

        public void onAdClose(OptAdInfo info) {
            heard.add("closed");
        }

        public void onAdmobPingBack(OptAdInfo info) {
        }
    }

    public static final String NO_AD = "failed " + OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode();

    private final Events events = new Events();
    private OptInterstitial interstitial;
    private ActivityController<AdActivity> adScreen;

    /** Each test starts a new app: the SDK's singletons of the one before go. */
    @BeforeClass
    @AfterClass
    public static void dropSingletons() {
        AdConfig2.instance = null;
        RemoteConfigManager.instance = null;
        PlatformRegistry.instance = null;
        interstitialad.AdLoaderRegistry.instance = null;
        Platform2CacheManager.instance = null;
        SplashAdRegistry.instance = null;
        Platform5CacheManager.instance = null;
        ActivityTracker.initialized = false;
        ActivityTracker.getInstance().startedCount = 0;
        FullScreenStandIn.clicksPerShow = 0;
        FullScreenStandIn.userKeepsAdOpen = false;
    }

    @After
    public void dropAppState() {
        if (interstitial != null) {
            interstitial.destroy();
        }
        dropSingletons();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Loads the placement (auto-loading) and waits for the end of its first round. */
    private void load() throws InterruptedException {
        interstitial = new OptInterstitial("interstitial_main");
        interstitial.loadAd(true, events);
        idleUntil(() -> !events.loadEnds.isEmpty());
        assertEquals(List.of("STATUS_SUCCESS"), events.loadEnds);
    }

    @Test
    public void loadsBetterPricedFirstShowsClickAndCloseAndRefills() throws Exception {
        FullScreenStandIn.clicksPerShow = 1;
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        assertNull(new OptInterstitial("interstitial_main").show(activity, "level_end", null, events));
        assertEquals(List.of(NO_AD), events.heard);
        events.heard.clear();

        load();
        String better = "ca-app-pub-3940256099942544/1033173712";
        assertEquals(better, events.loaded.getAdId());
        assertEquals(better, interstitial.isReady().getAdId());
        assertEquals(better, interstitial.isReadyPlatform(4).getAdId());
        assertTrue(interstitial.isLoadComplete());
        int cached = interstitial.getAvailableCacheNum();

        assertNotNull(interstitial.show(activity, "level_end", null, events));
        assertEquals(cached - 1, interstitial.getAvailableCacheNum());
        idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "clicked", "closed"), events.heard);
        idleUntil(() -> interstitial.getAvailableCacheNum() == cached);
    }

    /** Shows an ad that the user keeps open: the ad screen is up, the main screen behind it. */
    private IRenderView showKeptOpen() throws Exception {
        FullScreenStandIn.userKeepsAdOpen = true;
        ActivityController<KinjMainActivity> main = Robolectric.buildActivity(KinjMainActivity.class).setup();
        load();
        IRenderView view = interstitial.show(main.get(), "level_end", null, events);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        adScreen = Robolectric.buildActivity(AdActivity.class, intent).setup();
        main.stop();
        idleUntil(() -> events.heard.contains("shown"));
        return view;
    }

    @Test
    public void autoCloseFinishesTheAdScreenOnceClickedShownLongAndBackAndClosesOnce() throws Exception {
        AdConfig2.getInstance().controls.enabled = true;
        AdConfig2.getInstance().controls.closeDedup = true;
        FullScreenStandIn.clicksPerShow = 1;
        showKeptOpen();

        // The click takes the user out of the app; 30 s later the user comes back to the ad.
        adScreen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(List.of("shown", "clicked"), events.heard);
        adScreen.start();
        assertTrue(adScreen.get().isFinishing());
        assertEquals(List.of("shown", "clicked", "closed"), events.heard);

        // The finished screen goes and the network reports the dismissal too.
        adScreen.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("shown", "clicked", "closed"), events.heard);
    }

    @Test
    public void forceCloseFinishesTheAdScreenAndClosesOnce() throws Exception {
        IRenderView view = showKeptOpen();

        assertTrue(view.forceClose());
        assertTrue(adScreen.get().isFinishing());
        adScreen.pause().stop().destroy();
        idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "closed"), events.heard);
    }
}
