/*
 * Wraps Android calls whose availability depends on the OS version, so callers get one method for
 * touch, velocity, focus, drawable, popup, widget, HTML and clipboard work. Each method reads
 * Build.VERSION.SDK_INT and either calls a helper class marked with the needed API level, or falls
 * back to an older call or a fixed result. Keeping newer calls inside the helpers means they are
 * reached only after the version check passes.
 */
package ui.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wrapper for compatibility apis
 *
 */
public class CompatApi {

    /**
     * Below Nougat the single-argument Html.fromHtml is used and flag is ignored, so the same
     * input can parse differently on older devices.
     */
    public static Spanned fromHtml(String s, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NougatHtmlHelper.fromHtml(s, flag);
        } else {
            return Html.fromHtml(s);
        }
    }

    public static void startTracking(KeyEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            EclairMotionHelper.startTracking(event);
        }
    }

    /**
     * Touch events before Eclair carry one pointer, so index 0 is the only valid answer there;
     * pointerId is not checked.
     */
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            return EclairMotionHelper.findPointerIndex(event, pointerId);
        } else {
            return 0;
        }
    }

    /**
     * Reads only bits packed in the action int. With ACTION_POINTER_INDEX_MASK 0xff00 and shift 8,
     * an action of 0x0105 yields pointer index 1.
     */
    public static int getActionIndex(MotionEvent event) {
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent
                .ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Keeps the low byte, which drops the pointer index: 0x0105 becomes 5, ACTION_POINTER_DOWN.
     */
    public static int getActionMasked(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    public static int getPointerCount(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            return EclairMotionHelper.getPointerCount(event);
        } else {
            return 1;
        }
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            return EclairMotionHelper.getPointerId(event, pointerIndex);
        } else {
            return 0;
        }
    }

    /**
     * Below Eclair pointerIndex is ignored and the single pointer's X is returned; getY behaves
     * the same way.
     */
    public static float getX(MotionEvent event, int pointerIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            return EclairMotionHelper.getX(event, pointerIndex);
        } else {
            return event.getX();
        }
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            return EclairMotionHelper.getY(event, pointerIndex);
        } else {
            return event.getY();
        }
    }

    public static void setPopupElevation(PopupWindow popupWindow, float elevation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopViewHelper.setPopupElevation(popupWindow, elevation);
        }
    }

    public static void setCompoundDrawablesRelative(TextView view, Drawable start,
                                                    Drawable top, Drawable end, Drawable bottom) {
        // Before Jelly Bean MR1 there is no layout direction, so start is passed as left and end
        // as right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            JellyBeanMr1Helper.setCompoundDrawablesRelative(view, start, top, end, bottom);
        } else {
            view.setCompoundDrawables(start, top, end, bottom);
        }
    }

    /**
     * The pre-Donut call has no cap, so maxVelocity is dropped and the velocities are not clamped.
     */
    public static void computeCurrentVelocity(VelocityTracker velocityTracker, int units,
            float maxVelocity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            DonutViewHelper.computeCurrentVelocity(velocityTracker, units, maxVelocity);
        } else {
            velocityTracker.computeCurrentVelocity(units);
        }
    }

    /**
     * Before Froyo the tracker keeps no per-pointer velocity, so pointerId is ignored and the
     * primary pointer's velocity is returned.
     */
    public static float getXVelocity(VelocityTracker velocityTracker, int pointerId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return FroyoVelocityHelper.getXVelocity(velocityTracker, pointerId);
        } else {
            return velocityTracker.getXVelocity();
        }
    }

    public static float getYVelocity(VelocityTracker velocityTracker, int pointerId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return FroyoVelocityHelper.getYVelocity(velocityTracker, pointerId);
        } else {
            return velocityTracker.getYVelocity();
        }
    }

    public static void setMotionEventSplittingEnabled(ViewGroup viewGroup,
            boolean motionEventSplittingEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HoneycombViewHelper.setMotionEventSplitting(viewGroup, motionEventSplittingEnabled);
        }
    }

    /**
     * On Donut and later this walks the whole view tree through View.addFocusables. The older
     * branch only checks this one view, and it ignores direction.
     */
    public static void collectFocusables(View view, ArrayList<View> views, int direction,
            int focusableMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            DonutViewHelper.addFocusables(view, views, direction, focusableMode);
        } else {
            // The view is added only if it is visible, focusable and enabled and, when touch mode
            // is requested, focusable in touch mode. Failing any check leaves views unchanged.
            if (views == null) return;
            if (view.getVisibility() != View.VISIBLE) return;

            if (!view.isFocusable() || !view.isEnabled()) {
                return;
            }
            if ((focusableMode & View.FOCUSABLES_TOUCH_MODE) == View.FOCUSABLES_TOUCH_MODE &&
                    !view.isFocusableInTouchMode()) {
                return;
            }
            
            views.add(view);
        }
    }
    
    /**
     * Adds the focusables of the view; does nothing below Donut.
     */
    public static void addFocusables(View view, ArrayList<View> views, int direction,
            int focusableMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            DonutViewHelper.addFocusables(view, views, direction, focusableMode);
        }

    }

    public static void setBackground(View view, Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            JellyBeanViewHelper.setBackground(view, d);
        } else {
            view.setBackgroundDrawable(d);
        }
    }

    /**
     * Callers must handle null, which is returned before Jelly Bean, where widget options do not
     * exist. appWidgetManager must be an AppWidgetManager, because the helper casts it.
     */
    public static Bundle getAppWidgetOptions(Object appWidgetManager, int widgetId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return JellyBeanViewHelper.getAppWidgetOptions(appWidgetManager, widgetId);
        } else {
            return null;
        }
    }

    /**
     * The older Resources.getDrawable call takes no Context, so the drawable is not resolved
     * against the context's theme.
     */
    public static Drawable getDrawable(Context ctx, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopViewHelper.getDrawable(ctx, id);
        } else {
            return ctx.getResources().getDrawable(id);
        }
    }

    /**
     * Older platforms use the text-only android.text.ClipboardManager.
     */
    public static void copyToClipboard(Context context, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HoneycombViewHelper.copyToClipboard(context, text);
        } else {
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

}
