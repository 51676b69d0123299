/*
 * Tests reading aloud through Robolectric's TextToSpeech shadow, with SilenceShadow making silent
 * utterances report start and done so that queued reading can move on. Each test calls startSpeech
 * with an init status after launch. Spoken text is read from the engine's spoken-text list,
 * counting from its size just before the tap. idleFor lets posted callbacks carry continuous
 * reading on to the next verse or chapter, and the last two tests cover a failed engine start and
 * the speech settings screen.
 */
package com.nortetra.dhammapada;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.ListPreference;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.nortetra.dhammapada.en_buddharakkhita.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading aloud and the speech settings. */
@Config(shadows = SilenceShadow.class)
public class SpeechTest extends AppTestCase {

    @Test
    public void verseIsReadAndTappingAgainStops() {
        launch();
        startSpeech(SUCCESS);
        openVerse(1, 1);
        // The list may already hold utterances, so only the entries after this size are checked.
        int before = engine().getSpokenTextList().size();
        assertEquals(View.VISIBLE, view(R.id.buttonTts).getVisibility());
        view(R.id.buttonTts).performClick();
        assertEquals(R.drawable.ic_speak_on, iconOf(view(R.id.buttonTts)));
        List<String> spoken = engine().getSpokenTextList();
        assertEquals(before + 1, spoken.size());
        // An utterance is the chapter's verse range, the position in the chapter and then the
        // text, with "Dhamma" respelled as "Dhaamma".
        assertEquals("1-21. Verse 2. " + ResourceUtils.loadVerses(activity, 1).get(1).text.replace("Dhamma", "Dhaamma"),
                spoken.get(before));
        view(R.id.buttonTts).performClick();
        // A second tap while speaking stops the engine and restores the idle icon.
        assertTrue(engine().isStopped());
        assertEquals(R.drawable.ic_speak, iconOf(view(R.id.buttonTts)));
    }

    @Test
    public void verseListIsReadFromTheFirstVerseThenTheNextChapterFollows() {
        preferences().putBoolean("tts_continuous", true).commit();
        launch();
        startSpeech(SUCCESS);
        openChapter(25);
        int before = engine().getSpokenTextList().size();
        click(R.id.buttonTts);
        List<String> spoken = engine().getSpokenTextList().subList(before, engine().getSpokenTextList().size());
        // Chapter 25 covers verses 338-360 in 23 rows, which gives one utterance for the range and
        // then one per row, starting with "Verse 1.".
        assertEquals(1 + 23, spoken.size());
        assertEquals("338-360", spoken.get(0));
        assertEquals("Verse 1. " + ResourceUtils.loadVerses(activity, 25).get(0).text, spoken.get(1));
        // The button shows the idle icon right after the list has been queued.
        assertEquals(R.drawable.ic_speak, iconOf(view(R.id.buttonTts)));

        idleFor(1000);
        // With tts_continuous set, letting the callbacks run moves reading on to chapter 26, and
        // its range 361-402 is the next utterance.
        assertTrue(text(R.id.tvTitle2).contains("Night"));
        assertEquals("361-402", engine().getSpokenTextList().get(before + 24));
    }

    @Test
    public void continuousReadingGoesOnToTheNextVerse() {
        preferences().putBoolean("tts_continuous", true).commit();
        launch();
        startSpeech(SUCCESS);
        // Row 11 is chapter 2's last row, verse 34, so the next verse is the first of chapter 3.
        openVerse(2, 11);
        click(R.id.buttonTts);
        idleFor(1000);
        assertEquals(5, shownPage());
        assertTrue(text(R.id.textViewChapterTitle2).contains("Stones"));
        assertEquals("35", text(R.id.textViewVerseNumber));
        // The new chapter is announced as its range, 35-45, followed by "Verse 1.".
        assertTrue(engine().getLastSpokenText().startsWith("35-45. Verse 1. "));
    }

    @Test
    public void longStoryIsReadInChunksEndingAtFullStops() {
        launch();
        startSpeech(SUCCESS);
        openVerse(1, 0);
        StringBuilder story = new StringBuilder();
        // Each sentence is 26 characters including its trailing space, so the story is 30 × 26 =
        // 780 characters.
        for (int i = 0; i < 30; i++) story.append("A sentence of some words. ");
        ((android.widget.TextView) view(R.id.textViewStory)).setText("*" + story);
        int before = engine().getSpokenTextList().size();
        view(R.id.buttonTts).performClick();
        List<String> spoken = engine().getSpokenTextList();
        // Three new utterances are queued: the verse, then the story in two chunks; the verse
        // utterance is not checked here.
        assertEquals(before + 3, spoken.size());
        // The first chunk is 19 sentences without the final space, 18 × 26 + 25 = 493 characters,
        // ending at a full stop. The second chunk holds the remaining 287 characters, including
        // its leading space.
        assertEquals(493, spoken.get(before + 1).length());
        assertTrue(spoken.get(before + 1).startsWith("A sentence") && spoken.get(before + 1).endsWith("words."));
        // The leading "*" is not spoken, because the two chunks join to the story without it.
        assertEquals(story.toString(), spoken.get(before + 1) + spoken.get(before + 2));
    }

    @Test
    public void failedEngineStartOffersTheInstallUntilToldNotToAsk() {
        launch();
        startSpeech(TextToSpeech.ERROR);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A failed start hides the speak button and shows the install offer.
        assertEquals(View.GONE, view(R.id.buttonTts).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        // OK opens the store page of the Google speech engine.
        assertEquals("market://details?id=com.google.android.tts", store.getDataString());

        activity.onInit(TextToSpeech.ERROR);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBoxDontAsk)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        activity.onInit(TextToSpeech.ERROR);
        // Once "don't ask" is checked and the offer declined, a later failed start shows no new
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void speechSettingsListTheEngineLanguagesAndVoicesAndAChangedVoiceIsApplied() throws Exception {
        Voice second = new Voice("en-us-second", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, Collections.<String>emptySet());
        // The voices are registered before launch so the engine can list them when settings open.
        ShadowTextToSpeech.addVoice(second);
        ShadowTextToSpeech.addVoice(new Voice("fr-fr-voice", Locale.FRANCE, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, Collections.<String>emptySet()));
        launch();
        startSpeech(SUCCESS);
        click(R.id.buttonSettings);
        Intent settingsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        awaitTasks();

        ListPreference language = (ListPreference) settings.findPreference("tts_language");
        assertTrue(language.isEnabled());
        // The language list is enabled and begins with the engine's en_US locale.
        assertEquals("en_US", language.getEntryValues()[0].toString());
        ListPreference voice = (ListPreference) settings.findPreference("tts_voice");
        // Only the added US voice is offered; the French voice is left out.
        assertArrayEquals(new CharSequence[] {"en-us-second"}, voice.getEntryValues());

        // A matching activity is registered so the system speech-settings intent resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", "Tts"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.settings", "Tts"),
                filter("com.android.settings.TTS_SETTINGS"));
        tapPreference(settings, "tts_settings");
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());

        voice.setValue("en-us-second");
        settings.finish();
        shadowOf(activity).receiveResult(settingsIntent, SettingsActivity.RESULT_OK, null);
        idle();
        // On a RESULT_OK return, the main activity applies the chosen voice to the engine.
        assertEquals("en-us-second", engine().getCurrentVoice().getName());
    }

    /**
     * Adds CATEGORY_DEFAULT, which an implicit activity intent needs in order to match a filter.
     */
    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

}
