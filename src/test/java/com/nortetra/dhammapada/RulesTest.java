/*
 * Checks the pieces the app builds on, mostly without the UI: parsing of a verse line, per-chapter
 * verse numbering, diacritic stripping, the four-field verse selector, per-chapter favourite bit
 * masks and the clamping of the text-size seek bar. Only the favourite test launches the main
 * activity, and the seek-bar test builds its own SettingsActivity.
 */
package com.nortetra.dhammapada;

import android.preference.Preference;
import android.widget.SeekBar;

import com.nortetra.dhammapada.e.Verse;
import com.nortetra.dhammapada.e.VerseSelector;
import com.nortetra.widget.SeekBarPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that reading, favourites, search, notes and settings rest on. */
public class RulesTest extends AppTestCase {

    @Test
    public void verseLinesGiveNumberSpanTextAndPali() {
        // The number is read up to the first full stop, "|" becomes a line break, and a range such
        // as 5-6 gives a span of 2.
        Verse pair = new Verse("5-6.One line|and the next", "5-6.Pāli|line");
        assertEquals("5-6", pair.number);
        assertEquals(2, pair.span);
        assertEquals("One line\nand the next", pair.text);
        assertEquals("Pāli\nline", pair.pali);
        // Only the first full stop ends the number; a later one stays in the text.
        Verse single = new Verse("7.Text. With a stop", "7.x");
        assertEquals(1, single.span);
        assertEquals("Text. With a stop", single.text);
    }

    @Test
    public void chapterLabelsCountFromOneAndFollowSpans() {
        List<Verse> verses = ResourceUtils.loadVerses(RuntimeEnvironment.getApplication(), 2);
        assertEquals(12, verses.size());
        // Chapter 2 opens at book verse 22, so row 6 (its seventh verse) is 21 + 7 = 28 and is
        // paired with 29. In-chapter labels count from 1, and the pair makes the last row, index
        // 11, verse 13 of the chapter and verse 34 of the book.
        assertEquals("6", verses.get(5).numberInChapter);
        assertEquals("7-8", verses.get(6).numberInChapter);
        assertEquals("28-29", verses.get(6).number);
        assertEquals("13", verses.get(11).numberInChapter);
        assertEquals("34", verses.get(11).number);
        // The verse field holds the row index within the chapter, not the printed verse number.
        assertEquals(6, verses.get(6).verse);
        assertEquals(2, verses.get(6).chapter);
    }

    @Test
    public void stripDiacriticsKeepsLengthAndOtherLetters() {
        // Each marked letter maps to one plain letter, so the lengths match, while the space, the
        // "x" and unmarked capitals pass through unchanged.
        assertEquals("aiumnnntdl x", ResourceUtils.stripDiacritics("āīūṃṅñṇṭḍḷ x"));
        assertEquals("Saddha", ResourceUtils.stripDiacritics("Saddhā"));
    }

    @Test
    public void selectorMarksVersesAndStarAllowsEvery() {
        // The fields split on "|": first the marked chapter_verse pairs, then the allowed pairs or
        // "*" for every verse, then a label, then the detail that is shown as the note.
        VerseSelector all = new VerseSelector("1_2,3_14|*|Word|<b>Word</b>: note");
        assertTrue(all.isMarked(1, 2));
        assertTrue(all.isMarked(3, 14));
        assertFalse(all.isMarked(1, 3));
        assertTrue(all.isAllowed(9, 9));
        assertEquals("Word", all.label);
        assertEquals("<b>Word</b>: note", all.detail);
        // An empty first field marks nothing, and an empty second field allows nothing.
        VerseSelector some = new VerseSelector("|2_5|Word|x");
        assertFalse(some.isMarked(2, 5));
        assertTrue(some.isAllowed(2, 5));
        assertFalse(some.isAllowed(2, 6));
        assertFalse(new VerseSelector("1_2||Word|x").isAllowed(1, 2));
    }

    @Test
    public void favouriteBitsAreKeptPerChapter() {
        launch();
        activity.setFavorite(2, 3, true);
        activity.setFavorite(2, 40, true);
        assertTrue(activity.isFavorite(2, 3));
        assertFalse(activity.isFavorite(3, 3));
        // A chapter's favourites are one long with bit v set for row v, so row 40 fits; a chapter
        // with no favourites reads 0.
        assertEquals((1L << 3) | (1L << 40), SettingsActivity.getFavorite(activity, 2));
        assertEquals(0, SettingsActivity.getFavorite(activity, 3));
        activity.setFavorite(2, 3, false);
        assertEquals(1L << 40, SettingsActivity.getFavorite(activity, 2));
        assertTrue(MainActivity.hasChapterFavorites(2));
        assertFalse(MainActivity.hasChapterFavorites(3));
    }

    @Test
    public void seekBarKeepsTheValueWithinItsMinAndMax() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SeekBarPreference preference = (SeekBarPreference) settings.findPreference("verse_text_size");
        final List<Object> values = new ArrayList<>();
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference p, Object value) {
                values.add(value);
                return true;
            }
        });
        SeekBar bar = new SeekBar(settings);
        for (int progress : new int[] {0, 7, 30, 45}) {
            preference.onProgressChanged(bar, progress, true);
        }
        // Each value is progress plus 10, capped at 40: 0 gives 10, 7 gives 17, and both 30 and 45
        // give 40. The listener receives the capped value, and that value is what gets stored.
        assertEquals(List.of(10, 17, 40, 40), values);
        assertEquals(40, SettingsActivity.getVerseTextSize(settings));
    }
}
