package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.jalvator.ads.adapter.admob.AdMobAdPlatform;
import com.jalvator.ads.optActualAd.impl.AdPlatform;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import callback.AdPlatformInitListener;
import platform.AdError2;
import server.AdServer;
import store.ConfigStore;

/**
 * The ad SDK's start (KinjApplication) against the stand-in ad server: asset config, then the
 * server's config stored with the app version; AdMob's platform init; code 10004; server down.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {

    private static AdServer server;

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
    }

    /** Each test starts a new app: the SDK's singletons of the one before go. */
    @After
    public void dropAppState() {
        dropSingletons();
    }

    private static void dropSingletons() {
        AdConfig2.instance = null;
        RemoteConfigManager.instance = null;
        PlatformRegistry.instance = null;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void awaitConfigRequest() throws InterruptedException {
        idleUntil(() -> !RemoteConfigManager.getInstance().loading.get());
    }

    private static long ruleId() {
        return RemoteConfigManager.getInstance().getPlacementRule(RuntimeEnvironment.getApplication(), "rewarded_main").getRuleId();
    }

    @Test
    public void startReadsAssetConfigThenStoresServerConfigWithVersion() throws Exception {
        RemoteConfigManager rcm = RemoteConfigManager.getInstance();
        assertTrue(AdConfig2.getInstance().isInitialized());
        assertEquals(1, rcm.getAdConfig().getRule("rewarded_main", null).getAdExtraInfo().getLocalConfig());
        assertEquals(1, ruleId());

        awaitConfigRequest();
        assertEquals(11, ruleId());
        assertEquals(0, rcm.getAdConfig().getRule("rewarded_main", null).getAdExtraInfo().getLocalConfig());
        assertEquals("1.0", ConfigStore.getLastVersion());
        assertEquals(19, ConfigStore.getCachedConfig().getAdConfigData().getPlacements().size());
        assertTrue(PlatformRegistry.getInstance().getPlatform(4) instanceof AdMobAdPlatform);
    }

    @Test
    public void admobPlatformInitialisesOnceForTwoLoads() throws Exception {
        awaitConfigRequest();
        AdPlatform admob = PlatformRegistry.getInstance().getPlatform(4);
        CountDownLatch succeeded = new CountDownLatch(2);
        AdPlatformInitListener listener = new AdPlatformInitListener() {
            @Override
            public void onInitSuccess(int platform) {
                succeeded.countDown();
            }

            @Override
            public void onInitFailure(int platform, @NonNull AdError2 error) {
            }
        };
        admob.init(listener);
        admob.init(listener);

        assertTrue(succeeded.await(5, TimeUnit.SECONDS));
        assertTrue(admob.isInitSucceed());
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").stream().filter(l -> l.msg.equals("initialize")).count());
    }

    @Test
    public void code10004LeavesConfigAndFetchesAgainWithinFiveMinutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitConfigRequest();
        AdConfig2.getInstance().getSettings().setAppId("1002");
        ConfigStore.setLastFetchTime(0);

        ruleId();
        awaitConfigRequest();
        long dueIn = ConfigStore.getLastFetchTime() + 10800000 - System.currentTimeMillis();
        assertTrue("due in " + dueIn, dueIn > 50000 && dueIn <= 300000);
        assertFalse(RemoteConfigManager.getInstance().shouldRefreshConfig(app));
        assertEquals(11, ruleId());
    }

    @Test
    public void storedConfigStandsWhenServerIsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitConfigRequest();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("verse.serverUrl", "http://127.0.0.1:" + closedPort);
        try {
            RemoteConfigManager.instance = null;
            PlatformRegistry.instance = null;
            ConfigStore.setLastFetchTime(0);
            AdConfig2.getInstance().loadConfig("1001", "google_play", null, null, "ad_config.json", false, null, null);
            assertTrue(RemoteConfigManager.getInstance().loading.get());
            awaitConfigRequest();
            assertEquals(11, ruleId());
            assertEquals(0, ConfigStore.getLastFetchTime());
            assertTrue(PlatformRegistry.getInstance().getPlatform(4) instanceof AdMobAdPlatform);
        } finally {
            System.setProperty("verse.serverUrl", server.getUrl());
        }
    }
}
