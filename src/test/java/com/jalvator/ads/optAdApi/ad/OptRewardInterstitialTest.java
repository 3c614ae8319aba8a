/*
 * Loads rewarded interstitial placements of three strategies and checks that each picks the better
 * priced unit, that a show yields shown, reward and closed followed by a refill, and that showing
 * an unloaded placement fails with no ad. A second test checks the SDK's purges: one by ad type
 * number, and one that empties and refills the AdMob caches, using a rewarded placement. Every
 * loaded placement is kept in one list and destroyed after each test, and the singleton reset
 * reuses OptRewardTest's, since rewarded placements are loaded here too.
 */
package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvator.ads.optAdApi.OptAdSdk;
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
import org.robolectric.annotation.Config;

import di.OptRewardInterstitialMgr;
import di.Platform6CacheManager;
import network.ConnectedNetworkShadow;

/**
 * Rewarded interstitials from the app's start through OptRewardInterstitial, its strategy loaders
 * and Platform6CacheManager to the GMA stand-in (two AdMob units priced 2.0 and 1.0 a placement),
 * and the SDK's cache purge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class OptRewardInterstitialTest {

    /**
     * Every placement's better unit starts with this; the main placement's is this plus "61".
     */
    private static final String BETTER_UNIT = "ca-app-pub-3940256099942544/53540463";

    /**
     * Every placement loaded, of either type, so each is destroyed after the test.
     */
    private final List<IOptAd> placements = new ArrayList<>();
    private final List<String> loadEnds = new ArrayList<>();
    private final List<String> showEvents = new ArrayList<>();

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
        // Clears the rewarded singletons as OptRewardTest does, then the two used only by rewarded
        // interstitials.
        OptRewardTest.dropSingletons();
        OptRewardInterstitialMgr.registry = null;
        Platform6CacheManager.instance = null;
    }

    @After
    public void dropAppState() {
        for (IOptAd placement : placements) {
            placement.destroy();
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
    private <T extends IOptAd> T load(T placement) throws InterruptedException {
        // Registered before loading so it is destroyed even if the wait fails.
        placements.add(placement);
        // Cleared so the list holds only this placement's first round.
        loadEnds.clear();
        placement.loadAd(true, new OptAdLoadListener() {
            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
                loadEnds.add(status + (error == null ? "" : " " + error.getCode()));
            }

            @Override
            public void onAdLoadFirst(OptAdInfo info) {
            }

            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
            }
        });
        idleUntil(() -> !loadEnds.isEmpty());
        return placement;
    }

    @Test
    public void loadsBetterPricedFirstShowsWithRewardAndRefills() throws Exception {
        // Loaded one after another; each must succeed with the 2.0 unit next in line.
        for (String id : List.of("reward_interstitial_waterfall", "reward_interstitial_mix_lite", "reward_interstitial_main")) {
            OptRewardInterstitial ad = load(new OptRewardInterstitial(id));
            assertEquals(id, List.of("STATUS_SUCCESS"), loadEnds);
            assertTrue(id, ad.isReady().getAdId().startsWith(BETTER_UNIT));
            assertEquals(id, 2.0, ad.isReady().getEcpm(), 0.001);
        }
        // Index 2 is the last one loaded in the loop, reward_interstitial_main.
        OptRewardInterstitial ad = (OptRewardInterstitial) placements.get(2);
        assertEquals(BETTER_UNIT + "61", ad.isReady().getAdId());
        int cached = ad.getAvailableCacheNum();

        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        ad.show(activity, "level_end", null, showListener);
        // The show takes one ad out of the cache as it returns.
        assertEquals(cached - 1, ad.getAvailableCacheNum());
        idleUntil(() -> showEvents.contains("closed"));
        assertEquals(List.of("shown", "reward", "closed"), showEvents);
        idleUntil(() -> ad.getAvailableCacheNum() == cached);

        // This placement was never loaded, so its show fails; the failure lands at index 3, after
        // shown, reward and closed.
        new OptRewardInterstitial("reward_interstitial_unloaded").show(activity, "level_end", null, showListener);
        assertEquals("failed " + OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), showEvents.get(3));
    }

    @Test
    public void removeCachesEmptiesTheTypeAndAdmobCachesReload() throws Exception {
        OptRewardInterstitial ad = load(new OptRewardInterstitial("reward_interstitial_main"));
        // After purging by type number 6 this placement has no ad ready.
        OptAdSdk.removeCaches(6);
        assertNull(ad.isReady());

        OptReward reward = load(new OptReward("rewarded_main"));
        int cached = reward.getAvailableCacheNum();
        // Empties the rewarded cache at once, which then refills to the count taken before.
        OptAdSdk.removeAndReloadAdmobCaches();
        assertEquals(0, reward.getAvailableCacheNum());
        idleUntil(() -> reward.getAvailableCacheNum() == cached);
    }
}
