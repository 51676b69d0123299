/*
 * Opens SettingsActivity from the main activity, changes preferences there, and checks that the
 * main activity applies them when the result comes back. openSettings must run before
 * closeSettings, because it stores the started intent in settingsIntent and closeSettings hands
 * that intent back with the settings' result code. One test covers the display options and the
 * rerun search. The other covers a theme change, which finishes the main activity and restarts it
 * on the page it was showing.
 */
package com.nortetra.dhammapada;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.nortetra.dhammapada.en_buddharakkhita.R;
import com.nortetra.widget.JustifyTextView;
import com.nortetra.widget.SeekBarPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, applied on return. */
public class SettingsTest extends AppTestCase {

    /**
     * The intent the main activity started for result, kept so that the result is delivered to the
     * same request.
     */
    private Intent settingsIntent;

    private SettingsActivity openSettings() throws Exception {
        click(R.id.imageViewAppIcon);
        click(R.id.buttonSettings);
        // The settings activity is built here from the intent the main activity asked to start,
        // since Robolectric does not start it by itself.
        settingsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
        awaitTasks();
        return settings.get();
    }

    private void closeSettings(SettingsActivity settings) {
        settings.finish();
        // Passes on the settings' own result code, so a theme change's RESULT_FIRST_USER reaches
        // the main activity unchanged.
        shadowOf(activity).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        idle();
    }

    @Test
    public void returningAppliesEachChangeAndRerunsTheSearch() throws Exception {
        launch();
        // "nanena" matches only in Pāli, so hiding Pāli later leaves the rerun search empty.
        search("nanena");
        ListView results = view(R.id.listViewResult);
        assertTrue(results.getCount() > 0);
        tapRow(results, 0);
        activity.handleBack();
        click(R.id.buttonSearch);
        assertEquals(1, shownPage());
        // The results page has a bitmap background before show_background is turned off.
        assertTrue(view(R.id.viewFlipper).getBackground() instanceof BitmapDrawable);

        SettingsActivity settings = openSettings();
        ((CheckBoxPreference) settings.findPreference("verse_show_pali")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("verse_diacritics")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("verse_justified")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("keep_screen_on")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("show_background")).setChecked(false);
        ((ListPreference) settings.findPreference("typeface")).setValue("2");
        SeekBarPreference size = (SeekBarPreference) settings.findPreference("verse_text_size");
        // Progress 15 gives a text size of 25 sp, which is progress plus 10.
        size.onProgressChanged(new SeekBar(settings), 15, true);
        closeSettings(settings);
        awaitTasks();

        // The search is rerun on return, and with Pāli hidden "nanena" no longer matches anything.
        assertEquals(0, results.getCount());
        JustifyTextView verse = view(R.id.textViewVerse);
        assertFalse(verse.isJustified());
        // Typeface value "2" is applied as the sans-serif face.
        assertSame(Typeface.SANS_SERIF, verse.getTypeface());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, activity.getResources().getDisplayMetrics()),
                verse.getTextSize(), 0.01);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNull(view(R.id.viewFlipper).getBackground());
        assertEquals(View.GONE, view(R.id.linearLayoutPali).getVisibility());
        // With diacritics off, the shown Pāli already has none, so stripping it changes nothing.
        assertEquals(ResourceUtils.stripDiacritics(text(R.id.textViewVersePali)), text(R.id.textViewVersePali));
    }

    @Test
    public void themeChangeRestartsOnTheSamePageAndReopensSettings() throws Exception {
        launch();
        search("river");
        tapRow((ListView) view(R.id.listViewResult), 1);
        String number = text(R.id.textViewVerseNumber);
        SettingsActivity settings = openSettings();
        ((ListPreference) settings.findPreference("app_theme")).setValue("1");
        // Choosing a theme finishes settings at once with RESULT_FIRST_USER.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings).getResultCode());
        closeSettings(settings);
        assertTrue(activity.isFinishing());

        // The main activity has finished and started a replacement, and launching that intent acts
        // as the restart.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        launch(restart);
        awaitTasks();
        // The restart returns to the single verse that was open and keeps the search results.
        assertEquals(5, shownPage());
        assertEquals(number, text(R.id.textViewVerseNumber));
        assertTrue(((ListView) view(R.id.listViewResult)).getCount() > 0);
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        assertTrue(light.data != 0);
        // The restarted activity opens settings again for result.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
