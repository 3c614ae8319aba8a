package com.jalvator.ads.adapter.tradplus;

import static com.jalvator.ads.optAdApi.ad.OptInterstitialTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvator.ads.optAdApi.ad.IOptAd;
import com.jalvator.ads.optAdApi.ad.OptAppOpen;
import com.jalvator.ads.optAdApi.ad.OptBanner;
import com.jalvator.ads.optAdApi.ad.OptBannerTest;
import com.jalvator.ads.optAdApi.ad.OptInterstitial;
import com.jalvator.ads.optAdApi.ad.OptInterstitialTest;
import com.jalvator.ads.optAdApi.ad.OptNative;
import com.jalvator.ads.optAdApi.ad.OptNativeTest;
import com.jalvator.ads.optAdApi.ad.OptReward;
import com.jalvator.ads.optAdApi.ad.OptRewardTest;
import com.jalvator.ads.optAdApi.ad.OptVideo;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.tradplus.ads.base.TPStandIn;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ei.OptVideoMgr;
import network.ConnectedNetworkShadow;
import platform10.Platform10CacheManager;
import videoad.VideoAdManager;

/**
 * TradPlus (platform 22) from the app's start: each of its formats, the in-view video among them,
 * through its Opt* handle to the TradPlus stand-in (filling through AdMob), on the asset config's
 * TradPlus placements, and its price as searchEcpm finds it in the SDK's ranking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class TradplusNetworkTest {

    /** What a placement hears; banners and natives are shown with this listener too. */
    static class Events extends OptInterstitialTest.Events implements OptAdRenderShowListener {
        public void onAdRefresh(OptAdInfo info) {
        }

        public void onAdDelayReady() {
        }

        @Override
        public void onAdmobPingBack(OptAdInfo info) {
            heard.add("paid");
        }
    }

    private final List<IOptAd> placements = new ArrayList<>();
    private KinjMainActivity activity;

    /** Each test starts a new app, and a new TradPlus SDK: the singletons of the one before go. */
    @BeforeClass
    @AfterClass
    public static void dropSingletons() {
        OptRewardTest.dropSingletons();
        OptInterstitialTest.dropSingletons();
        OptBannerTest.dropSingletons();
        OptNativeTest.dropSingletons();
        OptVideoMgr.registry = null;
        Platform10CacheManager.instance = null;
        VideoAdManager.instance = null;
        TPStandIn.held.clear();
        TPStandIn.fillEcpm = 1.0;
    }

    @After
    public void dropAppState() {
        for (IOptAd placement : placements) {
            placement.destroy();
        }
        dropSingletons();
    }

    /** Loads the placement (auto-loading) and waits for the end of its first round. */
    private Events load(IOptAd placement) throws InterruptedException {
        Events events = new Events();
        placements.add(placement);
        placement.loadAd(true, events);
        idleUntil(() -> !events.loadEnds.isEmpty());
        return events;
    }

    /** Loads the placement of one TradPlus unit; the unit is ready at the price the SDK ranks it at. */
    private Events loadUnit(IOptAd placement, String adUnitId) throws InterruptedException {
        Events events = load(placement);
        assertEquals(List.of("STATUS_SUCCESS"), events.loadEnds);
        assertEquals(adUnitId, placement.isReady().getAdId());
        assertEquals(TPStandIn.fillEcpm, placement.isReady().getEcpm(), 0.001);
        return events;
    }

    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    private static String text(ViewGroup view) {
        return view.getChildCount() == 0 ? null : ((TextView) view.getChildAt(0)).getText().toString();
    }

    @Test
    public void eachFormatLoadsAndShowsThroughItsOptHandle() throws Exception {
        activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();

        // Full-screen: on TradPlus's ad screen, in the SDK's order; the AdMob-served show pays.
        OptReward reward = new OptReward("tradplus_rewarded");
        Events events = loadUnit(reward, "tradplus-rewarded-2204");
        reward.show(activity, "level_end", null, events);
        idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "paid", "reward", "closed"), events.heard);

        OptInterstitial interstitial = new OptInterstitial("tradplus_interstitial");
        Events interstitialEvents = loadUnit(interstitial, "tradplus-interstitial-2202");
        interstitial.show(activity, "level_end", null, interstitialEvents);
        idleUntil(() -> interstitialEvents.heard.contains("closed"));
        assertEquals(List.of("shown", "paid", "closed"), interstitialEvents.heard);

        // The splash covers the activity's content until it closes.
        OptAppOpen appOpen = new OptAppOpen("tradplus_app_open");
        Events appOpenEvents = loadUnit(appOpen, "tradplus-splash-2205");
        appOpen.show(activity, "launch", null, appOpenEvents);
        idleUntil(() -> appOpenEvents.heard.contains("shown"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup splash = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Ad tradplus-splash-2205", text(splash));
        idleUntil(() -> appOpenEvents.heard.contains("closed"));
        assertEquals(List.of("shown", "paid", "closed"), appOpenEvents.heard);
        assertEquals(ViewGroup.GONE, splash.getVisibility());

        // Banner and native in the app's views; a tap on the banner is its click.
        OptBanner banner = new OptBanner("tradplus_banner", OptBannerType.TYPE_BANNER_320_50);
        Events bannerEvents = loadUnit(banner, "tradplus-banner-2201");
        FrameLayout bannerContainer = container();
        banner.show(bannerContainer, "home", null, bannerEvents);
        idleUntil(() -> bannerEvents.heard.contains("paid"));
        ViewGroup tpBanner = (ViewGroup) bannerContainer.getChildAt(0);
        assertEquals("Ad tradplus-banner-2201", text(tpBanner));
        tpBanner.getChildAt(0).performClick();
        assertEquals(List.of("shown", "paid", "clicked"), bannerEvents.heard);

        OptNative nativeAd = new OptNative("tradplus_native");
        Events nativeEvents = loadUnit(nativeAd, "tradplus-native-2203");
        FrameLayout nativeContainer = container();
        nativeAd.show(nativeContainer, "feed", null, R.layout.native_ad, nativeEvents);
        idleUntil(() -> nativeEvents.heard.contains("paid"));
        assertEquals(List.of("shown", "paid"), nativeEvents.heard);
        assertEquals("Ad tradplus-native-2203", ((TextView) nativeContainer.findViewWithTag("title")).getText().toString());

        // The in-view video plays in the app's ViewGroup and closes at its end.
        OptVideo video = new OptVideo("tradplus_video");
        Events videoEvents = loadUnit(video, "tradplus-video-2206");
        FrameLayout videoContainer = container();
        video.show(videoContainer, "feed", null, videoEvents);
        idleUntil(() -> videoEvents.heard.contains("shown"));
        ViewGroup player = (ViewGroup) videoContainer.getChildAt(0);
        assertEquals("Ad tradplus-video-2206", text(player));
        idleUntil(() -> videoEvents.heard.contains("closed"));
        assertEquals(List.of("shown", "paid", "closed"), videoEvents.heard);
        assertNull(text(player));
    }

    @Test
    public void theSearchedPriceRanksTradplusOverAdmobAndItsLoadedUnitFailsElsewhere() throws Exception {
        activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        // Above the first probe window (0..1000): searchEcpm widens it, then bisects the probes.
        TPStandIn.fillEcpm = 1234.5678;
        OptReward mixed = new OptReward("tradplus_mixed");
        loadUnit(mixed, "tradplus-rewarded-2204");

        // The SDK answers a second load of the unit it holds with that ad, which the wrapper refuses
        // (-2009) while the mixed placement keeps it: the placement of that one unit gets no ad.
        OptReward single = new OptReward("tradplus_rewarded");
        assertEquals(List.of("STATUS_FAILED " + OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode()), load(single).loadEnds);
        assertNull(single.isReady());
        assertEquals("tradplus-rewarded-2204", mixed.isReady().getAdId());
    }
}
