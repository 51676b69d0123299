package ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.VelocityTracker;

/**
 * An implementation of view helper methods that are available on Froyo or greater versions of the Android SDK.
 *
 */
@TargetApi(Build.VERSION_CODES.FROYO)
class FroyoVelocityHelper {
    /**
     * Reads the velocity from the last computeCurrentVelocity call for one pointer id, not a
     * pointer index.
     */
    public static float getXVelocity(VelocityTracker velocityTracker, int pointerId) {
        return velocityTracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker velocityTracker, int pointerId) {
        return velocityTracker.getYVelocity(pointerId);
    }
}
