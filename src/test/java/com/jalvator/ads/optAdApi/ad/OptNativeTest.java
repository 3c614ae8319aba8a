/*
 * Runs a native placement through load, show into an app layout, cache refill and pausing of
 * auto-load in the background. A listener collects show-side events, including the delayed-ready
 * and paid callbacks, in one list that tests clear and compare whole. The load helper gathers its
 * own callbacks per call and waits until an end status appears, and the tests poll with idleUntil
 * so both worker threads and the main looper progress. The content URL set on the placement before
 * loading is checked in the MobileAds log, and the inflated native layout is inspected by view
 * tags.
 */
package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;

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
import org.robolectric.shadows.ShadowLog;

import ad.loader.AdLoader2;
import ad.manager.AdLoaderManager;
import ad.manager.AdStore;
import ads.lifecycle.ActivityTracker;
import app.config2.AdConfig2;
import app.config2.PlatformRegistry;
import app.config2.RemoteConfigManager;
import network.ConnectedNetworkShadow;

/**
 * Native ads from the app's start through OptNative, PlacementAd, AdLoaderManager and AdStore to
 * the AdMob native adapter over the GMA stand-in, on the asset config's "native_main" placement
 * (two AdMob units priced 2.0 and 1.0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class OptNativeTest {

    /**
     * The unit priced 2.0, expected to win the first round.
     */
    private static final String BETTER_UNIT = "ca-app-pub-3940256099942544/2247696117";

    /**
     * Show-side callbacks in arrival order, including "delay ready" and "paid".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each test must assign it, since dropAppState calls destroy on it without a null check.
     */
    private OptNative placement;

    private final OptAdRenderShowListener showListener = new OptAdRenderShowListener() {
        @Override
        public void onAdRefresh(OptAdInfo info) {
        }

        @Override
        public void onAdDelayReady() {
            // Heard once an ad becomes available after a show that found none; the first test
            // expects it after loading.
            events.add("delay ready");
        }

        @Override
        public void onAdShowSuccess(OptAdInfo info) {
            events.add("shown " + info.getAdId());
        }

        @Override
        public void onAdShowFailed(OptAdInfo info, OptAdError error) {
            events.add("failed " + error.getCode());
        }

        @Override
        public void onAdReward(OptAdInfo info, int rewardAmount) {
        }

        @Override
        public void onAdClicked(OptAdInfo info) {
        }

        @Override
        public void onAdClose(OptAdInfo info) {
        }

        @Override
        public void onAdmobPingBack(OptAdInfo info) {
            // Recorded as "paid"; the show test waits on it because it arrives after "shown".
            events.add("paid");
        }
    };

    @BeforeClass
    @AfterClass
    public static void dropSingletons() {
        AdConfig2.instance = null;
        RemoteConfigManager.instance = null;
        PlatformRegistry.instance = null;
        AdLoaderManager.instance = null;
        AdStore.instance = null;
        ActivityTracker.initialized = false;
        ActivityTracker.getInstance().startedCount = 0;
    }

    @After
    public void dropAppState() {
        placement.destroy();
        dropSingletons();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Auto-loads "native_main" and waits for the end of the first round; gives its callbacks. */
    private List<String> load() throws InterruptedException {
        // Per-call list: "first" for the first ad, then "STATUS_... " followed by the ad id, or
        // the error code when no info came.
        List<String> loadEvents = new ArrayList<>();
        placement.loadAd(true, new OptAdLoadListener() {
            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
                // When info is null the error code is used, so a null info is expected to come
                // with an error.
                loadEvents.add(status + " " + (info == null ? error.getCode() : info.getAdId()));
            }

            @Override
            public void onAdLoadFirst(OptAdInfo info) {
                loadEvents.add("first");
            }

            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
            }
        });
        // "first" alone is not enough; the wait ends only once an end status is in the list.
        idleUntil(() -> loadEvents.stream().anyMatch(e -> e.startsWith("STATUS_")));
        return loadEvents;
    }

    @Test
    public void loadsShowsIntoTheAppLayoutAndRefills() throws Exception {
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        placement = new OptNative("native_main");

        // Nothing loaded yet: no ad, and the listener waits for one.
        assertNull(placement.show(container, "feed", null, R.layout.native_ad, showListener));
        assertEquals(List.of("failed " + OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode()), events);

        // Set before loading so the ad request carries the URL, which the log check below
        // confirms.
        placement.setContentUrl("https://verse.example/chapter/1");
        // The first-ad callback comes before the end, and the end names the better priced unit.
        assertEquals(List.of("first", "STATUS_SUCCESS " + BETTER_UNIT), load());
        // The list is the failure message, so a missing "delay ready" shows what was heard
        // instead.
        assertTrue(events.toString(), events.contains("delay ready"));
        // Looks for the request line logged under the MobileAds tag with the unit id and the
        // content URL.
        assertTrue(ShadowLog.getLogsForTag("MobileAds").stream().anyMatch(l ->
                l.msg.equals("native ad request " + BETTER_UNIT + ", content url https://verse.example/chapter/1")));

        assertEquals(BETTER_UNIT, placement.isReady().getAdId());
        assertEquals(2.0, placement.isReady().getEcpm(), 0.001);
        // Before a show the ratio is 16/9, about 1.778.
        assertEquals(16 / 9d, placement.getNativeRatioBeforeShow(), 0.001);
        int cached = placement.getAvailableCacheNum();

        // Cleared so the next whole-list check covers only this show.
        events.clear();
        assertNotNull(placement.show(container, "feed", null, R.layout.native_ad, showListener));
        assertEquals(cached - 1, placement.getAvailableCacheNum());
        idleUntil(() -> events.contains("paid"));
        assertEquals(List.of("shown " + BETTER_UNIT, "paid"), events);
        // The title and call-to-action views are found by their tags in the inflated layout; the
        // title is "Ad " plus the unit id.
        assertEquals("Ad " + BETTER_UNIT, ((TextView) container.findViewWithTag("title")).getText().toString());
        assertEquals("Open", ((TextView) container.findViewWithTag("call_to_action")).getText().toString());
        // The cache must refill to the count taken before the show.
        idleUntil(() -> placement.getAvailableCacheNum() == cached);

        // By platform: AdMob's ad, into the given layout.
        assertNotNull(placement.showPlatform(container, "feed", null, 4, R.layout.native_ad, showListener));
    }

    @Test
    public void autoLoadPausesInTheBackgroundAndGoesOnInFront() throws Exception {
        // Set before the activity and the load, so the loader follows this flag from the start.
        AdConfig2.getInstance().getSdkConfig().setDisableAutoLoadInBackground(true);
        ActivityController<KinjMainActivity> activity = Robolectric.buildActivity(KinjMainActivity.class).setup();
        placement = new OptNative("native_main");
        load();
        // The loader is registered in AdLoaderManager under the placement id.
        AdLoader2 loader = AdLoaderManager.getInstance().getLoaders().get("native_main");
        assertTrue(loader.isWorking());

        // Stopping the only activity puts the app in the background, which halts the loader;
        // starting and resuming it brings the loader back.
        activity.pause().stop();
        assertFalse(loader.isWorking());
        activity.start().resume();
        assertTrue(loader.isWorking());
    }
}
