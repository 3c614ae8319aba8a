package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import nativead.NativeAdContainer;
import network.ConnectedNetworkShadow;
import sg.bigo.ads.AdActivity;
import sg.bigo.ads.api.BigoStandIn;
import sg.bigo.ads.api.NativeAdView;

/**
 * Bigo (platform 19) from the app's start: each of its formats loads through its Opt* handle over
 * the Bigo stand-in, at the price Bigo bids, and shows; in the placement where Bigo competes with
 * AdMob (priced 2.0) the cache loaders rank Bigo's ad by its bid and tell the bid it won or lost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class BigoNetworkTest {

    /** The show events of a banner or native placement too. */
    static class RenderEvents extends OptInterstitialTest.Events implements OptAdRenderShowListener {
        public void onAdRefresh(OptAdInfo info) {
        }

        public void onAdDelayReady() {
        }
    }

    private final RenderEvents events = new RenderEvents();
    private final List<IOptAd> placements = new ArrayList<>();
    private List<String> loadEnds;
    private KinjMainActivity activity;

    /** Each test starts a new app: the SDK's singletons of the one before go. */
    @BeforeClass
    public static void dropSingletons() {
        OptInterstitialTest.dropSingletons();
        OptRewardTest.dropSingletons();
        OptBannerTest.dropSingletons();
        OptNativeTest.dropSingletons();
        BigoStandIn.fillEcpm = 1.0;
        BigoStandIn.clicksPerShow = 0;
        BigoStandIn.bidNotices.clear();
    }

    @After
    public void dropAppState() {
        for (IOptAd placement : placements) {
            placement.destroy();
        }
        dropSingletons();
    }

    /** Loads the placement (auto-loading) and waits for the end of its first round. */
    private <T extends IOptAd> T load(T placement) throws InterruptedException {
        if (activity == null) {
            activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        }
        placements.add(placement);
        // Its own listener: the placements loaded before go on refilling.
        OptInterstitialTest.Events loading = new OptInterstitialTest.Events();
        placement.loadAd(true, loading);
        loadEnds = loading.loadEnds;
        OptInterstitialTest.idleUntil(() -> !loadEnds.isEmpty());
        return placement;
    }

    /** The placement's first round filled with the unit, which waits in the cache at Bigo's bid. */
    private void assertReady(IOptAd placement, String unit) {
        assertEquals(List.of("STATUS_SUCCESS"), loadEnds);
        assertEquals(unit, placement.isReady().getAdId());
        assertEquals(BigoStandIn.fillEcpm, placement.isReady().getEcpm(), 0.001);
    }

    /** Waits for the shown ad to close and checks what the app heard; the Bigo ad screen opened. */
    private void assertShownOnBigoScreen(String... heard) throws InterruptedException {
        OptInterstitialTest.idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of(heard), events.heard);
        assertEquals(AdActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        events.heard.clear();
    }

    @Test
    public void fullScreenFormatsLoadAtTheBidAndShowOnTheBigoScreen() throws Exception {
        BigoStandIn.fillEcpm = 2.5;
        BigoStandIn.clicksPerShow = 1;

        OptInterstitial interstitial = load(new OptInterstitial("bigo_interstitial"));
        assertReady(interstitial, "bigo-interstitial-1901");
        assertNotNull(interstitial.show(activity, "level_end", null, events));
        assertShownOnBigoScreen("shown", "clicked", "closed");

        OptReward reward = load(new OptReward("bigo_rewarded"));
        assertReady(reward, "bigo-rewarded-1902");
        assertNotNull(reward.show(activity, "level_end", null, events));
        assertShownOnBigoScreen("shown", "clicked", "reward", "closed");

        // The splash request carries the app's logo and name from the SDK config of the start.
        OptAppOpen appOpen = load(new OptAppOpen("bigo_app_open"));
        assertReady(appOpen, "bigo-app-open-1905");
        assertTrue(ShadowLog.getLogsForTag("BigoAds").stream().anyMatch(l -> l.msg.equals("splash ad request "
                + "bigo-app-open-1905, app logo " + R.drawable.ic_notice + ", app name Verse")));
        assertNotNull(appOpen.show(activity, "launch", null, events));
        assertShownOnBigoScreen("shown", "clicked", "closed");
    }

    @Test
    public void bannerAndNativeShowInTheAppsViews() throws Exception {
        OptBanner banner = load(new OptBanner("bigo_banner", OptBannerType.TYPE_BANNER_320_50));
        assertReady(banner, "bigo-banner-1903");
        FrameLayout bannerContainer = new FrameLayout(activity);
        activity.setContentView(bannerContainer);
        assertNotNull(banner.show(bannerContainer, "home", null, events));
        OptInterstitialTest.idleUntil(() -> events.heard.contains("shown"));
        assertEquals("Ad bigo-banner-1903 320x50", ((TextView) bannerContainer.getChildAt(0)).getText().toString());

        // The native ad binds into the app's layout, wrapped in Bigo's ad view; its button clicks.
        OptNative nativeAd = load(new OptNative("bigo_native"));
        assertReady(nativeAd, "bigo-native-1904");
        FrameLayout nativeContainer = new FrameLayout(activity);
        activity.setContentView(nativeContainer);
        events.heard.clear();
        assertNotNull(nativeAd.show(nativeContainer, "feed", null, R.layout.native_ad, events));
        OptInterstitialTest.idleUntil(() -> events.heard.contains("shown"));
        NativeAdContainer bound = (NativeAdContainer) nativeContainer.getChildAt(0);
        assertTrue(bound.getChildAt(0) instanceof NativeAdView);
        // The binder tags the title 2 and the button 7 for Bigo.
        assertEquals("Ad bigo-native-1904", ((TextView) bound.findViewWithTag(2)).getText().toString());
        bound.findViewWithTag(7).performClick();
        assertEquals(List.of("shown", "clicked"), events.heard);
    }

    @Test
    public void bidOverAdmobWinsAndIsToldSoBidUnderAdmobIsToldItLost() throws Exception {
        // Bigo bids 3.0 against AdMob's 2.0 (the config puts Bigo at 1.0): Bigo's ad goes first.
        BigoStandIn.fillEcpm = 3.0;
        OptInterstitial bidding = load(new OptInterstitial("bigo_bidding"));
        assertReady(bidding, "bigo-bidding-1906");
        OptInterstitialTest.idleUntil(() -> bidding.getAvailableCacheNum() == 2);
        assertEquals(List.of(), BigoStandIn.bidNotices);
        assertNotNull(bidding.show(activity, "level_end", null, events));
        assertShownOnBigoScreen("shown", "closed");
        // The win notice names the runner-up of Bigo's own load list: there is none.
        assertEquals(List.of("win bigo-bidding-1906 0.0 "), BigoStandIn.bidNotices);

        // The refill bids 0.5: AdMob's ad goes first, and the next round tells Bigo it lost to it.
        BigoStandIn.fillEcpm = 0.5;
        OptInterstitialTest.idleUntil(() -> bidding.getAvailableCacheNum() == 2);
        assertEquals("ca-app-pub-3940256099942544/1033173719", bidding.isReady().getAdId());
        assertNotNull(bidding.show(activity, "level_end", null, events));
        OptInterstitialTest.idleUntil(() -> BigoStandIn.bidNotices.size() == 2);
        assertEquals("loss bigo-bidding-1906 2.0 admob 102", BigoStandIn.bidNotices.get(1));
    }

    @Test
    public void emptySlotIdFailsTheLoad() throws Exception {
        load(new OptInterstitial("bigo_empty_unit"));
        assertEquals(List.of("STATUS_FAILED " + OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode()), loadEnds);
    }
}
