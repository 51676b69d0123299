/*
 * Adapts the Marshmallow UtteranceProgressListener to UtteranceCallback. It adds onStop forwarding
 * to the start, done and error events of earlier versions. One-argument errors map to code -1, and
 * two-argument errors keep the engine's code.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

@TargetApi(Build.VERSION_CODES.M)
class MarshmallowTtsHelper {
    static int setUtteranceProgressListener(TextToSpeech tts, final UtteranceCallback callback) {
        return tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                callback.onStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                callback.onDone(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                callback.onError(utteranceId, -1);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                callback.onError(utteranceId, errorCode);
            }

            // Fires when speech is stopped or flushed. interrupted tells whether the utterance was
            // already being spoken.
            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                callback.onStop(utteranceId, interrupted);
            }
        });
    }
}
