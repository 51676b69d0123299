package ui.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * An implementation of view helper methods that are available on Lollipop or greater versions of
 * the Android SDK.
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopViewHelper {
    /**
     * Elevation is in pixels and sets the shadow depth under the popup.
     */
    static void setPopupElevation(PopupWindow popupWindow, float elevation) {
        popupWindow.setElevation(elevation);
    }

    static float getElevation(View view) {
        return view.getElevation();
    }

    static void setViewElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    /**
     * Resolves theme attributes with this context's theme, unlike the Resources.getDrawable
     * fallback in CompatApi.
     */
    static Drawable getDrawable(Context ctx, int id) {
        return ctx.getDrawable(id);
    }
}
