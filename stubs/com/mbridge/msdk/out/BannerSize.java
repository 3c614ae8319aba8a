// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): the size
// of a banner: a medium rectangle (300x250), a standard banner (320x50) or the size given.
package com.mbridge.msdk.out;

public class BannerSize {

    public static final int MEDIUM_TYPE = 2;
    public static final int STANDARD_TYPE = 4;

    private final int type;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.height = height;
    }

    /** In dp. */
    public int getHeight() {
        switch (type) {
            case MEDIUM_TYPE:
                return 250;
            case STANDARD_TYPE:
                return 50;
            default:
                return height;
        }
    }
}
