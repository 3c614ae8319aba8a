package com.jalvator.ads.optAdApi.renderview;

/**
 * What a show call returns for the shown ad.
 */
public interface IRenderView {

    void destroy();

    boolean forceClose();
}
