/*
 * Tests the copy and share dialogs of the single-verse page, and the link on a marked word that
 * opens its note. The dialog helper clicks a button and takes the latest dialog. toggle flips one
 * checklist item as a tap on it would. tap sends a down and an up touch at a given line and
 * horizontal position of a TextView's laid-out text. Each helper then idles the main looper so the
 * next assertion sees the effects.
 */
package com.nortetra.dhammapada;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetra.dhammapada.en_buddharakkhita.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Copy and share a verse, and its notes. */
public class VerseActionsTest extends AppTestCase {

    private AlertDialog choiceDialog(int button) {
        click(button);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void toggle(AlertDialog dialog, int item) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(item), item, item);
        idle();
    }

    private static void tap(TextView view, int line, float x) {
        Layout layout = view.getLayout();
        // The touch lands at the vertical middle of the line, with padding added because layout
        // coordinates start inside it.
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        x += view.getTotalPaddingLeft();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms at the same point, which makes a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void copyAndShareTakeTheChosenParts() {
        launch();
        // Row 0 of chapter 2 is verse 22.
        openVerse(2, 0);
        // Copied and shared text uses \r\n line breaks, so the expected parts are converted the
        // same way.
        String pali = text(R.id.textViewVersePali).replace("\n", "\r\n");
        String verse = text(R.id.textViewVerse).replace("\n", "\r\n");

        AlertDialog dialog = choiceDialog(R.id.buttonCopy);
        // Both the Pāli and the verse are chosen when the copy dialog opens.
        assertTrue(dialog.getListView().isItemChecked(0) && dialog.getListView().isItemChecked(1));
        toggle(dialog, 0);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        toggle(dialog, 1);
        // With neither part chosen OK is disabled, and re-checking the verse leaves only the verse
        // to copy.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        toggle(dialog, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts a heading with the verse number first, then each chosen part followed by a
        // blank line.
        assertEquals("Verses (22)\r\n\r\n" + verse + "\r\n\r\n",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        dialog = choiceDialog(R.id.buttonShare);
        // The share dialog opens with Pāli unchecked, so checking it shares both parts.
        assertFalse(dialog.getListView().isItemChecked(0));
        toggle(dialog, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Verses (22)", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The heading goes only into the subject, and the text holds the Pāli and the verse, each
        // followed by a blank line.
        assertEquals(pali + "\r\n\r\n" + verse + "\r\n\r\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void markedWordIsALinkThatOpensItsNote() {
        launch();
        openVerse(1, 1);
        TextView verse = view(R.id.textViewVerse);
        verse.draw(new Canvas(Bitmap.createBitmap(verse.getWidth(), verse.getHeight(), Bitmap.Config.ARGB_8888)));
        Spanned text = (Spanned) verse.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // In verse 2 only the word "Dhamma" carries a link.
        assertEquals(1, links.length);
        int start = text.getSpanStart(links[0]);
        assertEquals("Dhamma", text.subSequence(start, text.getSpanEnd(links[0])).toString());

        // A tap right of the short line above the link stays on that line and opens nothing.
        Layout layout = verse.getLayout();
        int line = layout.getLineForOffset(start);
        // The x is the width from the start of the line above to three letters into the link, so
        // it falls past the end of that shorter line.
        tap(verse, line - 1, verse.getPaint().measureText(text, layout.getLineStart(line - 1), start + 3));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A tap two letters into the word opens the note dialog for that word.
        tap(verse, line, layout.getPrimaryHorizontal(start + 2));

        ShadowAlertDialog note = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.note), note.getTitle().toString());
        assertTrue(note.getMessage().toString().startsWith("Dhamma: the teaching"));
    }
}
