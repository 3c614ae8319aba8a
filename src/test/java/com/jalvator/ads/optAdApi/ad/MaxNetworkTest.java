package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import ad.manager.AdLoaderManager;
import ad.manager.AdStore;
import ads.manager.AdCacheManager;
import ads.manager.AdLoaderRegistry;
import app.config2.RemoteConfigManager;
import debug.DebugConfig;
import events.report.EventReporter;
import listeners.AdEventListener;
import network.ConnectedNetworkShadow;
import platform1.Platform1CacheManager;
import server.AdServer;

/**
 * MAX (platform 20) and AppLovin's own zones (platform 9) from the app's start through the Opt*
 * handles to the AppLovin SDK stand-in, on the config's placements of each of their formats (two
 * units priced 2.0 and 1.0) and the rewarded placement where MAX (3.0), an AppLovin zone (2.0) and
 * AdMob (1.0) compete. The app reports its events to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class MaxNetworkTest {

    /** The interstitial tests' listener, which also hears paid events and renders. */
    static class Events extends OptInterstitialTest.Events implements OptAdRenderShowListener {
        @Override
        public void onAdmobPingBack(OptAdInfo info) {
            heard.add("paid " + info.getEcpm());
        }

        public void onAdRefresh(OptAdInfo info) {
        }

        public void onAdDelayReady() {
        }
    }

    private static AdServer server;
    private final List<IOptAd> placements = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        dropSingletons();
        server = new AdServer(0, new File("stubs/server/data")).start();
        System.setProperty("verse.serverUrl", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("verse.serverUrl");
        dropSingletons();
    }

    /** Each test starts a new app: the SDK's singletons of the one before go. */
    private static void dropSingletons() {
        OptInterstitialTest.dropSingletons();
        AdLoaderRegistry.instance = null;
        AdCacheManager.instance = null;
        bannerad.AdLoaderRegistry.instance = null;
        Platform1CacheManager.instance = null;
        AdLoaderManager.instance = null;
        AdStore.instance = null;
        AppLovinStandIn.clicksPerShow = 0;
        AppLovinStandIn.fillEcpm = 1.0;
        AppLovinStandIn.networks.clear();
    }

    @After
    public void dropAppState() {
        placements.forEach(IOptAd::destroy);
        dropSingletons();
    }

    /** Auto-loads the placement and waits for the end of its first round, which fills. */
    private <T extends IOptAd> T load(T placement, Events events) throws InterruptedException {
        placements.add(placement);
        placement.loadAd(true, events);
        OptInterstitialTest.idleUntil(() -> !events.loadEnds.isEmpty());
        assertEquals(List.of("STATUS_SUCCESS"), events.loadEnds);
        return placement;
    }

    @Test
    public void fullScreenFormatsLoadTheBetterPricedUnitShowInOrderAndRefill() throws Exception {
        AppLovinStandIn.clicksPerShow = 1;
        Activity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        for (Map.Entry<? extends IOptAd, String> placement : List.of(
                Map.entry(new OptInterstitial("max_interstitial"), "max-interstitial-2004"),
                Map.entry(new OptAppOpen("max_app_open"), "max-app-open-2005"),
                Map.entry(new OptReward("max_rewarded"), "max-rewarded-2009"),
                Map.entry(new OptInterstitial("applovin_interstitial"), "applovin-interstitial-914"),
                Map.entry(new OptReward("applovin_rewarded"), "applovin-rewarded-915"))) {
            Events events = new Events();
            IOptAd ad = load(placement.getKey(), events);
            String better = placement.getValue();
            assertEquals(better, ad.isReady().getAdId());
            assertNotNull(better, ad instanceof OptInterstitial ? ((OptInterstitial) ad).show(activity, "level_end", null, events)
                    : ad instanceof OptAppOpen ? ((OptAppOpen) ad).show(activity, "launch", null, events)
                    : ((OptReward) ad).show(activity, "level_end", null, events));
            OptInterstitialTest.idleUntil(() -> events.heard.contains("closed"));
            assertEquals(better, ad instanceof OptReward ? List.of("shown", "clicked", "reward", "closed")
                    : List.of("shown", "clicked", "closed"), events.heard);
            OptInterstitialTest.idleUntil(() -> ad.isReady() != null && better.equals(ad.isReady().getAdId()));
        }
    }

    @Test
    public void bannersShowIntoTheActivityAndTheMaxNativeAdBindsIntoTheLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        for (String id : List.of("max_banner", "applovin_banner")) {
            Events events = new Events();
            OptBanner banner = load(new OptBanner(id, OptBannerType.TYPE_BANNER_320_50), events);
            assertNotNull(id, banner.show(container, "home", null, events));
            OptInterstitialTest.idleUntil(() -> events.heard.contains("shown"));
            assertEquals(id.startsWith("max") ? MaxAdView.class : AppLovinAdView.class, container.getChildAt(0).getClass());
        }

        Events events = new Events();
        OptNative nativeAd = load(new OptNative("max_native"), events);
        assertNotNull(nativeAd.show(container, "feed", null, R.layout.native_ad, events));
        OptInterstitialTest.idleUntil(() -> events.heard.contains("shown"));
        assertEquals("Ad max-native-2007", ((TextView) container.findViewWithTag("title")).getText().toString());
        assertEquals("Install", ((TextView) container.findViewWithTag("call_to_action")).getText().toString());
        assertTrue(container.findViewById(com.jalvator.ads.adapter.max.R$id.iv_max_platform_native_icon) instanceof ImageView);
    }

    /** The ping-back events of MAX ads that the server has been sent. */
    private static List<JsonObject> maxPingBacks() {
        return server.getReports().stream().flatMap(a -> a.asList().stream()).map(JsonElement::getAsJsonObject)
                .filter(e -> e.get("event").getAsString().equals("ping_back") && e.get("adn_id").getAsInt() == 20)
                .collect(Collectors.toList());
    }

    @Test
    public void maxPaidEventReachesTheReportsWithTheNetworkItMapsTo() throws Exception {
        AppLovinStandIn.fillEcpm = 3.0;
        AppLovinStandIn.networks.put("max-rewarded-2011", "Google AdMob");
        Events events = new Events();
        OptReward reward = load(new OptReward("rewarded_max_applovin_admob"), events);
        assertEquals("max-rewarded-2011", reward.isReady().getAdId());
        assertEquals(3.0, reward.isReady().getEcpm(), 0.001);

        Activity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        assertNotNull(reward.show(activity, "level_end", null, events));
        OptInterstitialTest.idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "paid 3.0", "reward", "closed"), events.heard);
        OptInterstitialTest.idleUntil(() -> {
            EventReporter.getInstance().flushEvents();
            return !maxPingBacks().isEmpty();
        });
        JsonObject paid = maxPingBacks().get(0);
        assertEquals(2011, paid.get("instance_id").getAsInt());
        assertEquals(4, paid.get("sub_adn_id").getAsInt());
        assertEquals(3.0, paid.get("revenue").getAsDouble(), 0.001);
    }

    /** Loads a unit of the placement as its loader would, under adId; gives the failure heard. */
    private static String loadFailure(ActualAd ad, String placementId, List<String> heard) throws Exception {
        ad.setRequestInfo(0, "request", placementId, RemoteConfigManager.getInstance()
                .getPlacementRule(RuntimeEnvironment.getApplication(), placementId).getGroups().get(0).getAdList().get(0));
        ad.load(new HashMap<>());
        OptInterstitialTest.idleUntil(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    @Test
    public void aLoadedMaxRewardedUnitRefusesASecondLoadAndAnEmptyZoneFailsAtOnce() throws Exception {
        load(new OptReward("max_rewarded"), new Events());
        load(new OptBanner("applovin_banner", OptBannerType.TYPE_BANNER_320_50), new Events());
        List<String> heard = new ArrayList<>();
        AdEventListener manager = (AdEventListener) Proxy.newProxyInstance(AdEventListener.class.getClassLoader(),
                new Class<?>[]{AdEventListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + (method.getName().equals("onAdLoadFail") ? " " + args[3] : ""));
                    return null;
                });

        assertEquals("onAdLoadFail -2009", loadFailure(new ActualAdRewarded(20, "max-rewarded-2009", manager), "max_rewarded", heard));
        assertEquals("onAdLoadFail -1001", loadFailure(new ActualAdBanner(9, "", 1001, manager), "applovin_banner", heard));
    }

    @Test
    public void activeMaxStartsMaxPlatformByItsClassName() throws Exception {
        DebugConfig.setEnabled(true);
        try {
            OptAdSdk.activeMax();
            OptInterstitialTest.idleUntil(() -> ShadowLog.getLogsForTag("framework").stream().anyMatch(l -> l.msg.startsWith("激活Max")));
            assertTrue(ShadowLog.getLogsForTag("framework").stream().anyMatch(l -> l.msg.equals("激活Max成功")));
        } finally {
            DebugConfig.setEnabled(false);
        }
    }
}
