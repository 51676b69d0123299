/*
 * Exercises the search dialog and its result list. It covers input gating, case-insensitive and
 * literal matching, bold highlighting, Pāli matching while Pāli is shown, and opening a result.
 * Expected counts come from versesWith, which scans all 26 chapters separately from the app's
 * search, and boldParts reads the highlighting back from a result row's spans. Counts are read
 * only after idle() and awaitTasks() have both returned.
 */
package com.nortetra.dhammapada;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetra.dhammapada.e.Verse;
import com.nortetra.dhammapada.en_buddharakkhita.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search. */
public class SearchTest extends AppTestCase {

    /**
     * Taps the search button and returns the dialog it opened.
     */
    private AlertDialog openDialog() {
        click(R.id.buttonSearch);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** How many verses of the book hold the text, ignoring case. */
    private static int versesWith(String query, boolean pali) {
        Context context = RuntimeEnvironment.getApplication();
        int n = 0;
        for (int chapter = 1; chapter <= 26; chapter++) {
            for (Verse verse : ResourceUtils.loadVerses(context, chapter)) {
                // Pāli is compared with its diacritics stripped, so the query "nanena" finds
                // "ñāṇena".
                String text = pali ? ResourceUtils.stripDiacritics(verse.pali) : verse.text;
                // Only the verse side is lower-cased, so callers must pass the query in lower
                // case.
                if (text.toLowerCase(Locale.US).contains(query)) n++;
            }
        }
        return n;
    }

    /** The parts of a result row's verse text that are shown in bold. */
    private static List<String> boldParts(View row) {
        Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.tvVerse)).getText();
        List<String> parts = new ArrayList<>();
        // Only spans whose style is BOLD are collected; any other StyleSpan on the row is ignored.
        for (StyleSpan span : shown.getSpans(0, shown.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                parts.add(shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString());
            }
        }
        return parts;
    }

    @Test
    public void searchFindsVersesHighlightsAndOpensThem() throws Exception {
        launch();
        AlertDialog dialog = openDialog();
        EditText input = dialog.findViewById(R.id.input_text);
        input.setText("ri");
        // A two-letter query leaves OK disabled, while "RIVER" enables it, and its upper case
        // still matches the lower-case count below.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        input.setText("RIVER");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        awaitTasks();

        assertEquals(1, shownPage());
        ListView results = view(R.id.listViewResult);
        int expected = versesWith("river", false);
        // The bounds make sure the expected count is neither zero nor most of the book.
        assertTrue(expected > 0 && expected < 300);
        assertEquals(expected, results.getCount());
        View row = shownRow(results, 0);
        List<String> bold = boldParts(row);
        assertFalse(bold.isEmpty());
        // Every bold run equals the lower-case match, so only the matched letters are highlighted.
        for (String part : bold) assertEquals("river", part);

        View star = row.findViewById(R.id.imageViewUnfavorite);
        star.performClick();
        Verse first = (Verse) results.getAdapter().getItem(0);
        // Tapping a row's star makes that result's verse a favourite.
        assertTrue(activity.isFavorite(first.chapter, first.verse));

        tapRow(results, 0);
        assertEquals(5, shownPage());
        assertEquals(first.number, text(R.id.textViewVerseNumber));

        click(R.id.textViewChapterTitle2);
        click(R.id.buttonSearch);
        // Returning to search from a verse shows the earlier result list with the same count.
        assertEquals(1, shownPage());
        assertEquals(expected, results.getCount());
    }

    @Test
    public void paliIsSearchedOnlyWhileShownAndNoMatchIsSaid() throws Exception {
        launch();
        // A query with diacritics matches the same verses as its stripped form does against
        // stripped Pāli.
        search("ñāṇena");
        int expected = versesWith("nanena", true);
        assertTrue(expected > 0);
        assertEquals(expected, ((ListView) view(R.id.listViewResult)).getCount());

        preferences().putBoolean("verse_show_pali", false).commit();
        launch();
        search("nanena");
        // The activity is relaunched so it reads the new setting; with Pāli hidden, a word found
        // only in Pāli finds nothing, and the empty-result text is shown.
        assertEquals(0, ((ListView) view(R.id.listViewResult)).getCount());
        assertEquals(activity.getString(R.string.no_results), text(R.id.textViewEmptyResult));
        assertEquals(View.VISIBLE, view(R.id.textViewEmptyResult).getVisibility());
    }

    @Test
    public void queryIsMatchedAsLiteralText() throws Exception {
        launch();
        search("and.the");
        // The dot is taken literally, not as a pattern matching any letter, so "and.the" finds no
        // verse.
        assertEquals(0, ((ListView) view(R.id.listViewResult)).getCount());
        search("lake.");
        assertEquals(versesWith("lake.", false), ((ListView) view(R.id.listViewResult)).getCount());
        // Only the literal text is shown in bold, so "ne " is not.
        search("ne.");
        assertEquals(Arrays.asList("ne."), boldParts(shownRow(view(R.id.listViewResult), 0)));
    }
}
