// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): the base of a
// custom network's native adapter.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
