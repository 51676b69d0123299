/*
 * Adapts the ICS MR1 UtteranceProgressListener to UtteranceCallback. Start, done and error events
 * are forwarded, and the return value is the engine's result code.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
class IcsUtteranceHelper {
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
                // This API level's error event carries no code, so -1 is sent in its place.
                callback.onError(utteranceId, -1);
            }
        });
    }
}
