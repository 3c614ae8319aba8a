/*
 * Makes the final decision once a ConsentWaitTask has finished waiting, repeating the checks of
 * UmpHelper.checkUmp against whatever state the wait left. If ads can be requested it reports 201,
 * and a finishing or destroyed activity gives -207. A loaded form is shown. Otherwise -205 or -206
 * tells whether consent info had at least been updated.
 */
package consent2;

import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

public class TimeoutCheckTask implements Runnable {
    /**
     * Supplies the manager, listener and activity; the wait's timeout is not read here.
     */
    public final ConsentWaitTask parent;

    public TimeoutCheckTask(ConsentWaitTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        boolean canRequestAds = parent.consentManager.canRequestAds2();
        if (canRequestAds) {
            UmpHelper.finishCheck(201, parent.listener);
            return;
        }

        if (parent.activity.isFinishing() || parent.activity.isDestroyed()) {
            UmpHelper.finishCheck(-207, parent.listener);
            return;
        }

        if (parent.consentManager.isConsentFormLoaded()) {
            UmpHelper.showConsentForm(parent.consentManager, parent.activity, parent.listener);
        } else {
            if (parent.consentManager.isConsentInfoUpdated()) {
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "Form is not Available after timeout");
                }
                UmpHelper.finishCheck(-205, parent.listener);
            } else {
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "consent info is not updated after timeout");
                }
                UmpHelper.finishCheck(-206, parent.listener);
            }
        }
    }
}
