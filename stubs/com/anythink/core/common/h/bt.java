// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): its ad-source
// ("unit group") information, under the short class name the tree imports. The tree reads its
// eCPM only by reflection on obfuscated fields, which the stand-in does not have.
package com.anythink.core.common.h;

public class bt {
}
