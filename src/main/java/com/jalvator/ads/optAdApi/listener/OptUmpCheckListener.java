package com.jalvator.ads.optAdApi.listener;

/**
 * Result of a UMP consent check or privacy-options form.
 */
public interface OptUmpCheckListener {

    void onShowDialog();

    void onFirebaseReport(boolean adStorageAllowed);

    void onFinishCheck(int code);
}
