// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): a frame of
// native campaigns; this stand-in loads no frames.
package com.mbridge.msdk.out;

public class Frame {
}
