package ui.compat;

import android.annotation.TargetApi;
import android.text.Html;
import android.text.Spanned;

/**
 * Provides implementation from Android Nougat for html
 */
@TargetApi(24)
class NougatHtmlHelper {
    /**
     * flags selects paragraph handling, e.g. Html.FROM_HTML_MODE_LEGACY.
     */
    static Spanned fromHtml(String s, int flags) {
        return Html.fromHtml(s, flags);
    }
}
