package com.nortetra.dhammapada;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The speech engine's part for a silence, which Robolectric's TextToSpeech shadow leaves to the
 * unbound real engine: it is queued and reported started and done, as speech is.
 */
@Implements(TextToSpeech.class)
public class SilenceShadow extends ShadowTextToSpeech {

    @Implementation
    protected int playSilentUtterance(long durationInMs, int queueMode, final String utteranceId) {
        final UtteranceProgressListener listener = getUtteranceProgressListener();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(utteranceId);
                listener.onDone(utteranceId);
            }
        });
        return TextToSpeech.SUCCESS;
    }
}
