/*
 * Drives the main activity through the chapter list, a chapter's verse list and a single verse,
 * and checks what each page shows and where each step, title tap and Back key lands. Each test
 * starts the activity with launch and then moves with the shared helpers, reading the page back
 * through shownPage(). A launcher start shows page 3, openChapter shows page 4 and openVerse shows
 * page 5. The last test starts from an intent whose extras name the chapter, verse, page and back
 * page to restore.
 */
package com.nortetra.dhammapada;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetra.dhammapada.en_buddharakkhita.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A chapter, a verse, and a start that restores them. */
public class ReadingTest extends AppTestCase {

    @Test
    public void chapterShowsItsVersesAndSteps() {
        launch();
        openChapter(1);
        assertEquals(4, shownPage());
        assertTrue(text(R.id.tvTitle2).contains("Morning"));
        ListView verses = view(R.id.listViewVerse);
        // Chapter 1 spans verses 1-21 but has 20 rows, because verses 5 and 6 share one row; that
        // row is index 4 and is labelled "5-6".
        assertEquals(20, verses.getCount());
        View row = verses.getAdapter().getView(4, null, verses);
        assertEquals("5-6", ((TextView) row.findViewById(R.id.tvVerseNumber)).getText().toString());
        // The row text is the label, a full stop and a non-breaking space, then the verse text.
        assertEquals("5-6.\u00a0" + ResourceUtils.loadVerses(activity, 1).get(4).text,
                ((TextView) row.findViewById(R.id.tvVerse)).getText().toString());
        // The unfavourite star is shown because no favourite is set in this run.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewUnfavorite).getVisibility());
        assertFalse(view(R.id.buttonPrevChapter).isEnabled());

        click(R.id.buttonNextChapter);
        assertTrue(text(R.id.tvTitle2).contains("Rivers"));
        // The same ListView is reused, and after the step it holds chapter 2's 12 rows.
        assertEquals(12, verses.getCount());
        assertTrue(view(R.id.buttonPrevChapter).isEnabled());
        click(R.id.buttonPrevChapter);
        assertTrue(text(R.id.tvTitle2).contains("Morning"));

        click(R.id.buttonBackToChapter);
        assertEquals(3, shownPage());
        openChapter(26);
        assertEquals(41, verses.getCount());
        assertFalse(view(R.id.buttonNextChapter).isEnabled());
        click(R.id.tvTitle2);
        assertEquals(3, shownPage());
        openChapter(3);
        // Back from a chapter's verse list returns to the chapter list without finishing the
        // activity.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(3, shownPage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void verseShowsItsPageAndCrossesChapters() {
        launch();
        // Row index 19 is chapter 1's twentieth row, and because the 5-6 pair takes one row it
        // holds verse 21.
        openVerse(1, 19);
        assertEquals(5, shownPage());
        assertEquals("21", text(R.id.textViewVerseNumber));
        assertEquals("21", text(R.id.textViewVerseIndex));
        assertEquals(View.VISIBLE, view(R.id.linearLayoutPali).getVisibility());
        assertEquals(ResourceUtils.loadVerses(activity, 1).get(19).pali, text(R.id.textViewVersePali));
        assertEquals(ResourceUtils.loadVerses(activity, 1).get(19).text, text(R.id.textViewVerse));

        // Next from verse 21, the last of chapter 1, crosses into chapter 2 at verse 22, and Prev
        // crosses back.
        click(R.id.buttonNext);
        assertEquals("22", text(R.id.textViewVerseNumber));
        assertTrue(text(R.id.textViewChapterTitle2).contains("Rivers"));
        click(R.id.buttonPrev);
        assertEquals("21", text(R.id.textViewVerseNumber));
        assertTrue(text(R.id.textViewChapterTitle2).contains("Morning"));

        click(R.id.textViewChapterTitle2);
        assertEquals(3, shownPage());
    }

    @Test
    public void firstAndLastVerseOfTheBookStopTheSteps() {
        launch();
        openVerse(1, 0);
        assertFalse(view(R.id.buttonPrev).isEnabled());
        key(KeyEvent.KEYCODE_BACK);
        // Back from a single verse returns to its chapter's verse list (page 4), not to the
        // chapter list.
        assertEquals(4, shownPage());
        click(R.id.buttonBackToChapter);
        // Row 40 is the last of chapter 26's 41 rows and holds verse 402, the end of the book.
        openVerse(26, 40);
        assertFalse(view(R.id.buttonNext).isEnabled());
        assertEquals("402", text(R.id.textViewVerseNumber));
    }

    @Test
    public void nonLauncherStartRestoresChapterVerseAndPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.nortetra.dhammapada.en_buddharakkhita", MainActivity.class.getName())
                .putExtra("CHAPTER", 2).putExtra("VERSE", 3).putExtra("VIEW", 0).putExtra("BACK_VIEW", 5);
        launch(intent);
        // The extras ask for page 0 with page 5 behind it, so Back shows the single verse at
        // chapter 2, row 3.
        assertEquals(0, shownPage());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(5, shownPage());
        assertEquals(ResourceUtils.loadVerses(activity, 2).get(3).number, text(R.id.textViewVerseNumber));
        assertTrue(text(R.id.textViewChapterTitle2).contains("Rivers"));
    }
}
