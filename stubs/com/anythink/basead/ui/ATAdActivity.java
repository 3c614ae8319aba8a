// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): the screen its
// full-screen ads show on (declared in the manifest).
package com.anythink.basead.ui;

import android.app.Activity;

public class ATAdActivity extends Activity {
}
