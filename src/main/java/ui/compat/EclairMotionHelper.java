/*
 * Calls the KeyEvent and MotionEvent methods added in Eclair, one call each, for CompatApi to use
 * after its version check. Because they live in a class marked for that API level, older devices
 * never reach these calls.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
class EclairMotionHelper {
    static void startTracking(KeyEvent event) {
        event.startTracking();
    }

    /**
     * Returns -1 when the event has no pointer with this id.
     */
    static int findPointerIndex(MotionEvent motionEvent, int pointerId) {
        return motionEvent.findPointerIndex(pointerId);
    }

    static int getPointerCount(MotionEvent motionEvent) {
        return motionEvent.getPointerCount();
    }

    static int getPointerId(MotionEvent motionEvent, int i) {
        return motionEvent.getPointerId(i);
    }

    static float getX(MotionEvent motionEvent, int pointerIndex) {
        return motionEvent.getX(pointerIndex);
    }

    static float getY(MotionEvent motionEvent, int pointerIndex) {
        return motionEvent.getY(pointerIndex);
    }
}
