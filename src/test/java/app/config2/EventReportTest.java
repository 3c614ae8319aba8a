package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.jalvator.ads.optAdApi.ad.OptReward;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import events.report.EventRecord;
import events.report.EventReporter;
import events.report.ReportExecutor;
import network.ConnectedNetworkShadow;
import server.AdServer;
import signing.AdEventTracker;
import signing.HttpClient;

/**
 * The register and batched event reports from the app's start against the stand-in server:
 * register at once, batches of five (or after 120 s), a server error, no network.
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
        dropSingletons();
        server.stop();
        newServer();
    }

    /** The reports of the app before finish; then its SDK singletons and report queue go. */
    private static void dropSingletons() throws InterruptedException {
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
}
