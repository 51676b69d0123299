package com.nortetra.dhammapada;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nortetra.dhammapada.en_buddharakkhita.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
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

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private ServiceController<DhammapadaService> service;

    protected static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    protected MainActivity launch() {
        return launch(launcherIntent());
    }

    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** The host's part: the service the activity asked for is created and its engine starts. */
    protected void startSpeech(int status) {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        service = Robolectric.buildService(DhammapadaService.class, intent).create();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main thread's clock. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the background tasks queued so far have handed their results back. */
    protected static void awaitTasks() throws InterruptedException {
        final boolean[] done = {false};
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
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The row as the list shows it, laid out in the list so that its buttons find the list. */
    protected static View shownRow(ListView list, int position) {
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

    protected static final int SUCCESS = TextToSpeech.SUCCESS;
}
