/*
 * Checks what a launcher start of the main activity shows and starts, and that saved preferences
 * are applied on that start.
 */
package com.nortetra.dhammapada;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetra.dhammapada.en_buddharakkhita.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void launcherStartShowsChaptersAndStartsService() {
        launch();
        ListView chapters = view(R.id.listViewChapter);
        assertEquals(3, shownPage());
        assertEquals(26, chapters.getCount());
        TextView first = chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.tvTitle1);
        // Each title names the chapter and its verse range, and line breaks are flattened before
        // comparing.
        assertEquals("Chapter 1: Morning (1-21)", first.getText().toString().replace('\n', ' '));
        TextView last = chapters.getAdapter().getView(25, null, chapters).findViewById(R.id.tvTitle1);
        assertTrue(last.getText().toString().endsWith("Night (361-402)"));
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        // A launcher start also starts DhammapadaService.
        assertEquals(DhammapadaService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void launcherStartAppliesSavedSettings() {
        preferences().putBoolean("keep_screen_on", true).putInt("verse_text_size", 30).commit();
        launch();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A saved size of 30 sp is 30 × scaledDensity pixels.
        assertEquals(30 * activity.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) view(R.id.textViewVerse)).getTextSize(), 0.01);
    }
}
