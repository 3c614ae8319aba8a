// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): currencies of
// a C2S bid.
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        USD
    }
}
