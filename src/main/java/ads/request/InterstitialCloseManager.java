/*
 * Finishes the activities of a showing interstitial ad once three conditions all hold: 30 seconds
 * have passed since onAdShowing, a click has been registered (2 seconds after onAdClicked), and
 * the app has come back to the foreground. All state lives in static fields shared by every call.
 * onAdShowing clears the old state, stores the ad, sets pendingClose and schedules the 30 s timer
 * on a main-thread Handler. onAdClicked and onResumeForeground act only while pendingClose is
 * true. Each event sets its flag and then calls checkAndClose, so whichever condition arrives last
 * triggers the close.
 */
package ads.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdWrapperBase;

import java.util.Stack;

import app.config2.AdConfig2;
import ads.lifecycle.ActivityTracker;
import debug.DebugConfig;

/**
 * 插页广告关闭管理器
 */
public class InterstitialCloseManager {

    // 当前插页广告
    public static AdWrapperBase currentAd;

    // 是否开始计时，用于统计插页广告展示时长
    public static boolean pendingClose;

    // 主线程Handler，用于延时任务
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 安装类是否点击
     */
    public static boolean hadClickAd;

    public static boolean isHadClickAd() {
        return hadClickAd;
    }

    /**
     * Returns the value just passed in, not the previous one.
     */
    public static boolean setHadClickAd(boolean hadClickAd) {
        InterstitialCloseManager.hadClickAd = hadClickAd;
        return hadClickAd;
    }

    public static AdWrapperBase getCurrentAd() {
        return currentAd;
    }

    /**
     * 插页是否展示超过30s
     */
    public static boolean hadExceedLimitTime;
    public static boolean isHadExceedLimitTime() {
        return hadExceedLimitTime;
    }

    public static boolean setHadExceedLimitTime(boolean hadExceedLimitTime) {
        InterstitialCloseManager.hadExceedLimitTime = hadExceedLimitTime;
        return hadExceedLimitTime;
    }

    /**
     * 是不是变成前台
     */
    public static boolean changeBecomeForeground;

    /**
     * There is no setter; only onResumeForeground sets this to true, and only reset clears it.
     */
    public static boolean isChangeBecomeForeground() {
        return changeBecomeForeground;
    }

    public static void checkAndClose(){
        closeStackedActivities();
    }

    public static void closeStackedActivities() {
        if (!AdConfig2.getInstance().isEnabled()) return;
        // The order of arrival does not matter, because every event re-checks all three flags.
        // Example: show at 0 s, click at 5 s (flag set at 7 s), foreground at 10 s fails on the
        // time flag; at 30 s the timer sets it and this check passes.
        if(hadExceedLimitTime && hadClickAd && changeBecomeForeground){
            // 把所有激活的页面都给销毁
            Stack<Activity> currentAdActivityStack = ActivityTracker.getInstance().getCurrentAdActivityStack();
            if(DebugConfig.enabled){AdLog.d("third","[InterstitialCloseByCondition [插页] checkCloseCondition 需要关闭的页面数量" + (currentAdActivityStack != null ? currentAdActivityStack.size() : 0));}
            // Nothing is finished and reportClose is not called when the tracker has no stack or
            // an empty one.
            if(currentAdActivityStack != null && !currentAdActivityStack.empty()){
                // Iterates over a copy, so the loop is not affected if the tracker's stack changes
                // while activities finish.
                Stack<Activity> copyStack = new Stack<>();
                copyStack.addAll(currentAdActivityStack);
                // Walks from the top of the stack down, finishing the most recently pushed
                // activity first.
                for(int i = copyStack.size() - 1; i >= 0; i--){
                    Activity activity = copyStack.get(i);
                    if(DebugConfig.enabled){AdLog.d("third","[InterstitialCloseByCondition [插页] 关闭页面 " + activity.getClass().getSimpleName());}
                    activity.finish();
                }
                copyStack.clear();

                // Reported once, after all activities are finished, and only if an ad was recorded
                // by onAdShowing.
                if(currentAd != null) currentAd.reportClose();
            }
        }
    }

    public static void reset(){
        if (!AdConfig2.getInstance().isEnabled()) return;
        currentAd = null;
        pendingClose = false;
        // Removes every pending runnable on this handler: the 30 s timer and any delayed click. A
        // click from an earlier show therefore cannot mark the next ad as clicked.
        mainHandler.removeCallbacksAndMessages(null);
        hadExceedLimitTime = false;
        hadClickAd = false;
        changeBecomeForeground = false;
    }

    /**
     * A new show starts: the state of the interstitial shown before (its timers, click and
     * foreground return) is dropped.
     */
    public static void onShowStart() {
        // Like reset, this does nothing when AdConfig2 is disabled.
        reset();
    }

    /**
     * App回到前台
     */
    public static void onResumeForeground() {
        if (!AdConfig2.getInstance().isEnabled()) return;
        // Foreground returns that come before any show, or after a reset, are ignored and do not
        // set the flag.
        if (!pendingClose) return;
        changeBecomeForeground = true;
        if(DebugConfig.enabled){AdLog.d("third","[InterstitialCloseByCondition [插页] " + (currentAd != null ? currentAd.getClass().getSimpleName() : "") +" 回到前台触发 mHadExceedLimitTime:" + hadExceedLimitTime + " mHadClickAd:" + hadClickAd + " mChangeBecomeForeground:" + changeBecomeForeground);}
        checkAndClose();
    }

    /**
     * 广告点击
     */
    public static void onAdClicked() {
        if (!AdConfig2.getInstance().isEnabled()) return;
        if (!pendingClose) return;
        // 延迟2秒后执行
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms after the click; a reset within that window removes this runnable,
                // so the click is never recorded.
                setHadClickAd(true);
                if(DebugConfig.enabled){AdLog.d("third","[InterstitialCloseByCondition [插页] " + (getCurrentAd() != null ? getCurrentAd().getClass().getSimpleName() : "") +" 广告点击触发 mHadExceedLimitTime:" + isHadExceedLimitTime() + " mHadClickAd:" + isHadClickAd() + " mChangeBecomeForeground:" + isChangeBecomeForeground());}
                // 点击、超时、回到前台都满足时关闭
                checkAndClose();
            }
        }, 2000);
    }

    // 广告展示
    public static void onAdShowing(AdWrapperBase adWrapperBase){
        if (!AdConfig2.getInstance().isEnabled()) return;
        // 置空变量
        reset();
        // 记录当前广告
        currentAd = adWrapperBase;
        // 开始计时统计广告展示时长
        pendingClose = true;
        mainHandler.removeCallbacksAndMessages(null);
        // 30 * 1000 ms gives 30 seconds after the show. A later onAdShowing replaces this timer
        // with a new one.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 展示时长超过30s
                setHadExceedLimitTime(true);
                if(DebugConfig.enabled){AdLog.d("third","[InterstitialCloseByCondition [插页] " + (getCurrentAd() != null ? getCurrentAd().getClass().getSimpleName() : "") +" 超过30s触发 mHadExceedLimitTime:" + isHadExceedLimitTime() + " mHadClickAd:" + isHadClickAd() + " mChangeBecomeForeground:" + isChangeBecomeForeground());}
                // 点击、超时、回到前台都满足时关闭
                checkAndClose();
            }
        },30 * 1000);
    }

}
