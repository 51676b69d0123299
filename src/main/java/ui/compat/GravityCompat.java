package ui.compat;

import android.os.Build;
import android.view.Gravity;

/**
 * Helper for accessing features in {@link android.view.Gravity}.
 **/
public final class GravityCompat {
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        // For example, START has the relative flag plus LEFT, so clearing the flag turns START
        // into LEFT and END into RIGHT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return JellyBeanMr1Helper.getAbsoluteGravity(gravity, layoutDirection);
        } else {
            // Ignore the layout direction on older versions.
            return gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
        }
    }
}
