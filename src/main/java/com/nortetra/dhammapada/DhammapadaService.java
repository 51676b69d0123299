/*
 * Holds one text-to-speech engine in static fields so that other classes can query and drive it
 * through static methods without binding to the service. onCreate records the instance and starts
 * the engine with this service as its init callback. onInit records whether the engine is ready,
 * registers this service as the utterance listener on success, and passes the status to the
 * registered SpeechCallback. The speaking flag is set by successful speak or silence requests and
 * by onStart, and cleared by stopSpeech, onDone, onStop and onError. While no engine exists, the
 * static methods return null, LANG_NOT_SUPPORTED or ERROR, or do nothing.
 */
package com.nortetra.dhammapada;

import ui.compat.InitCallback;
import ui.compat.TextToSpeechCompat;
import ui.compat.TtsEngineInfo;
import ui.compat.UtteranceCallback;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A service that owns the text-to-speech engine.
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class DhammapadaService extends Service
        implements UtteranceCallback, InitCallback {

    /**
     * Set only in onInit: true when the engine reported SUCCESS.
     */
    private static boolean ttsReady = false;
    private static boolean speaking = false;
    /**
     * Static so the static helpers can reach it; null until onCreate runs and again after
     * shutdownTts.
     */
    private static TextToSpeech tts = null;
    /**
     * Single listener slot: each setCallback replaces the previous listener, and null turns
     * forwarding off.
     */
    private static SpeechCallback callback = null;
    private final IBinder binder = new LocalBinder();
    /**
     * Set in onCreate and cleared in onDestroy; isRunning reports whether it is non-null.
     */
    private static DhammapadaService instance = null;

    public static Set<Locale> getAvailableLocales() {
        try {
            if (tts != null) {
                return TextToSpeechCompat.getAvailableLanguages(tts);
            }
        } catch (Exception ignore) {
        }
        // Also reached when the compat call throws, so callers cannot tell "no engine" from "query
        // failed".
        return null;
    }

    public static TtsEngineInfo getDefaultVoice() {
        try {
            if (tts != null) {
                return TextToSpeechCompat.getDefaultVoice(tts);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Exact, case-sensitive linear search over a fresh voice list; unlike its neighbours it has no
     * try block, so an exception from the compat layer reaches the caller.
     */
    public static TtsEngineInfo getVoiceByName(String name) {
        if (tts != null) {
            List<TtsEngineInfo> voices = new ArrayList<TtsEngineInfo>();
            TextToSpeechCompat.getVoices(tts, voices);
            for (TtsEngineInfo info : voices) {
                if (info.getName().equals(name)) {
                    return info;
                }
            }
        }
        return null;
    }

    public static void loadVoices(List<TtsEngineInfo> voices) {
        try {
            if (tts != null) {
                // Appends to the caller's list; the list is left untouched when no engine exists.
                TextToSpeechCompat.getVoices(tts, voices);
            }
        } catch (Exception ignore) {
        }
    }

    public static int isLanguageAvailable(Locale language) {
        try {
            if (tts != null) {
                return TextToSpeechCompat.isLanguageAvailable(tts, language);
            }
        } catch (Exception ignore) {
        }
        return TextToSpeech.LANG_NOT_SUPPORTED;
    }

    public static boolean isRunning() {
        return (instance != null);
    }

    public static boolean isSpeaking() {
        try {
            return tts != null && speaking;
        } catch (Exception ignore) {
        }
        return false;
    }

    public static int playSilence(long msDuration, int queueMode,
                            String utteranceId) {
        try {
            if (tts != null) {
                int result = TextToSpeechCompat.playSilentUtterance(tts,
                        msDuration, queueMode, utteranceId);
                // The flag is raised only on SUCCESS, so a rejected request leaves the previous
                // state in place.
                if (result == TextToSpeech.SUCCESS)
                    speaking = true;
                return result;
            }
        } catch (Exception ignore) {
        }
        return TextToSpeech.ERROR;
    }

    public static void setCallback(SpeechCallback listener) {
        callback = listener;
    }

    public static int setLanguage(Locale language) {
        try {
            if (tts != null) {
                return TextToSpeechCompat.setLanguage(tts, language);
            }
        } catch (Exception ignore) {
        }
        return TextToSpeech.LANG_NOT_SUPPORTED;
    }

    public static int setVoice(TtsEngineInfo voice) {
        if (tts != null) {
            return TextToSpeechCompat.setVoice(tts, voice);
        }
        return TextToSpeech.ERROR;
    }

    public static void shutdownTts() {
        if (tts != null) {
            TextToSpeechCompat.stopAndShutdown(tts);
            // Clearing the field makes every later static call take its no-engine fallback.
            tts = null;
        }
    }

    public static int queueSpeech(String text, int queueMode, String utteranceId) {
        try {
            if (tts != null) {
                int result = TextToSpeechCompat.speak(tts,
                        text, queueMode, utteranceId);
                if (result == TextToSpeech.SUCCESS)
                    speaking = true;
                return result;
            }
        } catch (Exception ignore) {
        }
        return TextToSpeech.ERROR;
    }

    public static void stopSpeech() {
        if (tts != null) {
            TextToSpeechCompat.stop(tts);
        }
        // Cleared even when no engine exists, so isSpeaking is false afterwards in every case.
        speaking = false;
    }

    @Override
    public void onDone(String utteranceId) {
        speaking = false;
        if (callback != null) {
            callback.onDone(utteranceId);
        }
    }

    @Override
    public void onBeginSynthesis(String utteranceId, int sampleRateInHz,
                                 int audioFormat, int channelCount) {
        // not implemented
    }

    @Override
    public void onRangeStart(String utteranceId, int start,
                             int end, int frame) {
        // not implemented
    }

    @Override
    public void onStop(String utteranceId, boolean interrupted) {
        // Clears the flag but, unlike onDone and onError, tells the callback nothing.
        speaking = false;
    }

    @Override
    public void onError(String utteranceId, int errorCode) {
        speaking = false;
        if (callback != null) {
            callback.onError(utteranceId, errorCode);
        }
    }

    @Override
    public void onAudioAvailable(String utteranceId, byte[] audio) {
        // not implemented
    }

    @Override
    public void onStart(String utteranceId) {
        speaking = true;
        if (callback != null) {
            callback.onStart(utteranceId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The engine is not usable until onInit arrives later with its status.
        tts = TextToSpeechCompat.createTextToSpeech(this, this);
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            TextToSpeechCompat.stop(tts);
            shutdownTts();
        }
        // Cleared after the engine is released, so isRunning turns false only once shutdown is
        // done.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        ttsReady = (status == TextToSpeech.SUCCESS);
        if (ttsReady) {
            // Only a successful init registers the listener; after a failed init no utterance
            // events reach this service or the callback.
            TextToSpeechCompat.setUtteranceProgressListener(tts, this);
        }
        if (callback != null) {
            try {
                // Exceptions thrown by the listener are swallowed so engine startup cannot fail
                // because of them.
                callback.onInit(status);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Asks the service to stop once the user removes the app's task.
        stopSelf();
    }

    /**
     * Carries no members; onBind hands it to clients as the connection handle.
     */
    public class LocalBinder extends Binder {
    }
}
