package ui.compat;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * An implementation of view helper methods that are available on Jelly Bean MR1 or greater
 * versions of the Android SDK.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class JellyBeanMr1Helper {

    /**
     * Resolves the START and END bits against layoutDirection into LEFT or RIGHT.
     */
    static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }

    /**
     * Start and end follow the view's layout direction, so in a right-to-left layout start is
     * drawn on the right.
     */
    static void setCompoundDrawablesRelative(TextView view,
            Drawable start, Drawable top, Drawable end,
            Drawable bottom) {
        view.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
