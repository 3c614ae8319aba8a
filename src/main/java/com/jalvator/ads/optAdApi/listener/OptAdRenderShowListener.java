package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdInfo;

/**
 * Show listener of ads rendered into a view: also told of refreshes, and when an ad arrives for a
 * show that found none.
 */
public interface OptAdRenderShowListener extends OptAdShowListener {

    void onAdRefresh(OptAdInfo info);

    void onAdDelayReady();
}
