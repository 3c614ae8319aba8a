package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.basead.ui.ATAdActivity;
import com.anythink.core.api.TopOnStandIn;
import com.jalvator.ads.adapter.topon.ToponActualAdapter;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import network.ConnectedNetworkShadow;

/**
 * TopOn (platform 26) from the app's start through the Opt* handles, the strategy loaders and
 * ToponActualAdapter's wrappers to the TopOn stand-in, on the asset config's TopOn placements (one
 * unit each at fill eCPM 1.0) and "topon_c2s", where an AdMob unit at 2.0 competes with a TopOn unit
 * whose preset strategy names an AdMob source and the custom C2S interstitial network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class ToponNetworkTest {

    private final OptInterstitialTest.Events events = new OptInterstitialTest.Events();
    private final List<String> shown = new ArrayList<>();

    private final OptAdRenderShowListener renderListener = new OptAdRenderShowListener() {
        public void onAdShowSuccess(OptAdInfo info) {
            shown.add("shown " + info.getAdId());
        }

        public void onAdShowFailed(OptAdInfo info, OptAdError error) {
            shown.add("failed " + error.getCode());
        }

        public void onAdClicked(OptAdInfo info) {
            shown.add("clicked " + info.getAdId());
        }

        public void onAdReward(OptAdInfo info, int amount) {
        }

        public void onAdClose(OptAdInfo info) {
        }

        public void onAdmobPingBack(OptAdInfo info) {
        }

        public void onAdRefresh(OptAdInfo info) {
        }

        public void onAdDelayReady() {
        }
    };

    @BeforeClass
    public static void dropSingletons() {
        OptInterstitialTest.dropSingletons();
        OptRewardTest.dropSingletons();
        OptBannerTest.dropSingletons();
        OptNativeTest.dropSingletons();
        TopOnStandIn.fillEcpm = 1.0;
        TopOnStandIn.clicksPerShow = 0;
        TopOnStandIn.loadDelayMs = 100;
    }

    @After
    public void dropAppState() {
        dropSingletons();
    }

    @Test
    public void interstitialRewardedAndAppOpenLoadAndShow() throws Exception {
        TopOnStandIn.clicksPerShow = 1;
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();

        OptInterstitial interstitial = new OptInterstitial("topon_interstitial");
        interstitial.loadAd(true, events);
        OptInterstitialTest.idleUntil(() -> !events.loadEnds.isEmpty());
        assertEquals(List.of("STATUS_SUCCESS"), events.loadEnds);
        assertEquals("b26_interstitial", events.loaded.getAdId());
        assertEquals(26, events.loaded.getPlatformId());
        assertEquals(1.0, interstitial.isReady().getEcpm(), 0.001);

        // A second load of the unit while its ad waits unshown is refused.
        List<String> second = new ArrayList<>();
        AdEventListener listener = (AdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdEventListener.class}, (proxy, method, args) -> {
                    second.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        new ToponActualAdapter().createInterstitial(listener).loadAd("b26_interstitial", new HashMap<>());
        OptInterstitialTest.idleUntil(() -> second.contains("onAdLoadFailEvent -2009"));

        assertNotNull(interstitial.show(activity, "level_end", null, events));
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(ATAdActivity.class.getName(), screen.getComponent().getClassName());
        OptInterstitialTest.idleUntil(() -> events.heard.contains("closed"));
        assertEquals(List.of("shown", "clicked", "closed"), events.heard);
        interstitial.destroy();

        OptReward reward = new OptReward("topon_rewarded");
        OptInterstitialTest.Events rewardEvents = new OptInterstitialTest.Events();
        reward.loadAd(true, rewardEvents);
        OptInterstitialTest.idleUntil(() -> !rewardEvents.loadEnds.isEmpty());
        assertEquals("b26_rewarded", rewardEvents.loaded.getAdId());
        assertNotNull(reward.show(activity, "level_end", null, rewardEvents));
        OptInterstitialTest.idleUntil(() -> rewardEvents.heard.contains("closed"));
        assertEquals(List.of("shown", "clicked", "reward", "closed"), rewardEvents.heard);
        reward.destroy();

        OptAppOpen appOpen = new OptAppOpen("topon_app_open");
        OptInterstitialTest.Events openEvents = new OptInterstitialTest.Events();
        appOpen.loadAd(true, openEvents);
        OptInterstitialTest.idleUntil(() -> !openEvents.loadEnds.isEmpty());
        assertEquals("b26_app_open", openEvents.loaded.getAdId());
        assertNotNull(appOpen.show(activity, "launch", null, openEvents));
        OptInterstitialTest.idleUntil(() -> openEvents.heard.contains("closed"));
        assertEquals(List.of("shown", "clicked", "closed"), openEvents.heard);
        appOpen.destroy();
    }

    @Test
    public void bannerAndNativeLoadAndShowInTheAppsViews() throws Exception {
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FrameLayout bannerContainer = new FrameLayout(activity);
        FrameLayout nativeContainer = new FrameLayout(activity);
        root.addView(bannerContainer);
        root.addView(nativeContainer);

        OptBanner banner = new OptBanner("topon_banner", OptBannerType.TYPE_BANNER_320_50);
        banner.loadAd(true, events);
        OptInterstitialTest.idleUntil(() -> !events.loadEnds.isEmpty());
        assertEquals("b26_banner", events.loaded.getAdId());
        assertNotNull(banner.show(bannerContainer, "home", null, renderListener));
        OptInterstitialTest.idleUntil(() -> shown.contains("shown b26_banner"));
        ATBannerView bannerView = (ATBannerView) bannerContainer.getChildAt(0);
        bannerView.getChildAt(0).performClick();
        assertEquals(List.of("shown b26_banner", "clicked b26_banner"), shown);
        banner.destroy();

        shown.clear();
        OptNative nativeAd = new OptNative("topon_native");
        OptInterstitialTest.Events nativeEvents = new OptInterstitialTest.Events();
        nativeAd.loadAd(true, nativeEvents);
        OptInterstitialTest.idleUntil(() -> !nativeEvents.loadEnds.isEmpty());
        assertEquals("b26_native", nativeEvents.loaded.getAdId());
        assertEquals(16 / 9d, nativeAd.getNativeRatioBeforeShow(), 0.001);
        assertNotNull(nativeAd.show(nativeContainer, "feed", null, R.layout.native_ad, renderListener));
        OptInterstitialTest.idleUntil(() -> shown.contains("shown b26_native"));
        assertEquals("Ad b26_native", ((TextView) nativeContainer.findViewWithTag("title")).getText().toString());
        nativeContainer.findViewWithTag("call_to_action").performClick();
        assertEquals(List.of("shown b26_native", "clicked b26_native"), shown);
        nativeAd.destroy();
    }

    @Test
    public void bannerDestroyedBeforeItsViewIsAddedLeavesTheContainerEmpty() throws Exception {
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        OptBanner banner = new OptBanner("topon_banner", OptBannerType.TYPE_BANNER_320_50);
        banner.loadAd(true, events);
        OptInterstitialTest.idleUntil(() -> !events.loadEnds.isEmpty());
        assertNotNull(banner.show(container, "home", null, renderListener));
        banner.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
    }

    /**
     * Loads "topon_c2s" with TopOn's auction answering after the AdMob unit has filled (at 2.0), so
     * the custom network's bid is the price of that cached ad; gives the placement once TopOn's
     * auction has ended.
     */
    private OptInterstitial loadC2s(double toponFillEcpm) throws Exception {
        TopOnStandIn.fillEcpm = toponFillEcpm;
        TopOnStandIn.loadDelayMs = 500;
        OptInterstitial c2s = new OptInterstitial("topon_c2s");
        c2s.loadAd(true, events);
        OptInterstitialTest.idleUntil(() -> ShadowLog.getLogsForTag("ATSDK").stream()
                .anyMatch(l -> l.msg.startsWith("placement b26_c2s filled")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("ATSDK").stream().anyMatch(l -> l.msg.equals(
                "C2S bid com.jalvator.ads.adapter.toponCustom.InterstitialAdapter for b26_c2s: 2.0 USD")));
        return c2s;
    }

    @Test
    public void c2sBidOfTheCachedAdmobAdBeatsACheaperTopOnFill() throws Exception {
        OptInterstitial c2s = loadC2s(1.0);
        assertNull(c2s.isReadyPlatform(26));
        assertEquals("ca-app-pub-3940256099942544/1033173726", c2s.isReady().getAdId());
        c2s.destroy();
    }

    /** TopOn's AdMob fill tells no price: the price comes from the SDK's content review estimate. */
    @Test
    public void admobFillInsideTopOnBeatsTheC2SBidAtItsEstimatedPrice() throws Exception {
        OptInterstitial c2s = loadC2s(3.0);
        assertEquals("b26_c2s", c2s.isReady().getAdId());
        assertEquals(2.9859375, c2s.isReadyPlatform(26).getEcpm(), 1e-9);
        c2s.destroy();
    }
}
