package com.jalvator.ads.optAdApi.ad;

/**
 * A placement handle whose ads are shown in a view of the app.
 */
public interface IOptAdRender extends IOptAd {
}
