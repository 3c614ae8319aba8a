/*
 * Drives a banner placement and a mixed banner/native placement end to end under Robolectric,
 * recording load results and show callbacks as strings that the assertions compare whole. Each
 * test builds a placement, calls loadAd and then polls with idleUntil, which sleeps the test
 * thread and advances the main looper so that background loading and main-thread callbacks can
 * both finish. Shows go into a FrameLayout that is a real activity's content view, so the tests
 * can inspect the child view the SDK inserted. The static singletons are cleared before and after
 * the class and after each test, so no test reuses instances built for an earlier one.
 */
package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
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
import org.robolectric.annotation.Config;

import ads.lifecycle.ActivityTracker;
import app.config2.AdConfig2;
import app.config2.PlatformRegistry;
import app.config2.RemoteConfigManager;
import app.placement.LoaderManager;
import app.placement.PlacementManager;
import nativead.NativeAdContainer;
import network.ConnectedNetworkShadow;
import platform1.Platform1CacheManager;

/**
 * Banners and mixed banner/native ads from the app's start through OptBanner / OptMixBannerNative,
 * the strategy loaders and the caches to the GMA stand-in's AdView and NativeAd, on the asset
 * config's banner placement (two AdMob banners priced 2.0 and 1.0) and mixed placement (a banner
 * at 1.0, a native ad at 2.0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class OptBannerTest {

    /**
     * One entry per onAdLoadEnd call: the status, plus a space and the error code when an error
     * was passed, so a clean load reads "STATUS_SUCCESS".
     */
    private final List<String> loadEnds = new ArrayList<>();
    /**
     * Show callbacks in arrival order; the banner test indexes into it, because its failed show
     * before loading stays at index 0.
     */
    private final List<String> showEvents = new ArrayList<>();
    /**
     * Info from the latest onAdLoadEnd; the banner test reads its ad id after the load ends.
     */
    private OptAdInfo loaded;

    /**
     * Only the end of a load is recorded; the first-ad and concurrent-load callbacks do nothing,
     * so they cannot change the list compared below.
     */
    private final OptAdLoadListener loadListener = new OptAdLoadListener() {
        @Override
        public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
            loadEnds.add(status + (error == null ? "" : " " + error.getCode()));
            loaded = info;
        }

        @Override
        public void onAdLoadFirst(OptAdInfo info) {
        }

        @Override
        public void cannotConcurrencyLoadByPlacementIsLoading() {
        }
    };

    /**
     * Only success and failure are recorded; all other callbacks are no-ops, which keeps the
     * whole-list equality checks stable.
     */
    private final OptAdRenderShowListener showListener = new OptAdRenderShowListener() {
        @Override
        public void onAdShowSuccess(OptAdInfo info) {
            showEvents.add("shown " + info.getAdId());
        }

        @Override
        public void onAdShowFailed(OptAdInfo info, OptAdError error) {
            showEvents.add("failed " + error.getCode());
        }

        @Override
        public void onAdReward(OptAdInfo info, int amount) {
        }

        @Override
        public void onAdClicked(OptAdInfo info) {
        }

        @Override
        public void onAdClose(OptAdInfo info) {
        }

        @Override
        public void onAdmobPingBack(OptAdInfo info) {
        }

        @Override
        public void onAdRefresh(OptAdInfo info) {
        }

        @Override
        public void onAdDelayReady() {
        }
    };

    /** Each test starts a new app: the SDK's singletons of the one before go. */
    @BeforeClass
    @AfterClass
    public static void dropSingletons() {
        // Clearing these static references means the next test does not reuse loaders, caches or
        // config built for an earlier Robolectric application.
        AdConfig2.instance = null;
        RemoteConfigManager.instance = null;
        PlatformRegistry.instance = null;
        bannerad.AdLoaderRegistry.instance = null;
        Platform1CacheManager.instance = null;
        PlacementManager.instance = null;
        LoaderManager.instance = null;
        // The started-activity count is zeroed as well, so activities built by an earlier test do
        // not count as in front.
        ActivityTracker.initialized = false;
        ActivityTracker.getInstance().startedCount = 0;
    }

    @After
    public void dropAppState() {
        // Runs after every test in addition to the class-level hooks.
        dropSingletons();
    }

    /**
     * Polls up to 500 rounds; each sleeps 10 ms of real time so worker threads can progress, then
     * runs main-looper tasks due within the next 50 ms of looper time. At worst that is about 5 s
     * real and 25 s looper time before the final assertTrue fails.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each call sets up a new activity and makes a new FrameLayout its content view, so the mixed
     * test's two containers live in separate activities.
     */
    private FrameLayout container() {
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void bannerLoadsTheBetterPricedFirstShowsIntoTheContainerAndDestroyTakesItOut() throws Exception {
        OptBanner banner = new OptBanner("banner_main", OptBannerType.TYPE_BANNER_320_50);
        FrameLayout container = container();
        // With nothing loaded, show returns null and the no-ad failure is already recorded when it
        // returns, as the next assertion reads it at once.
        assertNull(banner.show(container, "home", null, showListener));
        assertEquals(List.of("failed " + OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode()), showEvents);

        banner.loadAd(true, loadListener);
        // The load end arrives off the test thread, so the test waits for it instead of asserting
        // right away.
        idleUntil(() -> !loadEnds.isEmpty());
        assertEquals(List.of("STATUS_SUCCESS"), loadEnds);
        assertEquals("ca-app-pub-3940256099942544/6300978111", loaded.getAdId());
        // isReady reports the ad next in line; an eCPM of 2.0 shows the better priced of the two
        // banners was taken.
        assertEquals(2.0, banner.isReady().getEcpm(), 0.001);

        assertNotNull(banner.show(container, "home", null, showListener));
        // The size must pass 1 because index 0 holds the earlier no-ad failure; the success lands
        // at index 1.
        idleUntil(() -> showEvents.size() > 1);
        assertEquals("shown ca-app-pub-3940256099942544/6300978111", showEvents.get(1));
        // The shown banner becomes the container's first child as an AdView.
        assertTrue(container.getChildAt(0) instanceof AdView);

        // destroy takes the banner view out of the container, leaving no children.
        banner.destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void mixedPlacementShowsItsNativeAdAsNativeAndItsBannerAsBanner() throws Exception {
        OptMixBannerNative mixed = new OptMixBannerNative("mixed_main");
        mixed.loadAd(false, loadListener);
        // The load end alone is not waited on: the test needs both the banner and the native ad
        // cached before it can show twice.
        idleUntil(() -> !loadEnds.isEmpty() && mixed.getAvailableCacheNum() == 2);
        assertEquals(List.of("STATUS_SUCCESS"), loadEnds);

        // The better-priced native ad goes first (rendered on the main looper), the banner next.
        FrameLayout nativeContainer = container();
        FrameLayout bannerContainer = container();
        // Both shows pass the native layout; the second still yields an AdView, so which kind is
        // shown follows the ad in line, not the layout argument.
        assertNotNull(mixed.show(nativeContainer, "feed", null, R.layout.native_ad, showListener));
        assertNotNull(mixed.show(bannerContainer, "feed", null, R.layout.native_ad, showListener));
        idleUntil(() -> showEvents.size() == 2);
        // Order of the callbacks matches order of the shows: the 2.0 native unit first, the 1.0
        // banner unit second.
        assertEquals(List.of("shown ca-app-pub-3940256099942544/6300978171", "shown ca-app-pub-3940256099942544/2247696172"), showEvents);
        assertTrue(bannerContainer.getChildAt(0) instanceof AdView);
        // The native ad is bound into a NativeAdContainer that sits as the container's first
        // child; its title text is "Ad " followed by the unit id.
        NativeAdContainer bound = (NativeAdContainer) nativeContainer.getChildAt(0);
        assertEquals("Ad ca-app-pub-3940256099942544/2247696172", ((TextView) bound.getTitleView()).getText().toString());
        mixed.destroy();
    }
}
