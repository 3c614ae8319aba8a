package ui;

import android.view.View;

/**
 * View ids made at run time.
 */
public class ViewIds {

    /**
     * An id no other generated view has.
     */
    public static int generateId() {
        return View.generateViewId();
    }
}
