package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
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

import ad.loader.AdLoader2;
import ads.lifecycle.ActivityTracker;
import ads.loader.RewardedLoader;
import ads.manager.AdCacheManager;
import ads.manager.AdLoaderRegistry;
import app.config2.AdConfig2;
import app.config2.PlatformRegistry;
import app.config2.RemoteConfigManager;
import network.ConnectedNetworkShadow;

/**
 * Rewarded ads from the app's start through OptReward, the strategy loaders and the cache to the
 * GMA stand-in, on the asset config's rewarded placements (two AdMob units priced 2.0 and 1.0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class OptRewardTest {

    private static final String BETTER_UNIT = "ca-app-pub-3940256099942544/52243549";

    private final List<OptReward> placements = new ArrayList<>();
    private final List<String> loadEnds = new ArrayList<>();
    private final List<String> showEvents = new ArrayList<>();
    private OptAdInfo loaded;

    private final OptAdShowListener showListener = new OptAdShowListener() {
        @Override
        public void onAdShowSuccess(OptAdInfo info) {
            showEvents.add("shown");
        }

        @Override
        public void onAdShowFailed(OptAdInfo info, OptAdError error) {
            showEvents.add("failed " + error.getCode());
        }

        @Override
        public void onAdReward(OptAdInfo info, int amount) {
            showEvents.add("reward");
        }

        @Override
        public void onAdClicked(OptAdInfo info) {
        }

        @Override
        public void onAdClose(OptAdInfo info) {
            showEvents.add("closed");
        }

        @Override
        public void onAdmobPingBack(OptAdInfo info) {
        }
    };

    /** Each test starts a new app: the SDK's singletons of the one before go. */
    @BeforeClass
    @AfterClass
    public static void dropSingletons() {
        AdConfig2.instance = null;
        RemoteConfigManager.instance = null;
        PlatformRegistry.instance = null;
        AdLoaderRegistry.instance = null;
        AdCacheManager.instance = null;
        ActivityTracker.initialized = false;
        ActivityTracker.getInstance().startedCount = 0;
    }

    @After
    public void dropAppState() {
        for (OptReward reward : placements) {
            reward.destroy();
        }
        dropSingletons();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Loads the placement (auto-loading) and waits for the end of its first round. */
    private OptReward load(String placementId) throws InterruptedException {
        OptReward reward = new OptReward(placementId);
        placements.add(reward);
        loadEnds.clear();
        reward.loadAd(true, new OptAdLoadListener() {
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
        });
        idleUntil(() -> !loadEnds.isEmpty());
        return reward;
    }

    @Test
    public void mixLoadsBetterPricedFirstShowsWithRewardAndRefills() throws Exception {
        OptReward reward = load("rewarded_main");
        assertEquals(List.of("STATUS_SUCCESS"), loadEnds);
        assertEquals(BETTER_UNIT + "17", loaded.getAdId());
        OptAdInfo ready = reward.isReady();
        assertEquals(BETTER_UNIT + "17", ready.getAdId());
        assertEquals(2.0, ready.getEcpm(), 0.001);
        assertEquals(BETTER_UNIT + "17", reward.isReadyPlatform(4).getAdId());
        assertNull(reward.isReadyPlatform(20));
        assertTrue(reward.isLoadComplete());

        int cached = reward.getAvailableCacheNum();

        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        assertNotNull(showEvents.toString(), reward.show(activity, "level_end", null, showListener));
        assertEquals(cached - 1, reward.getAvailableCacheNum());
        idleUntil(() -> showEvents.contains("closed"));
        assertEquals(List.of("shown", "reward", "closed"), showEvents);
        idleUntil(() -> reward.getAvailableCacheNum() == cached);

        // Expired ads leave the cache: the app hears there is no ad.
        for (RewardedLoader loader : new ArrayList<>(AdCacheManager.getInstance().getAdList("rewarded_main"))) {
            loader.getAd().loadTime -= loader.getAd().cacheTimeoutMs;
        }
        assertNull(reward.show(activity, "level_end", null, showListener));
        assertEquals("failed " + OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), showEvents.get(3));
    }

    @Test
    public void unitAtItsDailyShowLimitIsNotLoadedAgainAndTheNextIsShown() throws Exception {
        OptReward reward = load("rewarded_limited");
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        // The better unit's ads cached before its showLimit (1) was reached are shown; the refill
        // rounds after its first show leave it out and load the next unit.
        for (int shows = 0; reward.isReady().getAdId().equals(BETTER_UNIT + "51"); shows++) {
            assertTrue(shows < 3);
            showEvents.clear();
            reward.show(activity, "level_end", null, showListener);
            idleUntil(() -> showEvents.contains("closed") && reward.isReady() != null);
        }
        assertEquals(BETTER_UNIT + "52", reward.isReady().getAdId());
        showEvents.clear();
        assertNotNull(reward.show(activity, "level_end", null, showListener));
        idleUntil(() -> showEvents.contains("closed"));
        assertEquals(List.of("shown", "reward", "closed"), showEvents);
    }

    @Test
    public void loadWithoutAListenerFillsTheCache() throws Exception {
        OptReward reward = new OptReward("rewarded_main");
        placements.add(reward);
        reward.loadAd(true, null);
        idleUntil(reward::isLoadComplete);
    }

    @Test
    public void emptyUnitListFailsWithNoAdAndShowWithoutAdFails() throws Exception {
        OptReward reward = load("rewarded_empty");
        assertEquals(List.of("STATUS_FAILED " + OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode()), loadEnds);
        assertNull(reward.isReady());

        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        assertNull(reward.show(activity, "level_end", null, showListener));
        assertEquals(List.of("failed " + OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode()), showEvents);
    }

    @Test
    public void autoLoadPausesInTheBackgroundAndGoesOnInFront() throws Exception {
        AdConfig2.getInstance().getSdkConfig().setDisableAutoLoadInBackground(true);
        ActivityController<KinjMainActivity> activity = Robolectric.buildActivity(KinjMainActivity.class).setup();
        load("rewarded_main");
        AdLoader2 loader = AdLoaderRegistry.getInstance().getAds().get("rewarded_main");
        assertTrue(loader.isWorking());

        activity.pause().stop();
        assertFalse(loader.isWorking());
        activity.start().resume();
        assertTrue(loader.isWorking());
    }

    @Test
    public void waterfallAndMixLiteLoadTheBetterPricedFirst() throws Exception {
        for (String placementId : List.of("rewarded_waterfall", "rewarded_mix_lite")) {
            OptReward reward = load(placementId);
            assertEquals(placementId, List.of("STATUS_SUCCESS"), loadEnds);
            assertTrue(placementId, reward.isReady().getAdId().startsWith(BETTER_UNIT));
            assertEquals(placementId, 2.0, reward.isReady().getEcpm(), 0.001);
        }
    }
}
