/*
 * Runs event reporting and a repeating register report. startReport gives ReportScheduler an
 * uploader that turns each batch of JSON event records into one signed body and posts it. The
 * uploader reports success only when the server answers with code 0. Either outcome of the
 * scheduler then calls doRegister, and the success path also sets the registered flag. doRegister
 * reports the register event and, while registerRunning is still false, starts a loop in which
 * scheduleRegister and registerDelayed keep queuing each other. The registered flag controls
 * flushReport and onAppForeground; when not registered, onAppForeground stores a preference so
 * that a later forced doRegister still reports.
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalvator.ads.admanager.log.AdLog;

import ads.lifecycle.AdExecutor;

import events.report.EventRecord;
import events.report.EventUploader;

import app.AppContext;

import network.NetworkUtils;
import common.PrefsUtil;

import debug.DebugConfig;

import scheduler.ReportScheduler;

import signing.AdEventTracker;
import signing.HttpClient;
import signing.ReportCache;
import signing.SignedRequest;

import http.HttpCallback;

import java.io.IOException;
import java.util.Collection;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Singleton that holds the guard for the register loop and the flag recording that the scheduler
 * reported success.
 */
public class AppRegisterManager {

    /**
     * Flipped to true by the first doRegister whose compareAndSet succeeds, so a second register
     * loop is not started.
     */
    public final AtomicBoolean registerRunning = new AtomicBoolean(false);
    /**
     * Set to true only in the scheduler's onSuccess callback. Until then, flushReport does nothing
     * and onAppForeground defers the register report.
     */
    public boolean registered = false;

    public AppRegisterManager() {
    }

    public static volatile AppRegisterManager instance;

    /**
     * 获取单例实例
     *
     * @return AppRegisterManager 实例
     */
    public static AppRegisterManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked fast path see a fully built
        // instance, and the lock ensures that only one instance is created.
        if (instance == null) {
            synchronized (AppRegisterManager.class) {
                if (instance == null) {
                    instance = new AppRegisterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化上报系统
     */
    public void startReport(Context c, boolean isCanReupload, boolean isForceReport) {
        // The application context is the one captured by the scheduler callbacks and the delayed
        // register tasks, so no Activity is held by them.
        Context appContext = c.getApplicationContext();
        // Both scheduler outcomes end in doRegister, so registering goes ahead even when the
        // scheduler reports an error.
        ReportScheduler.start(appContext, isCanReupload, 5, new ReportScheduler.Callback() {
            @Override
            public void onError() {
                doRegister(appContext, isCanReupload, isForceReport);
            }

            @Override
            public void onSuccess() {
                registered = true;
                doRegister(appContext, isCanReupload, isForceReport);
            }
        }, new EventUploader() {
            @Override
            public boolean isAvailable() {
                return NetworkUtils.isNetworkAvailable();
            }

            @Override
            public String buildRequestBody(Collection<EventRecord> batch, UploadCallback callback) {
                JsonArray jsonArray = new JsonArray();
                String data;
                try {
                    for (EventRecord record : batch) {
                        // Null records and records with empty data are skipped. Data that is not a
                        // JSON object makes parsing throw, so the catch returns null and nothing
                        // is posted for that batch.
                        if (record != null && !TextUtils.isEmpty(record.data)) {
                            jsonArray.add(JsonParser.parseString(record.data).getAsJsonObject());
                        }
                    }

                    SignedRequest signedRequest = new SignedRequest();
                    data = signedRequest.serializeData(jsonArray);

                    if (DebugConfig.enabled) {
                        AdLog.d("report", "开始上报: " + data);
                    }
                    HttpClient.postReport(data, AppContext.getInstance().getAppKey(), new HttpCallback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            if (DebugConfig.enabled) {
                                AdLog.d("report", "上报失败: " + e.toString());
                            }
                            callback.onUploadError(batch, e);
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, Response response) throws IOException {
                            ResponseBody body = response.body();
                            if (body != null) {
                                try {
                                    String json = body.string();
                                    JSONObject obj = new JSONObject(json);
                                    int code = obj.getInt("code");
                                    if (code == 0) {
                                        if (DebugConfig.enabled) {
                                            AdLog.d("report", "上报成功");
                                        }
                                        callback.onUploadSuccess(batch);
                                        // Returning here keeps the shared failure path below from
                                        // also reporting this batch as an error.
                                        return;
                                    } else {
                                        if (DebugConfig.enabled) {
                                            AdLog.d("report", "上报失败，code：" + code + "json:" + json);
                                        }
                                    }
                                } catch (Throwable ignore) {
                                    ignore.printStackTrace();
                                }
                            }
                            if (DebugConfig.enabled) {
                                AdLog.d("report", "上报失败，异常");
                            }
                            callback.onUploadError(batch, new Exception());
                        }
                    });
                } catch (Exception e) {
                    data = null;
                }
                return data;
            }
        });
    }

    public final void doRegister(Context context, boolean reuploadCache, boolean isForceReport) {
        AdEventTracker.setRegisterEnabled(true);
        AdConfig2.getInstance().reset();
        // When isForceReport is false, the register event is always reported. When it is true, the
        // event is reported only if onAppForeground earlier stored the pending flag.
        if (!isForceReport || PrefsUtil.getBoolean(context, "key_need_report_register", false)) {
            AdEventTracker.reportRegister(context);
        }
        // The compareAndSet lets only one caller initialise the tracker and start the loop, even
        // if the scheduler calls back more than once.
        if (registerRunning.compareAndSet(false, true)) {
            AdEventTracker.initTracker(context);
            scheduleRegister(context, reuploadCache);
        }
    }

    /**
     * Runs on AdExecutor: it re-initialises the tracker and then schedules the next run, so each
     * run queues the one after it.
     */
    public final void registerDelayed(Context context, boolean reuploadCache) {
        AdEventTracker.initTracker(context);
        scheduleRegister(context, reuploadCache);
    }

    public boolean isRegistered() {
        return registered;
    }

    public void flushReport() {
        if (registered) {
            ReportCache.flush();
        }
    }

    /**
     * When not yet registered, or when context is null, the report is deferred by storing a flag
     * that doRegister reads when isForceReport is true.
     */
    public void onAppForeground(Context context) {
        if (registered && context != null) {
            AdEventTracker.reportRegister(context.getApplicationContext());
        } else {
            PrefsUtil.putBoolean(context, "key_need_report_register", true);
        }
    }

    /**
     * 计划注册任务
     */
    public final void scheduleRegister(Context context, boolean reuploadCache) {
        // Example: if reuploadCache is true, the delay is 1 minute. Otherwise nextInt(60) gives 0
        // to 59, so the delay falls between 60 and 119 minutes; a draw of 15 gives 75.
        long delayMinutes = reuploadCache ? 1 : 60 + new Random().nextInt(60);
        AdExecutor.schedule(() -> registerDelayed(context, reuploadCache), delayMinutes, TimeUnit.MINUTES);
    }
}
