package com.jalvator.ads.optActualAd.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.adapter.admob.AdMobActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.valneren.verse.KinjMainActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import adapters.AdapterRegistry;
import adload.AdLoadListener2;
import app.config2.AdConfig2;
import app.config2.PlatformRegistry;
import app.config2.RemoteConfigManager;
import callback.AdPlatformInitListener;
import platform.AdError2;
import state.LoadState;

/**
 * AdMob rewarded ads loaded and shown through ActualAdRewarded as the loaders do it, after the
 * app's start: the SDK's AdMob platform, its adapter from AdapterRegistry, the GMA stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActualAdRewardedTest {

    /** What the manager-side listener hears: each call's name, with the error code of a failure. */
    private final List<String> managerEvents = new ArrayList<>();
    private final List<String> showEvents = new ArrayList<>();

    private final AdLoadListener2 managerListener = (AdLoadListener2) Proxy.newProxyInstance(
            AdLoadListener2.class.getClassLoader(), new Class<?>[]{AdLoadListener2.class}, (proxy, method, args) -> {
                boolean failure = method.getName().equals("onAdLoadFail") || method.getName().equals("onAdShowFail");
                managerEvents.add(method.getName() + (failure ? " " + args[3] : ""));
                return null;
            });

    private final OptAdShowListener showListener = new OptAdShowListener() {
        @Override
        public void onAdShowSuccess(OptAdInfo info) {
            showEvents.add("shown");
        }

        @Override
        public void onAdShowFailed(OptAdInfo info, OptAdError error) {
            showEvents.add("failed");
        }

        @Override
        public void onAdReward(OptAdInfo info, int amount) {
            showEvents.add("reward " + amount);
        }

        @Override
        public void onAdClicked(OptAdInfo info) {
            showEvents.add("clicked");
        }

        @Override
        public void onAdClose(OptAdInfo info) {
            showEvents.add("closed");
        }

        @Override
        public void onAdmobPingBack(OptAdInfo info) {
            showEvents.add("paid " + info.getEcpm());
        }
    };

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The device is online, and AdMob's platform is initialised as a loader does before a load. */
    @Before
    public void initAdmob() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);

        AdPlatform admob = PlatformRegistry.getInstance().getPlatform(4);
        admob.init(new AdPlatformInitListener() {
            @Override
            public void onInitSuccess(int platform) {
            }

            @Override
            public void onInitFailure(int platform, @NonNull AdError2 error) {
            }
        });
        idleUntil(admob::isInitSucceed);
        assertTrue(AdapterRegistry.getAdapter(4) instanceof AdMobActualAdAdapter);
    }

    /** Each test starts a new app: the SDK's singletons of the one before go. */
    @BeforeClass
    @AfterClass
    public static void dropSingletons() {
        AdConfig2.instance = null;
        RemoteConfigManager.instance = null;
        PlatformRegistry.instance = null;
    }

    @After
    public void dropAppState() {
        dropSingletons();
    }

    /** Loads the first AdMob unit of the rewarded placement, under adId when one is given. */
    private ActualAdRewarded load(String adId) throws Exception {
        OptAdInfoInner unit = RemoteConfigManager.getInstance()
                .getPlacementRule(RuntimeEnvironment.getApplication(), "rewarded_main").getGroups().get(0).getAdList().get(0);
        ActualAdRewarded ad = new ActualAdRewarded(unit.getPlatformId(), adId == null ? unit.getAdId() : adId, managerListener);
        ad.setRequestInfo(0, "request", "rewarded_main", unit);
        ad.load(new HashMap<>());
        idleUntil(() -> ad.loadState != LoadState.LOAD_PENDING);
        return ad;
    }

    @Test
    public void loadsThenShowsWithRewardAndClose() throws Exception {
        ActualAdRewarded ad = load(null);
        assertTrue(ad.isLoadSuccess());
        assertEquals(List.of("onEcpmLoaded", "onAdLoad"), managerEvents);

        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        assertNotNull(ad.show(activity, showListener));
        idleUntil(() -> showEvents.contains("closed"));
        assertEquals(List.of("shown", "paid 1.0", "reward 1", "closed"), showEvents);
        assertEquals(List.of("onAdShown", "onAdEvent", "onAdRewarded", "onAdClosed"), managerEvents.subList(2, 6));
    }

    @Test
    public void emptyUnitFailsTheLoad() throws Exception {
        ActualAdRewarded ad = load("");
        assertEquals(LoadState.LOAD_FAILED, ad.loadState);
        assertEquals(List.of("onAdLoadFail -1001"), managerEvents);
    }

    @Test
    public void expiredAdIsNotShown() throws Exception {
        ActualAdRewarded ad = load(null);
        ad.loadTime -= ad.cacheTimeoutMs;
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        assertNull(ad.show(activity, showListener));
        assertEquals("onAdShowFail " + OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode(), managerEvents.get(managerEvents.size() - 1));
        assertEquals(List.of("failed"), showEvents);
        assertNull(ad.rewardedAd);
    }
}
