package ui.compat;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * An implementation of view helper methods that are available on Jelly Bean or greater
 * versions of the Android SDK.
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class JellyBeanViewHelper {
    static boolean getFitsSystemWindows(View view) {
        return view.getFitsSystemWindows();
    }

    static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Takes Object, so the caller's signature needs no AppWidgetManager type. Any other object
     * fails the cast with ClassCastException.
     */
    static Bundle getAppWidgetOptions(Object appWidgetManager, int widgetId) {
        AppWidgetManager manager = (AppWidgetManager) appWidgetManager;
        return manager.getAppWidgetOptions(widgetId);
    }
}
