package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.ad.OptNative;
import com.jalvator.ads.optAdApi.ad.OptNativeTest;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;
import com.jalvator.ads.optAdApi.ad.OptReward;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;

import java.io.File;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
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

import admob.AdmobNativeAdapter;
import app.ads.AdSdkBridge;
import app.ads.ConfigConsts;
import app.config.ConfigManager;
import app.storage.MmkvStore;
import collector.AdCollectorHolder;
import collector.AdType;
import collector.PlatformType;
import events.report.EventRecord;
import events.report.EventReporter;
import events.report.ReportExecutor;
import network.ConnectedNetworkShadow;
import server.AdServer;
import signing.AdEventTracker;
import signing.HttpClient;

/**
 * The register and batched event reports from the app's start against the stand-in server:
 * register at once, batches of five (or after 120 s), a server error, no network; the creative
 * of an ad collected by the server's collection rules, and those rules kept for six hours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class EventReportTest {

    private static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        dropSingletons();
        newServer();
    }

    /** Each test's app reports to a server of its own. */
    private static void newServer() throws Exception {
        server = new AdServer(0, new File("stubs/server/data")).start();
        System.setProperty("verse.serverUrl", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("verse.serverUrl");
    }

    @After
    public void dropAppState() throws Exception {
        awaitCollectionStart();
        dropSingletons();
        server.stop();
        newServer();
    }

    /** The reports of the app before finish; then its SDK singletons and report queue go. */
    private static void dropSingletons() throws Exception {
        for (int i = 0; i < 1000 && (ReportExecutor.executor.getActiveCount() > 0
                || HttpClient.getClient().dispatcher().runningCallsCount() > 0); i++) {
            Thread.sleep(10);
        }
        AdConfig2.instance = null;
        RemoteConfigManager.instance = null;
        PlatformRegistry.instance = null;
        AppRegisterManager.instance = null;
        AdEventTracker.registerEnabled = false;
        EventReporter reporter = EventReporter.getInstance();
        reporter.database = null;
        reporter.uploader = null;
        reporter.pendingEvents.clear();
        reporter.uploadBatch.clear();
        reporter.uploading.set(false);
        reporter.lastUploadTime = 0;
        OptNativeTest.dropSingletons();
        dropCollectionRules();
        staticField(MmkvStore.class, "instance").set(null, null);
    }

    private static Field staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The collection forgets the rules it holds in memory (its store stays) and starts anew. */
    private static void dropCollectionRules() throws Exception {
        ((AtomicBoolean) staticField(ConfigManager.class, "initialized").get(null)).set(false);
        staticField(ConfigManager.class, "config").set(null, null);
        staticField(ConfigManager.class, "rulesConfig").set(null, null);
        ConfigConsts.INSTANCE.getInitialized().set(false);
    }

    /** The collection's start, as the app's start makes it, once its rules are loaded or fetched. */
    private static void awaitCollectionStart() throws Exception {
        AtomicBoolean started = (AtomicBoolean) staticField(ConfigManager.class, "initialized").get(null);
        idleUntil(started::get);
    }

    private static long rulesFetchTime() {
        return MmkvStore.INSTANCE.getLong("ldYUbEBsqPJeY5LZ4Bf3", 0L);
    }

    /** A listener that hears nothing. */
    private static <T> T deaf(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> null));
    }

    /** The creative report (its content decoded) whose content has the value under the key, or null. */
    private static JsonObject creativeOf(String key, String value) {
        return sent("ad_creative_content").stream()
                .map(e -> JsonParser.parseString(new String(Base64.getDecoder().decode(e.get("con").getAsString()), StandardCharsets.UTF_8))
                        .getAsJsonObject())
                .filter(c -> c.has(key) && c.get(key).getAsString().equals(value))
                .findFirst().orElse(null);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<JsonObject> sent(String event) {
        return server.getReports().stream().flatMap(a -> a.asList().stream()).map(JsonElement::getAsJsonObject)
                .filter(e -> e.get("event").getAsString().equals(event)).collect(Collectors.toList());
    }

    private static List<EventRecord> rows() {
        return EventReporter.getInstance().database.queryAll();
    }

    /** The start's register and tracker launch have reached the server and left the store. */
    private static void awaitStartReports() throws InterruptedException {
        idleUntil(() -> sent("register").size() == 1 && sent("interact_launch").size() == 1 && rows().isEmpty()
                && !EventReporter.getInstance().uploading.get());
    }

    private static void trackFiveEvents() {
        for (int i = 0; i < 5; i++) {
            AdEventTracker.trackEvent("rewarded_main", "level_end", 4);
        }
    }

    private static JsonArray lastReport() {
        List<JsonArray> reports = server.getReports();
        return reports.get(reports.size() - 1);
    }

    @Test
    public void registerIsSentAtStartAndAgainWhenTheAppAsks() throws Exception {
        awaitStartReports();
        assertEquals("1001", sent("register").get(0).get("ad_app_id").getAsString());

        AdConfig2.getInstance().reportRegister(RuntimeEnvironment.getApplication());
        idleUntil(() -> sent("register").size() == 2 && rows().isEmpty());
    }

    @Test
    public void fiveEventsOr120SecondsMakeOneSignedBatch() throws Exception {
        awaitStartReports();
        int before = server.getReports().size();
        trackFiveEvents();
        idleUntil(() -> server.getReports().size() == before + 1 && rows().isEmpty());
        assertEquals(5, lastReport().size());
        assertEquals(5, sent("should_show").size());

        AdEventTracker.trackEvent("rewarded_main", "level_end", 4);
        Thread.sleep(200);
        assertEquals(before + 1, server.getReports().size());
        EventReporter.getInstance().lastUploadTime = System.currentTimeMillis() - 120001;
        AdEventTracker.trackEvent("rewarded_main", "level_end", 4);
        idleUntil(() -> server.getReports().size() == before + 2 && rows().isEmpty());
        assertEquals(2, lastReport().size());
    }

    @Test
    public void rowsStayOnServerErrorAndAreSentAgainLater() throws Exception {
        awaitStartReports();
        int before = server.getReports().size();
        server.setReportFailing(true);
        trackFiveEvents();
        EventReporter reporter = EventReporter.getInstance();
        idleUntil(() -> reporter.uploadBatch.size() == 5 && !reporter.uploading.get());
        assertEquals(5, rows().size());
        assertEquals(before, server.getReports().size());

        server.setReportFailing(false);
        AdEventTracker.trackEvent("rewarded_main", "level_end", 4);
        idleUntil(() -> rows().size() == 6);
        AdConfig2.getInstance().reportImmediately();
        idleUntil(() -> server.getReports().size() == before + 1 && rows().size() == 1);
        assertEquals(5, lastReport().size());
    }

    @Test
    public void aLoadSendsOneLoadStartPerInstanceLoad() throws Exception {
        awaitStartReports();
        OptReward reward = new OptReward("rewarded_main");
        List<OptStatus> ends = new ArrayList<>();
        reward.loadAd(false, new OptAdLoadListener() {
            public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
                ends.add(status);
            }

            public void onAdLoadFirst(OptAdInfo info) {
            }

            public void cannotConcurrencyLoadByPlacementIsLoading() {
            }
        });
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return !ends.isEmpty();
        });
        AdConfig2.getInstance().reportImmediately();
        idleUntil(() -> rows().isEmpty() && !EventReporter.getInstance().uploading.get());
        reward.destroy();
        // Each load of an instance sends its start (no status yet) once, and its result.
        List<JsonObject> loads = sent("instance_request_status");
        long starts = loads.stream().filter(e -> !e.has("status")).count();
        assertTrue(starts > 0);
        assertEquals(loads.size() - starts, starts);
    }

    @Test
    public void nothingIsSentWithoutNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitStartReports();
        int before = server.getReports().size();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        trackFiveEvents();
        AdConfig2.getInstance().reportRegister(app);
        AdConfig2.getInstance().reportImmediately();
        idleUntil(() -> rows().size() == 6 && ReportExecutor.executor.getActiveCount() == 0
                && ReportExecutor.executor.getQueue().isEmpty());
        assertEquals(before, server.getReports().size());
    }

    @Test
    public void nativeAdCreativeIsCollectedByTheServersRulesAndReported() throws Exception {
        awaitCollectionStart();
        assertEquals(List.of(3), ConfigManager.INSTANCE.getConfig().admob().adTypes());
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        OptNative placement = new OptNative("native_main");
        placement.loadAd(true, deaf(OptAdLoadListener.class));
        // The stand-in network answers after a delay on the main looper's clock.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return placement.getAvailableCacheNum() > 0;
        });
        ActualAdNative shown = (ActualAdNative) placement.show(container, "feed", null, R.layout.native_ad,
                deaf(OptAdRenderShowListener.class));
        NativeAd ad = ((AdmobNativeAdapter) shown.nativeAd).nativeAd;
        String responseId = ad.getResponseInfo().getResponseId();
        placement.destroy();

        idleUntil(() -> {
            AdConfig2.getInstance().reportImmediately();
            return creativeOf("responseId", responseId) != null;
        });
        assertEquals(ad.getHeadline(), creativeOf("responseId", responseId).get("title").getAsString());
        assertEquals(ad.getBody(), creativeOf("responseId", responseId).get("desc").getAsString());
        // A type the rules leave out, and an object not AdMob's (though it has a headline), give nothing.
        assertNull(AdCollectorHolder.INSTANCE.collect(ad, PlatformType.PLATFORM_ADMOB, AdType.TYPE_REWARD));
        Object notAdmobs = new Object() {
            public String getHeadline() {
                return "Not AdMob's";
            }
        };
        assertNull(AdCollectorHolder.INSTANCE.collect(notAdmobs, PlatformType.PLATFORM_ADMOB, AdType.TYPE_NATIVE));
    }

    @Test
    public void toponAndTradplusNativeCreativesAreCollectedByTheServersRules() throws Exception {
        awaitCollectionStart();
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        // TradPlus's native is collected once loaded (from the SDK's ad cache), TopOn's once shown.
        OptNative tradplus = new OptNative("tradplus_native");
        OptNative topon = new OptNative("topon_native");
        tradplus.loadAd(true, deaf(OptAdLoadListener.class));
        topon.loadAd(true, deaf(OptAdLoadListener.class));
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return tradplus.getAvailableCacheNum() > 0 && topon.getAvailableCacheNum() > 0;
        });
        topon.show(new FrameLayout(activity), "feed", null, R.layout.native_ad, deaf(OptAdRenderShowListener.class));
        idleUntil(() -> {
            AdConfig2.getInstance().reportImmediately();
            return creativeOf("title", "Ad b26_native") != null && creativeOf("title", "Ad tradplus-native-2203") != null;
        });
        assertEquals("An ad of placement b26_native", creativeOf("title", "Ad b26_native").get("desc").getAsString());
        assertEquals("Test ad of tradplus-native-2203",
                creativeOf("title", "Ad tradplus-native-2203").get("desc").getAsString());
        tradplus.destroy();
        topon.destroy();
    }

    @Test
    public void collectionRulesAreKeptSixHoursThenFetchedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitCollectionStart();
        long fetched = rulesFetchTime();
        assertTrue(fetched > 0);

        // A start within six hours takes the stored rules: the server is not needed.
        server.stop();
        dropCollectionRules();
        AdSdkBridge.INSTANCE.init(app);
        awaitCollectionStart();
        assertNotNull(ConfigManager.INSTANCE.getConfig().admob());
        assertEquals(fetched, rulesFetchTime());

        // Six hours on, the start asks the server again.
        newServer();
        MmkvStore.INSTANCE.putLong("ldYUbEBsqPJeY5LZ4Bf3", fetched - 21_600_001L);
        dropCollectionRules();
        AdSdkBridge.INSTANCE.init(app);
        awaitCollectionStart();
        assertTrue(rulesFetchTime() >= fetched);
    }
}
