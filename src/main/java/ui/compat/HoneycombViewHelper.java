/*
 * Holds the Honeycomb-level view and clipboard calls that CompatApi reaches only after checking
 * for API 11 or later. Each method makes one framework call, except the clipboard copy, which
 * builds a plain-text clip.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * An implementation of view helper methods that are available on Honeycomb or greater versions of
 * the Android SDK.
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HoneycombViewHelper {
    static void setMotionEventSplitting(ViewGroup viewGroup,
            boolean motionEventSplittingEnabled) {
        viewGroup.setMotionEventSplittingEnabled(motionEventSplittingEnabled);
    }

    static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    static void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable the copy is skipped silently, and the caller
        // gets no sign that it failed.
        if (clipboard != null) {
            // A null label is passed; only the text is meant to be copied.
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        }
    }
}
