/*
 * Provides the base for the app tests. launch builds MainActivity from an intent and keeps its
 * controller and activity. The other helpers click, tap rows, press keys or search, and each one
 * idles the main looper afterwards so that posted work takes effect before the next assertion.
 * awaitTasks waits for TaskExecutor's worker, and startSpeech creates the speech service with its
 * fake engine, which stopService destroys after each test. preferences lets a test set stored
 * settings before launching.
 */
package com.nortetra.dhammapada;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nortetra.dhammapada.en_buddharakkhita.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;

import task.BackgroundTask;
import task.TaskExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does and drives it as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Replaced on each launch, so a second launch in one test drives a fresh activity.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Set only by startSpeech, so stopService has nothing to destroy when speech was never
     * started.
     */
    private ServiceController<DhammapadaService> service;

    protected static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    protected MainActivity launch() {
        return launch(launcherIntent());
    }

    protected MainActivity launch(Intent intent) {
        // setup runs create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** The host's part: the service the activity asked for is created and its engine starts. */
    protected void startSpeech(int status) {
        // Makes the fake engine report US English as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Robolectric records the service start the activity requested instead of running it.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        service = Robolectric.buildService(DhammapadaService.class, intent).create();
        // Calls the engine's init listener as the engine would when ready; SUCCESS simulates a
        // working engine.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status);
        idle();
    }

    protected ShadowTextToSpeech engine() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    protected static void idle() {
        // Runs only the main-looper work already due; delayed work waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main thread's clock. */
    protected static void idleFor(long millis) {
        // Advances the main clock by millis and runs what becomes due: idleFor(500) releases work
        // delayed by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the background tasks queued so far have handed their results back. */
    protected static void awaitTasks() throws InterruptedException {
        // A one-element array, so the anonymous task can set the flag.
        final boolean[] done = {false};
        // The executor has a single worker that runs tasks in order, so when this empty task's
        // result arrives, every task queued before it has finished.
        TaskExecutor.getInstance().execute(new BackgroundTask<Void, Void>() {
            @Override
            protected Void doInBackground() {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        });
        // Results are posted to the main looper, which only runs when idle is called, hence the
        // polling. The loop stops after at most 1000 rounds of 10 ms, about ten seconds, without
        // failing.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected static void tapRow(ListView list, int position) {
        // Builds a fresh row view from the adapter and passes the position as the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The row as the list shows it, laid out in the list so that its buttons find the list. */
    protected static View shownRow(ListView list, int position) {
        // setSelection scrolls the row to the top. A fixed 480 by 800 px measure and layout makes
        // the list create its child views. Those children are indexed from the first visible
        // position, hence the subtraction.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The page the flipper shows, one of MainActivity's VIEW_* numbers. */
    protected int shownPage() {
        return ((ViewFlipper) view(R.id.viewFlipper)).getDisplayedChild();
    }

    protected void openChapter(int chapter) {
        // Chapters are 1-based, list rows 0-based: chapter 3 is row 2.
        tapRow((ListView) view(R.id.listViewChapter), chapter - 1);
    }

    protected void openVerse(int chapter, int verse) {
        openChapter(chapter);
        // Verses are already 0-based, so verse n is row n.
        tapRow((ListView) view(R.id.listViewVerse), verse);
    }

    /** Opens the drawer with the app icon and taps its row at that position. */
    protected void drawerChoice(int position) {
        click(R.id.imageViewAppIcon);
        tapRow((ListView) view(R.id.list_view_menu), position);
    }

    /** Types the query into the search dialog, presses OK and waits for the results. */
    protected void search(String query) throws InterruptedException {
        click(R.id.buttonSearch);
        // The search button has just opened the search dialog, so it is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_text)).setText(query);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The search itself runs on TaskExecutor, so idle alone would not deliver the results.
        awaitTasks();
    }

    protected void key(int code) {
        // Both down and up are sent, so handlers acting on either event see a full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    protected static int iconOf(View view) {
        // The drawable resource id the image was created from, which lets tests compare icons by
        // id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    protected static SharedPreferences.Editor preferences() {
        // Returns an editor; callers commit before launch so the new activity reads the values.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    protected static void tapPreference(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares by identity against the preference object. It clicks every row matching the
            // key.
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
    }

    /**
     * The status passed to startSpeech for an engine that starts successfully.
     */
    protected static final int SUCCESS = TextToSpeech.SUCCESS;
}
