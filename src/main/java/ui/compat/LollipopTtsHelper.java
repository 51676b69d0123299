/*
 * Holds the Lollipop text-to-speech calls: the engine's own language list, the Voice objects and
 * utterance-id based speech. Voices cross into the rest of the program as TtsEngineInfo values.
 * setVoice rebuilds a Voice from those values, so a voice read by getVoices or getTtsVoice can be
 * selected again later.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.List;
import java.util.Locale;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopTtsHelper {
    static Set<Locale> getAvailableLanguages(TextToSpeech tts) {
        return tts.getAvailableLanguages();
    }

    /**
     * Copies each field of the engine's current voice into a TtsEngineInfo, so callers never hold
     * an android Voice.
     */
    static TtsEngineInfo getTtsVoice(TextToSpeech tts) {
        Voice voice = tts.getVoice();

        return new TtsEngineInfo(voice.getName(), voice.getLocale(), voice.getQuality(), voice
                .getLatency(), voice.isNetworkConnectionRequired(), voice.getFeatures());
    }

    static void getVoices(TextToSpeech tts, List<TtsEngineInfo> ret) {
        Set<Voice> voices = tts.getVoices();

        // ret is emptied first, so a null voice set from the engine leaves the list empty rather
        // than stale.
        ret.clear();
        if (voices != null) {
            for (Voice voice : voices) {
                try {
                    TtsEngineInfo ttsInfo = new TtsEngineInfo(
                            voice.getName(),
                            voice.getLocale(),
                            voice.getQuality(),
                            voice.getLatency(),
                            voice.isNetworkConnectionRequired(),
                            voice.getFeatures());

                    ret.add(ttsInfo);
                } catch (Exception e) {
                    // Skip voices that cannot be read
                }
            }
        }
    }

    static int playSilentUtterance(TextToSpeech tts, long durationInMs, int queueMode, String
            utteranceId) {
        return tts.playSilentUtterance(durationInMs, queueMode, utteranceId);
    }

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
                // The older single-argument error event has no code, so -1 is forwarded; the
                // two-argument form below passes the engine's code.
                callback.onError(utteranceId, -1);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                callback.onError(utteranceId, errorCode);
            }
        });
    }

    /**
     * Builds a new Voice from the stored fields. The engine must recognise these fields, so values
     * taken from getVoices are the expected input, and the engine's result code is returned.
     */
    static int setVoice(TextToSpeech tts, TtsEngineInfo voiceInfo) {
        String name = voiceInfo.getName();
        Locale locale = voiceInfo.getLocale();
        int quality = voiceInfo.getQuality();
        int latency = voiceInfo.getLatency();
        boolean requiresNetConnection = voiceInfo.isNetworkConnectionRequired();
        Set<String> features = voiceInfo.getFeatures();
        Voice voice = new Voice(name, locale, quality, latency, requiresNetConnection, features);

        return tts.setVoice(voice);
    }

    /**
     * params may be null; the utterance id is passed on its own, so progress events carry it.
     */
    static int speak(TextToSpeech tts, CharSequence text, int queueMode, Bundle
            params, String utteranceId) {
        return tts.speak(text, queueMode, params, utteranceId);
    }
}
