/*
 * Adapts the Oreo UtteranceProgressListener to UtteranceCallback, forwarding every event the
 * interface defines. The added onRangeStart reports which part of the text is about to be spoken.
 * Other events match the Nougat mapping, including -1 for a missing error code.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

@TargetApi(Build.VERSION_CODES.O)
class OreoTtsHelper {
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

            @Override
            public void onAudioAvailable(String utteranceId, byte[] audio) {
                callback.onAudioAvailable(utteranceId, audio);
            }

            @Override
            public void onBeginSynthesis(String utteranceId, int sampleRateHz, int
                    audioFormat, int channelCount) {
                callback.onBeginSynthesis(utteranceId, sampleRateHz, audioFormat, channelCount);
            }

            // start and end are offsets into the utterance text, and frame is the audio frame
            // where that range begins; all three are passed through unchanged.
            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                callback.onRangeStart(utteranceId, start, end, frame);
            }
        });
    }
}
