package listeners;

import adload.AdLoadListener2;

/**
 * The load listener of a banner ad, also told when the banner is prepared.
 */
public interface AdEventListener extends AdLoadListener2 {

    void onAdPrepare(int cmd, String info);
}
