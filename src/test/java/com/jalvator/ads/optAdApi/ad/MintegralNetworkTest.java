package com.jalvator.ads.optAdApi.ad;

import static com.jalvator.ads.optAdApi.ad.OptInterstitialTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.mbridge.msdk.MBridgeStandIn;
import com.mbridge.msdk.activity.AdScreenActivity;
import com.mbridge.msdk.out.MBBannerView;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ad.loader.CacheAdLoader;
import network.ConnectedNetworkShadow;

/**
 * Mintegral (platform 14) from the app's start: the config registers MintegralAdPlatform, its
 * adapter makes the six ad/mintegral formats, and each loads and shows through its Opt* handle
 * from the Mintegral stand-in, on the asset config's "mintegral_*" placements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class MintegralNetworkTest {

    /** Also hears what banners and native ads tell. */
    static class Events extends OptInterstitialTest.Events implements OptAdRenderShowListener {
        public void onAdRefresh(OptAdInfo info) {
        }

        public void onAdDelayReady() {
        }
    }

    private final Events events = new Events();
    private KinjMainActivity activity;
    private FrameLayout content;

    @BeforeClass
    public static void dropSingletons() {
        OptInterstitialTest.dropSingletons();
        OptRewardInterstitialTest.dropSingletons();
        OptBannerTest.dropSingletons();
        OptNativeTest.dropSingletons();
        MBridgeStandIn.clicksPerShow = 0;
        MBridgeStandIn.userKeepsAdOpen = false;
        MBridgeStandIn.nativeImageUrl = "";
        MBridgeStandIn.nativeIconUrl = "";
    }

    @After
    public void dropAppState() {
        dropSingletons();
    }

    private void startApp() {
        activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        content = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Loads the placement without auto-loading and waits for the end of its round. */
    private <T extends IOptAd> T load(T placement) throws InterruptedException {
        events.loadEnds.clear();
        events.heard.clear();
        placement.loadAd(false, events);
        idleUntil(() -> !events.loadEnds.isEmpty());
        return placement;
    }

    private void assertLoaded(String unitId) {
        assertEquals(List.of("STATUS_SUCCESS"), events.loadEnds);
        assertEquals(unitId, events.loaded.getAdId());
    }

    @Test
    public void fullScreenFormatsLoadAndShow() throws Exception {
        startApp();

        // Rewarded: the better-priced unit, the reward due at the video's end.
        OptReward reward = load(new OptReward("mintegral_rewarded"));
        assertLoaded("mtg_reward_a");
        assertEquals(3.0, reward.isReadyPlatform(14).getEcpm(), 0.001);
        assertNotNull(reward.show(activity, "level_end", null, events));
        idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "reward", "closed"), events.heard);

        // Rewarded interstitial: no reward.
        OptRewardInterstitial video = load(new OptRewardInterstitial("mintegral_reward_interstitial"));
        assertLoaded("mtg_iv_a");
        video.show(activity, "level_end", null, events);
        idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "closed"), events.heard);

        // App-open: the splash counts down in a container over the app's content, then goes.
        OptAppOpen appOpen = load(new OptAppOpen("mintegral_app_open"));
        assertLoaded("mtg_splash_a");
        assertNotNull(appOpen.show(activity, "launch", null, events));
        idleUntil(() -> events.heard.contains("shown"));
        View splashContainer = content.getChildAt(0);
        assertEquals(View.VISIBLE, splashContainer.getVisibility());
        idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "closed"), events.heard);
        assertEquals(View.GONE, splashContainer.getVisibility());

        // Interstitial: the user clicks and keeps the ad open; forceClose finishes its screen.
        MBridgeStandIn.clicksPerShow = 1;
        MBridgeStandIn.userKeepsAdOpen = true;
        OptInterstitial interstitial = load(new OptInterstitial("mintegral_interstitial"));
        assertLoaded("mtg_inter_a");
        IRenderView view = interstitial.show(activity, "level_end", null, events);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AdScreenActivity> screen = Robolectric.buildActivity(AdScreenActivity.class, intent).setup();
        idleUntil(() -> events.heard.contains("clicked"));
        assertTrue(view.forceClose());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("shown", "clicked", "closed"), events.heard);
    }

    @Test
    public void bannerAndNativeShowInTheActivitysViews() throws Exception {
        startApp();
        OptBanner banner = load(new OptBanner("mintegral_banner", OptBannerType.TYPE_BANNER_320_50));
        assertLoaded("mtg_banner_a");
        FrameLayout bannerContainer = new FrameLayout(activity);
        content.addView(bannerContainer);
        assertNotNull(banner.show(bannerContainer, "home", null, events));
        idleUntil(() -> events.heard.contains("shown"));
        assertTrue(bannerContainer.getChildAt(0) instanceof MBBannerView);

        // The native campaign's texts and images, the images through Glide.
        String pixel = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        MBridgeStandIn.nativeImageUrl = pixel;
        MBridgeStandIn.nativeIconUrl = pixel;
        OptNative placement = load(new OptNative("mintegral_native"));
        assertLoaded("mtg_native_a");
        FrameLayout nativeContainer = new FrameLayout(activity);
        content.addView(nativeContainer);
        assertNotNull(placement.show(nativeContainer, "feed", null, R.layout.native_ad, events));
        idleUntil(() -> events.heard.contains("shown"));
        assertEquals(MBridgeStandIn.nativeTitle, ((TextView) nativeContainer.findViewWithTag("title")).getText().toString());
        assertEquals(MBridgeStandIn.nativeCallToAction, ((TextView) nativeContainer.findViewWithTag("call_to_action")).getText().toString());
        ImageView image = (ImageView) ((ViewGroup) nativeContainer.findViewWithTag("media")).getChildAt(0);
        ImageView icon = (ImageView) ((ViewGroup) nativeContainer.findViewWithTag("icon")).getChildAt(0);
        idleUntil(() -> image.getDrawable() != null && icon.getDrawable() != null);
    }

    @Test
    public void mixedPlacementTakesTheBetterPricedMintegralAdAndALoadedUnitIsNotLoadedAgain() throws Exception {
        startApp();
        OptInterstitial mixed = load(new OptInterstitial("mintegral_mixed"));
        assertEquals(List.of("STATUS_SUCCESS"), events.loadEnds);
        idleUntil(() -> mixed.getAvailableCacheNum() == 2);
        assertEquals("mtg_inter_a", mixed.isReady().getAdId());
        assertEquals(1.0, mixed.isReadyPlatform(4).getEcpm(), 0.001);

        // Its Mintegral unit holds a loaded ad: the interstitial placement's load of it gets -2009.
        OptInterstitial interstitial = load(new OptInterstitial("mintegral_interstitial"));
        assertTrue(events.loadEnds.get(0).startsWith("STATUS_FAILED"));
        CacheAdLoader<?, ?> loader = (CacheAdLoader<?, ?>) interstitialad.AdLoaderRegistry.getInstance().getAds().get("mintegral_interstitial");
        assertEquals(1411, loader.noFillAds.get(0).getInstanceId());

        // Once that ad is shown, the unit loads again.
        mixed.show(activity, "level_end", null, events);
        idleUntil(() -> events.heard.contains("closed"));
        load(interstitial);
        assertLoaded("mtg_inter_a");
    }
}
