// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): the base of a
// custom network's splash adapter.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    public abstract void show(Activity activity, ViewGroup container);
}
