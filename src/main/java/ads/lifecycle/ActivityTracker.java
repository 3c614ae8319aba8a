/*
 * Tracks the app's activities through Android lifecycle callbacks to decide when the app moves
 * between foreground and background and which ad screens are open. init registers the callbacks
 * once per process. After that, each created activity goes onto stacks, and ad-SDK activities are
 * tracked separately, with pauseMap recording whether each matched ad activity is paused. A
 * started-activity counter plus the paused flag drive enterForegroundState and enterBackground,
 * which toggle auto-loading and notify the limit and interstitial managers. recordLoad stores the
 * latest load so that a quick return to the foreground can be reported.
 */
package ads.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdAdmobUIMode;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.helper.OptLoaderHelper;

import ads.limit.LimitManager;
import ads.request.InterstitialCloseManager;
import app.config2.AdConfig2;
import debug.DebugConfig;
import signing.AdEventTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Reached through getInstance as a process-wide singleton; the public constructor still allows
 * separate instances, but initialized is static and shared by all of them.
 */
public class ActivityTracker {
    /**
     * Activities added on create or first resume and removed on destroy; getTopActivity reads the
     * last element, so order is creation order, not visibility.
     */
    public final Stack<Activity> startedActivities = new Stack<>();
    /**
     * Filled only in onActivityCreated, from a narrower prefix list than matchesAdActivity;
     * getTopAdActivity reads its last element.
     */
    public final Stack<Activity> adActivities = new Stack<>();
    /**
     * Holds activities accepted by matchesAdActivity(activity, false), always added and removed
     * together with their pauseMap entry.
     */
    public final Stack<Activity> adActivityStack = new Stack<>();
    /**
     * True for a tracked ad activity that is freshly created or paused, false after it resumes.
     */
    public final HashMap<Activity, Boolean> pauseMap = new HashMap<>();
    public LimitManager loaderManager = new LimitManager();

    /**
     * Wall-clock millis of the last recordLoad, reset to 0 on each foreground entry; with 0 the
     * elapsed time is huge, so no return event fires.
     */
    public long loadStartTime;
    public OptAdInfoInner adInfo;
    public OptAdInfoInner.WrappedInstance adInstance;
    public String placementId;
    public String scene;
    /**
     * Activities started but not yet stopped; clamped at zero in onActivityStopped.
     */
    public int startedCount = 0;
    /**
     * Set false on resume and true on pause; background is entered only when this is true and no
     * activity remains started.
     */
    public boolean paused = true;
    /**
     * True while the app counts as foreground; it keeps each transition from firing twice in a
     * row.
     */
    public boolean started = false;
    public boolean inBackground = false;
    public String packageName;
    /**
     * Weak so a finished activity is not kept alive; null between a pause and the next resume.
     */
    public WeakReference<Activity> resumedActivityRef;
    /**
     * Static, so the callbacks are registered once per process whichever instance calls init.
     */
    public static boolean initialized;

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Recorded at create time, so the top of startedActivities is the newest created
            // activity still alive.
            startedActivities.add(activity);
            String name = activity.getClass().getName();
            // Substring checks on the fully qualified class name, so any class under these
            // packages matches.
            if (name.contains("com.applovin")
                    || name.contains("com.mbridge.msdk")
                    || name.contains("com.facebook.ads")
                    || name.contains("sg.bigo.ads.")
                    || name.contains("com.google.android.gms.ads.AdActivity")) {
                adActivities.add(activity);
            }

            if (DebugConfig.debug) {
                AdLog.d("framework", "onActivityCreated: " + activity.getClass().getName());
            }

            // With preCreated false the com.google.android.gms.ads prefix also counts; a new ad
            // activity starts marked paused until it resumes.
            if (matchesAdActivity(activity, false)) {
                adActivityStack.add(activity);
                pauseMap.put(activity, true);
            }
        }

        public void onActivityStarted(Activity activity) {
            // Counted before the filter, so filtered activities still hold the count above zero
            // and delay the background transition.
            startedCount++;

            // Activities listed in the config filter never trigger the foreground transition
            // themselves.
            if (!shouldFilterForeground(activity)) {
                // Only the first qualifying start after a background transition fires
                // enterForegroundState; starting a second activity while already foreground does
                // nothing.
                if (!started) {
                    started = true;

                    if (DebugConfig.debug) {
                        AdLog.d("framework", "进前台");
                    }
                    enterForegroundState(activity);
                }
            }

            // Applied on both start and resume; the method returns early below Android 15 and for
            // every class except the gms AdActivity.
            applyAdActivityInsets(activity);
        }

        public void onActivityResumed(Activity activity) {
            paused = false;
            // Covers activities whose create was not seen, for example ones created before init
            // registered the callbacks, and the contains check avoids duplicates.
            if (!startedActivities.contains(activity)) {
                startedActivities.add(activity);
            }
            if (matchesAdActivity(activity, false)) {
                pauseMap.put(activity, false);
                if (DebugConfig.debug) {
                    AdLog.d("framework", "onActivityResumed:" + activity.getClass().getName() + "_pauseMap:" + pauseMap.get(activity));
                }
            }

            if (resumedActivityRef != null) {
                resumedActivityRef.clear();
                resumedActivityRef = null;
            }

            // Replaces the earlier reference, which was cleared just above, so only the newest
            // resumed activity is held.
            resumedActivityRef = new WeakReference<>(activity);

            applyAdActivityInsets(activity);
        }

        public void onActivityPaused(Activity activity) {
            // Android pauses an activity before stopping it, so the background check in
            // onActivityStopped sees paused as true.
            paused = true;
            if (resumedActivityRef != null) {
                resumedActivityRef.clear();
            }
            if (matchesAdActivity(activity, false)) {
                pauseMap.put(activity, true);
                if (DebugConfig.debug) {
                    AdLog.d("framework", "onActivityPaused:" + activity.getClass().getName() + "_pauseMap:" + pauseMap.get(activity));
                }
            }
            // Stays null until the next resume, so no activity counts as resumed in between.
            resumedActivityRef = null;
        }

        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Stops without a matching start, such as an activity started before init, would
            // otherwise drive the count negative, and startedCount == 0 would later be missed.
            if (startedCount < 0) {
                startedCount = 0;
            }

            // Example: going from A to B pauses A, starts B (count 2), resumes B (paused false),
            // then stops A (count 1), so nothing happens; pressing Home pauses and stops B, count
            // 0 with paused true, so the app enters background.
            if (startedCount == 0) {
                if (started && paused) {
                    started = false;
                    if (DebugConfig.debug) {
                        AdLog.d("framework", "退后台");
                    }
                    enterBackground();
                }
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        // Drops the activity from all four collections, so the singleton does not keep destroyed
        // activities reachable.
        public void onActivityDestroyed(Activity activity) {
            startedActivities.remove(activity);
            adActivities.remove(activity);
            adActivityStack.remove(activity);
            pauseMap.remove(activity);
            if (DebugConfig.debug) {
                AdLog.d("framework", "onActivityDestroyed:" + activity.getClass().getName() + "_pauseMap:" + pauseMap.get(activity));
            }
        }

        // Called before onCreate; on Android 15 and above it hides only the navigation bar for
        // matched ad activities, and preCreated true leaves gms ads activities to
        // applyAdActivityInsets.
        @Override
        public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                if (matchesAdActivity(activity, true)) {
                    WindowInsetsController insetsController =
                            activity.getWindow().getDecorView().getWindowInsetsController();
                    // The decor view may not yet provide a controller this early, hence the null
                    // check.
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.navigationBars());
                    }
                }
            }
        }
    };

    /**
     * Initialization-on-demand holder: the JVM creates instance lazily and thread-safely the first
     * time InstanceHolder is touched.
     */
    public static class InstanceHolder {
        public static final ActivityTracker instance = new ActivityTracker();

        public static ActivityTracker get2() {
            return instance;
        }
    }

    public static ActivityTracker getInstance() {

        return InstanceHolder.get2();
    }

    public ActivityTracker() {
    }

    /**
     * Null-safe; getCurrentAdActivityStack uses it to leave these activities out of its result.
     */
    public final boolean isApplovinAdActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getName();
        return name.contains("com.applovin.adview")
                || name.contains("com.applovin.mediation.ads");
    }

    public boolean hasStarted() {
        return started;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Double-checked on the static flag: the unlocked read skips the lock after success, and the
     * read inside the lock stops two threads from both registering. When no Application can be
     * found, or an exception is printed, the flag stays false, so a later call can try again.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        synchronized (ActivityTracker.class) {
            if (initialized) {
                return;
            }

            try {
                Application application;
                // Accepts an Application directly or derives one from getApplicationContext, for
                // example when handed an Activity.
                if (context instanceof Application) {
                    application = (Application) context;
                } else {
                    Context appCtx = context.getApplicationContext();
                    if (appCtx instanceof Application) {
                        application = (Application) appCtx;
                    } else {
                        application = null;
                    }
                }
                if (application == null) {
                    return;
                }
                packageName = context.getPackageName();
                application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
                initialized = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when the activity, the config or the filter list is missing or empty, so
     * nothing is filtered by default; entries match as substrings of the class name, so an entry
     * "Splash" matches any class whose name contains it.
     */
    public final boolean shouldFilterForeground(Activity activity) {
        OptAdSdkConfig config = AdConfig2.getInstance().getSdkConfig();
        if (activity == null || config == null) {
            return false;
        }
        List<String> fList = config.getFilterForegroundActivity();
        if (fList == null || fList.isEmpty()) {
            return false;
        }

        for (String name : fList) {
            if (activity.getClass().getName().contains(name)) {
                if (DebugConfig.debug) {
                    AdLog.d("framework", "前后台被过滤：" + activity.getClass().getName());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reached only when the last started activity stops while paused; auto-loaders stop only if
     * the config flag is set, but loaderManager is notified either way.
     */
    public final void enterBackground() {
        inBackground = true;
        if (AdConfig2.getInstance().getSdkConfig() != null && AdConfig2.getInstance().getSdkConfig().isDisableAutoLoadInBackground()) {
            if (DebugConfig.debug) {
                AdLog.d("framework", "退后台，stopAllAutoLoader");
            }
            OptLoaderHelper.stopAllAutoLoader();
        }

        loaderManager.onBackground();
    }

    /**
     * Reports a foreground return only within 5000 ms of the last recordLoad: a load recorded at
     * 10000 and a return at 13000 give 3000, which is tracked, while a return at 16000 gives 6000,
     * which is not.
     */
    public final void enterForegroundState(Activity activity) {
        inBackground = false;
        long duration = System.currentTimeMillis() - loadStartTime;
        if (duration < 5000L) {
            AdEventTracker.trackForegroundReturn(adInfo, placementId, adInstance, duration, scene);
        }

        // Cleared so one recordLoad produces at most one return event.
        loadStartTime = 0L;
        if (AdConfig2.getInstance().getSdkConfig() != null && AdConfig2.getInstance().getSdkConfig().isDisableAutoLoadInBackground()) {
            if (DebugConfig.debug) {
                AdLog.d("framework", "进前台，startAllAutoLoader");
            }
            OptLoaderHelper.startAllAutoLoader();
        }

        loaderManager.onForeground();
        InterstitialCloseManager.onResumeForeground();
    }

    /**
     * Overwrites the previous record; only the newest load is compared with the next foreground
     * entry.
     */
    public void recordLoad(OptAdInfoInner optAdInfo, String placeId,
                           OptAdInfoInner.WrappedInstance instance, String scene) {
        loadStartTime = System.currentTimeMillis();
        placementId = placeId;
        adInfo = optAdInfo;
        adInstance = instance;
        this.scene = scene;
    }

    /**
     * Uses an exact class-name match, unlike the substring checks elsewhere, and acts only when
     * the configured AdMob UI mode asks to hide the system bars.
     */
    public final void applyAdActivityInsets(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }

        // AdMob 广告页按配置隐藏系统栏
        if ("com.google.android.gms.ads.AdActivity".equals(activity.getClass().getName())) {
            if (AdConfig2.getInstance().getAdmobUIMode() != OptAdAdmobUIMode.HIDE_SYSTEM_BAR) {
                return;
            }

            // Window.getInsetsController can return null, so the method gives up quietly rather
            // than failing.
            WindowInsetsController controller = activity.getWindow().getInsetsController();
            if (controller == null) {
                return;
            }

            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
        }
    }

    /**
     * Returns null when the stack is empty or if any Throwable is raised while reading it.
     */
    public Activity getTopActivity() {
        Activity activity = null;
        try {
            if (!startedActivities.empty()) {
                activity = startedActivities.lastElement();
            }
        } catch (Throwable ignored) {
        }

        return activity;
    }

    public Activity getTopAdActivity() {
        Activity activity = null;
        try {
            if (!adActivities.empty()) {
                activity = adActivities.lastElement();
            }
        } catch (Throwable ignored) {
        }

        return activity;
    }

    /**
     * Returns null when no ad activity is tracked or pauseMap is empty. Otherwise it returns a new
     * stack, in creation order, of tracked ad activities currently marked paused, minus those
     * isApplovinAdActivity accepts; with one paused and one resumed ad activity the result has one
     * element, and it may be empty, so callers must handle both null and empty.
     */
    public Stack<Activity> getCurrentAdActivityStack() {
        try {
            if (adActivityStack.empty()) {
                return null;
            }
            if (pauseMap.isEmpty()) {
                if (DebugConfig.debug) {
                    AdLog.d("framework", "getCurrentAdActivityStack: pauseAdMap is null");
                }
                return null;
            }
            Stack<Activity> stack = new Stack<>();
            for (int i = 0; i < adActivityStack.size(); i++) {
                Activity activity = adActivityStack.get(i);
                if (pauseMap.containsKey(activity)) {

                    if (Boolean.TRUE.equals(pauseMap.get(activity)) && !isApplovinAdActivity(activity)) {
                        stack.add(activity);
                    }
                }
            }
            return stack;
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Matches class-name substrings against a fixed list of ad SDK packages; preCreated true drops
     * only the com.google.android.gms.ads entry, and a null activity throws.
     */
    public final boolean matchesAdActivity(Activity activity, boolean preCreated) {
        String name = activity.getClass().getName();
        return (name.contains("com.google.android.gms.ads") && !preCreated)
                || name.contains("com.facebook.ads")
                || name.contains("com.bytedance.sdk.openadsdk.activity")
                || name.contains("com.anythink.basead.ui")
                || name.contains("com.anythink.expressad.reward.player")
                || name.contains("sg.bigo.ads.api")
                || name.contains("com.mbridge.msdk.activity")
                || name.contains("com.mbridge.msdk.reward.player")
                || name.contains("com.tradplus.ads.mgr.interstitial.views")
                || name.contains("com.vungle.ads.internal.ui")
                || name.contains("com.applovin.adview")
                || name.contains("com.unity3d.services.ads.adunit")
                || name.contains("com.inmobi.ads.rendering")
                || name.contains("com.yandex.mobile.ads.common")
                || name.contains("com.chartboost.sdk")
                || name.contains("com.chartboost_helium.sdk")
                || name.contains("com.amazon.aps.ads.activity")
                || name.contains("com.appnext.ads.interstitial")
                || name.contains("com.appnext.ads.fullscreen")
                || name.contains("com.ironsource.sdk.controller")
                || name.contains("com.explorestack.iab")
                || name.contains("com.jalvator.ads.adapter.kwai.nativead")
                || name.contains("com.my.target.common")
                || name.contains("com.smaato.sdk")
                || name.contains("com.startapp.sdk")
                || name.contains("com.tapjoy.TJAdUnitActivity")
                || name.contains("com.tapjoy.TJContentActivity")
                || name.contains("com.fyber.inneractive.sdk.activities");
    }

}
