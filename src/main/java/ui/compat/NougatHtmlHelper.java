package ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Provides implementation from Android Nougat for html
 */
@TargetApi(Build.VERSION_CODES.N)
class NougatHtmlHelper {
    /**
     * flags selects paragraph handling, e.g. Html.FROM_HTML_MODE_LEGACY.
     */
    static Spanned fromHtml(String s, int flags) {
        return Html.fromHtml(s, flags);
    }
}
