package com.jalvator.ads.optAdApi.ad;

import static com.jalvator.ads.optAdApi.ad.OptInterstitialTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.AudienceNetworkStandIn;
import com.facebook.ads.NativeAdLayout;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import ad.manager.AdLoaderManager;
import ad.manager.AdStore;
import adapters.AdapterRegistry;
import ads.manager.AdCacheManager;
import ads.manager.AdLoaderRegistry;
import app.config2.AdConfig2;
import app.config2.PreinstallChecker;
import bidding.BidLossReason;
import network.ConnectedNetworkShadow;
import platform1.Platform1CacheManager;
import platform2.Platform2CacheManager;

/**
 * Meta Audience Network (platform 11) from the app's start through the Opt* handles to the Meta
 * wrappers over the Audience Network stand-in, on the asset config's "meta_*" placements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class MetaNetworkTest {

    private static final String UNIT = "1100000000000001_";

    /** What a banner or native placement's show listener hears too. */
    static class RenderEvents extends OptInterstitialTest.Events implements OptAdRenderShowListener {
        public void onAdRefresh(OptAdInfo info) {
        }

        public void onAdDelayReady() {
        }
    }

    private final RenderEvents events = new RenderEvents();

    @BeforeClass
    public static void dropSingletons() {
        OptInterstitialTest.dropSingletons();
        AdLoaderRegistry.instance = null;
        AdCacheManager.instance = null;
        bannerad.AdLoaderRegistry.instance = null;
        Platform1CacheManager.instance = null;
        AdLoaderManager.instance = null;
        AdStore.instance = null;
        PreinstallChecker.cachedPreinstall = null;
        AudienceNetworkStandIn.clicksPerShow = 0;
        AudienceNetworkStandIn.userKeepsAdOpen = false;
    }

    @After
    public void dropAppState() {
        dropSingletons();
    }

    private static List<String> standInLog() {
        return ShadowLog.getLogsForTag("AudienceNetwork").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private FrameLayout container(KinjMainActivity activity) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void rewardedAndInterstitialLoadTheBetterPricedAndShowWithRewardClickAndClose() throws Exception {
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        OptReward reward = new OptReward("meta_rewarded");
        reward.loadAd(true, events);
        idleUntil(() -> !events.loadEnds.isEmpty());
        // The 4.0 instance has no unit: its load fails and the 3.0 one is the ad.
        assertEquals(List.of("STATUS_SUCCESS"), events.loadEnds);
        assertTrue(standInLog().contains("load "));
        assertEquals(UNIT + "1102", reward.isReady().getAdId());
        assertEquals(3.0, reward.isReady().getEcpm(), 0.001);
        assertNotNull(reward.show(activity, "level_end", null, events));
        idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "reward", "closed"), events.heard);
        reward.destroy();

        events.loadEnds.clear();
        events.heard.clear();
        AudienceNetworkStandIn.clicksPerShow = 1;
        OptInterstitial interstitial = new OptInterstitial("meta_interstitial");
        interstitial.loadAd(true, events);
        idleUntil(() -> !events.loadEnds.isEmpty());
        assertEquals(UNIT + "1104", interstitial.isReady().getAdId());
        assertNotNull(interstitial.show(activity, "level_end", null, events));
        idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "clicked", "closed"), events.heard);
        interstitial.destroy();
    }

    @Test
    public void appOpenShownAsInterstitialClosesItsScreenAtTheClickLimitOnce() throws Exception {
        AdConfig2.getInstance().controls.facebookClickLimit = 1;
        AudienceNetworkStandIn.clicksPerShow = 1;
        AudienceNetworkStandIn.userKeepsAdOpen = true;
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        OptAppOpen appOpen = new OptAppOpen("meta_app_open");
        appOpen.loadAd(true, events);
        idleUntil(() -> !events.loadEnds.isEmpty());
        assertEquals(UNIT + "1111", appOpen.isReady().getAdId());

        assertNotNull(appOpen.show(activity, "launch", null, events));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AudienceNetworkActivity> adScreen = Robolectric.buildActivity(AudienceNetworkActivity.class, intent).setup();
        idleUntil(() -> events.heard.contains("closed"));
        assertTrue(adScreen.get().isFinishing());
        adScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("shown", "clicked", "closed"), events.heard);
        appOpen.destroy();
    }

    @Test
    public void bannerMrecNativeBannerAndNativeShowInTheActivitysViews() throws Exception {
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        OptBanner banner = new OptBanner("meta_banner", OptBannerType.TYPE_BANNER_320_50);
        banner.loadAd(false, events);
        idleUntil(() -> banner.getAvailableCacheNum() == 3);

        // Best priced first: the native banner (style 110101), the MREC (size 1002), the banner.
        FrameLayout nativeBanner = container(activity);
        assertNotNull(banner.show(nativeBanner, "home", null, events));
        NativeAdLayout layout = (NativeAdLayout) nativeBanner.getChildAt(0);
        assertEquals("Advertiser of " + UNIT + "1107", ((TextView) layout.findViewById(R.id.native_ad_title)).getText().toString());
        FrameLayout mrec = container(activity);
        assertNotNull(banner.show(mrec, "home", null, events));
        assertEquals(250, ((AdView) mrec.getChildAt(0)).getMinimumHeight());
        FrameLayout plain = container(activity);
        assertNotNull(banner.show(plain, "home", null, events));
        assertEquals(50, ((AdView) plain.getChildAt(0)).getMinimumHeight());
        idleUntil(() -> events.heard.size() == 3);
        assertEquals(List.of("shown", "shown", "shown"), events.heard);
        banner.destroy();

        events.heard.clear();
        OptNative placement = new OptNative("meta_native");
        placement.loadAd(true, events);
        idleUntil(() -> placement.isReady() != null);
        FrameLayout root = container(activity);
        assertNotNull(placement.show(root, "feed", null, R.layout.native_ad, events));
        idleUntil(() -> events.heard.contains("shown"));
        assertEquals("Ad " + UNIT + "1108", ((TextView) root.findViewWithTag("title")).getText().toString());
        // The app's layout is wrapped in Meta's NativeAdLayout inside the native container.
        assertTrue(((ViewGroup) root.getChildAt(0)).getChildAt(0) instanceof NativeAdLayout);
        root.findViewWithTag("call_to_action").performClick();
        assertEquals(List.of("shown", "clicked"), events.heard);
        placement.destroy();
    }

    /** A new placement handle on "meta_mixed" after the last one went: its first round's ready ad. */
    private OptAdInfo loadMixed() throws InterruptedException {
        interstitialad.AdLoaderRegistry.instance = null;
        Platform2CacheManager.instance = null;
        events.loadEnds.clear();
        OptInterstitial mixed = new OptInterstitial("meta_mixed");
        mixed.loadAd(false, events);
        idleUntil(() -> !events.loadEnds.isEmpty());
        OptAdInfo ready = mixed.isReady();
        mixed.destroy();
        return ready;
    }

    /** The tokens of the stand-in's bid loads of Meta's "meta_mixed" unit. */
    private static List<String> bidTokens() {
        String prefix = "bid load " + UNIT + "1112 with token ";
        return standInLog().stream().filter(m -> m.startsWith(prefix)).map(m -> m.substring(prefix.length())).collect(Collectors.toList());
    }

    @Test
    public void preinstallChannelTurnsMetaOffUnlessEnabledAndABidLoadUsesAFreshBidderToken() throws Exception {
        // A pre-install channel: Meta is not asked, AdMob's ad (2.0) comes.
        OptAdSdk.setAFConversionData(Map.of("af_status", "Non-organic", "media_source", "aura_int"));
        assertEquals(4, loadMixed().getPlatformId());
        assertEquals(List.of(), bidTokens());
        // A later organic attribution keeps the stored pre-install channel, so Meta stays off.
        OptAdSdk.setAFConversionData(Map.of("af_status", "Organic"));
        assertEquals(4, loadMixed().getPlatformId());

        // The app lets Meta run there: Meta's bid (3.0) beats AdMob, each bid load with a new token
        // that BidderTokenProvider made (the stand-in fills no other).
        OptAdSdk.setEnablePreInstallMeta(true);
        assertEquals(UNIT + "1112", loadMixed().getAdId());
        List<String> tokens = bidTokens();
        assertFalse(tokens.isEmpty());
        assertEquals(tokens.size(), new HashSet<>(tokens).size());

        // The win, loss and billing notices the adapter fills in.
        BaseActualAdAdapter adapter = AdapterRegistry.getAdapter(11);
        String url = "https://bid.example/?p=${AUCTION_PRICE}&m=${MIN_BID_TO_WIN}&l=${AUCTION_LOSS}";
        assertEquals("https://bid.example/?p=1.5&m=1.5&l=0", adapter.getBidNUrl(url, null, 1.5));
        assertEquals("https://bid.example/?p=1.5&m=1.5&l=102", adapter.getBidLUrl(url, null, 1.5, BidLossReason.LOST_TO_HIGHER_BIDDER));
        assertEquals("https://bid.example/?p=2.0&m=2.0&l=9", adapter.getBidLUrl(url, null, 2.0, BidLossReason.AD_LOAD_FAIL));
        assertEquals("https://bid.example/?p=1.5&m=1.5&l=0", adapter.getBidBUrl(url, null, 1.5));
    }
}
