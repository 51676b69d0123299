/*
 * Adapts the Nougat UtteranceProgressListener to UtteranceCallback. It forwards every event up to
 * API 24, including synthesis start and raw audio chunks, and returns the engine's result code.
 * Missing error codes become -1.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

@TargetApi(Build.VERSION_CODES.N)
class NougatTtsHelper {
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

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                callback.onStop(utteranceId, interrupted);
            }

            // Forwards each chunk of synthesized audio as the engine delivers it, so one utterance
            // may produce several calls.
            @Override
            public void onAudioAvailable(String utteranceId, byte[] audio) {
                callback.onAudioAvailable(utteranceId, audio);
            }

            // Comes before the audio chunks and describes their sample rate, encoding and channel
            // count, so a consumer can interpret the bytes.
            @Override
            public void onBeginSynthesis(String utteranceId, int sampleRateHz, int
                    audioFormat, int channelCount) {
                callback.onBeginSynthesis(utteranceId, sampleRateHz, audioFormat, channelCount);
            }
        });
    }
}
