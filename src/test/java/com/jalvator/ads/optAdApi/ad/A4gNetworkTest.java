package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.jalvator.ads.adapter.a4g.A4gPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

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

import app.config2.PlatformRegistry;
import network.ConnectedNetworkShadow;

/**
 * Ad Manager ("A4G", platform 28) from the app's start: the asset config registers it beside
 * AdMob, and each of its five formats loads and shows through its Opt* handle over the GMA
 * stand-in's Ad Manager ads, on placements of two A4G units priced 2.0 and 1.0. The interstitial
 * one puts an A4G unit at 3.0 against an AdMob unit at 1.0; the rewarded one is a waterfall whose
 * A4G unit at 3.0 has an empty unit id, so the 2.0 unit loads only once that failure comes back
 * (an unreported one would hold the waterfall for the 20 s load timeout).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class A4gNetworkTest {

    private static final String UNITS = "/21775744923/example/";

    /** What the app hears, for the render (banner, native) shows too. */
    static class Events extends OptInterstitialTest.Events implements OptAdRenderShowListener {
        public void onAdRefresh(OptAdInfo info) {
        }

        public void onAdDelayReady() {
        }
    }

    private final List<IOptAd> handles = new ArrayList<>();

    /** Each test starts a new app: the SDK's singletons of the one before go. */
    @BeforeClass
    @AfterClass
    public static void dropSingletons() {
        OptInterstitialTest.dropSingletons();
        OptRewardTest.dropSingletons();
        OptBannerTest.dropSingletons();
        OptNativeTest.dropSingletons();
    }

    @After
    public void dropAppState() {
        handles.forEach(IOptAd::destroy);
        dropSingletons();
    }

    /** The revenue the SDK has counted from the shown ads' price events, in USD. */
    private static double revenue() {
        return Double.longBitsToDouble(RuntimeEnvironment.getApplication()
                .getSharedPreferences("opt_ad_revenue", Context.MODE_PRIVATE).getLong("total_USD", 0));
    }

    private static FrameLayout container() {
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /**
     * Loads the placement, which must give the A4G unit, then shows it and waits for the last
     * event; gives what the show listener heard.
     */
    private List<String> loadAndShow(IOptAd ad, String unit, String last, Function<Events, Object> show) throws Exception {
        handles.add(ad);
        Events events = new Events();
        ad.loadAd(true, events);
        OptInterstitialTest.idleUntil(() -> !events.loadEnds.isEmpty());
        assertEquals(List.of("STATUS_SUCCESS"), events.loadEnds);
        assertEquals(UNITS + unit, events.loaded.getAdId());
        assertEquals(28, ad.isReady().getPlatformId());

        double before = revenue();
        assertNotNull(show.apply(events));
        OptInterstitialTest.idleUntil(() -> events.heard.contains(last) && revenue() > before);
        // The paid event counts at the stand-in's 1.0 eCPM; it names A4G, so it is no AdMob price.
        assertEquals(before + 0.001, revenue(), 1e-9);
        assertEquals(0, AdmobEcpmUtil.getInstance().getEcpm(UNITS + unit), 0);
        return events.heard;
    }

    private void eachFormatLoadsAndShows() throws Exception {
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        OptInterstitial interstitial = new OptInterstitial("a4g_interstitial");
        assertEquals(List.of("shown", "closed"),
                loadAndShow(interstitial, "interstitial", "closed", e -> interstitial.show(activity, "a4g", null, e)));
        OptReward reward = new OptReward("a4g_rewarded");
        assertEquals(List.of("shown", "reward", "closed"),
                loadAndShow(reward, "rewarded", "closed", e -> reward.show(activity, "a4g", null, e)));
        OptAppOpen appOpen = new OptAppOpen("a4g_app_open");
        assertEquals(List.of("shown", "closed"),
                loadAndShow(appOpen, "app-open", "closed", e -> appOpen.show(activity, "a4g", null, e)));

        OptBanner banner = new OptBanner("a4g_banner", OptBannerType.TYPE_BANNER_320_50);
        FrameLayout bannerBox = container();
        assertEquals(List.of("shown"),
                loadAndShow(banner, "adaptive-banner", "shown", e -> banner.show(bannerBox, "a4g", null, e)));
        assertTrue(bannerBox.getChildAt(0) instanceof AdManagerAdView);

        OptNative nativeAd = new OptNative("a4g_native");
        FrameLayout nativeBox = container();
        assertEquals(List.of("shown"),
                loadAndShow(nativeAd, "native", "shown", e -> nativeAd.show(nativeBox, "a4g", null, R.layout.native_ad, e)));
        assertEquals("Ad " + UNITS + "native", ((TextView) nativeBox.findViewWithTag("title")).getText().toString());

        // Google Mobile Ads started once: by AdMob's platform when it is registered, else by 28's own.
        assertTrue(PlatformRegistry.getInstance().getPlatform(28).isInitSucceed());
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").stream().filter(l -> l.msg.equals("initialize")).count());
    }

    @Test
    public void withAdmobEachFormatShowsAndPlatform28IsInitialisedThroughAdmob() throws Exception {
        assertTrue(PlatformRegistry.getInstance().getPlatform(28) instanceof A4gPlatform);
        eachFormatLoadsAndShows();
        assertTrue(PlatformRegistry.getInstance().getPlatform(4).isInitSucceed());
    }

    @Test
    public void withoutAdmobEachFormatShowsAndPlatform28InitialisesItself() throws Exception {
        // A config whose test-mode list names A4G alone keeps only its platform.
        PlatformRegistry.getInstance().retainPlatforms(List.of(28));
        assertNull(PlatformRegistry.getInstance().getPlatform(4));
        eachFormatLoadsAndShows();
    }
}
