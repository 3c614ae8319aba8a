/*
 * Polls ConsentManager on the running thread in 500 ms steps until the consent form has loaded,
 * consent turns out not to be required, or the waited time reaches timeoutMs. Whatever the
 * outcome, it then posts a TimeoutCheckTask through TaskExecutor. That task reads this object's
 * public fields to make the final decision, so the loop itself never reports a result to the
 * listener.
 */
package consent2;

import android.app.Activity;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.listener.OptUmpCheckListener;

import executor.TaskExecutor;

import debug.DebugConfig;

public class ConsentWaitTask implements Runnable {
    public final long timeoutMs;
    public final ConsentManager consentManager;
    public final OptUmpCheckListener listener;
    public final Activity activity;

    public ConsentWaitTask(long timeoutMs, ConsentManager consentManager, OptUmpCheckListener listener, Activity activity) {
        this.timeoutMs = timeoutMs;
        this.consentManager = consentManager;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Waited milliseconds, counted in 500 ms steps after each sleep. With timeoutMs 1200 the
        // loop sleeps three times and stops at 1500, so the wait can run up to 499 ms past the
        // limit. A timeoutMs of zero or less skips the loop entirely.
        int sleep = 0;

        // Poll every 500 ms until the form is available or not needed, or the wait time is used up
        while (sleep < timeoutMs) {
            try {
                double sleepTime = 500;
                Thread.sleep((long) sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The step is counted even when the sleep was interrupted, so the loop still ends.
            sleep += 500;
            if (!consentManager.isConsentInfoUpdated()) {
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "checkUmp " + sleep + "ms, waiting for Consent Info Update");
                }
                continue;
            }


            if (!consentManager.isConsentRequired()) {
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "checkUmp " + sleep + "ms, wait over, no need load form");
                }
                break;
            }


            if (consentManager.isConsentFormLoaded()) {
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "checkUmp " + sleep + "ms, wait over, form is available");
                }
                break;
            } else {
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "checkUmp " + sleep + "ms, waiting for Form Available");
                }
            }
        }

        // Reached after every break and after the timeout, so each wait posts exactly one
        // TimeoutCheckTask.
        TaskExecutor.getInstance().post(new TimeoutCheckTask(ConsentWaitTask.this));
    }
}
