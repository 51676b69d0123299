package ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;

/**
 *
 * An implementation of view helper methods that are available on Donut or greater versions of the Android SDK.
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
class DonutViewHelper {
    /**
     * units is the time base, so 1000 gives pixels per second. Results are capped at maxVelocity.
     */
    static void computeCurrentVelocity(
            VelocityTracker velocityTracker, int units, float maxVelocity) {
        velocityTracker.computeCurrentVelocity(units, maxVelocity);
    }

    /**
     * Appends to views and keeps any entries already there.
     */
    static void addFocusables(View view, ArrayList<View> views, int direction, int focusableMode) {
        view.addFocusables(views, direction, focusableMode);
    }
}
