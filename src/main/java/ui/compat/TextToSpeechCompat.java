/*
 * Gives the rest of the program one text-to-speech API across OS versions. Each method checks
 * SDK_INT and forwards to the newest helper class that applies: Donut, ICS, ICS MR1, Lollipop,
 * Marshmallow, Nougat or Oreo. Version-neutral calls always go to DonutTtsHelper.
 * createTextToSpeech must come first and its InitCallback must report success before other calls
 * are used. Failure is signalled with null, -1 or -3 where an API is missing or a launch fails.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.DONUT)
public class TextToSpeechCompat {
    // Create a TextToSpeech object. It is asynchronous. InitCallback must be set.
    public static TextToSpeech createTextToSpeech(Context context, InitCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From ICS on, the engine package is named explicitly, so that engine is bound
                // rather than the device default.
                return IcsTextToSpeechHelper.createTextToSpeech(context, callback, "com.google.android.tts");
            } else {
                return DonutTtsHelper.createTextToSpeech(context, callback);
            }
        }

        // TTS did not enter the Android API in previous versions
        return null;
    }

    /**
     * Before Lollipop the set is built by probing each locale, which is much slower than the
     * engine's own list.
     */
    public static Set<Locale> getAvailableLanguages(TextToSpeech tts) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopTtsHelper.getAvailableLanguages(tts);
        } else {
            return DonutTtsHelper.getAvailableLanguages(tts);
        }
    }

    // Returns null if API is not available
    public static TtsEngineInfo getDefaultVoice(TextToSpeech tts) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopTtsHelper.getTtsVoice(tts);
        }

        return null;
    }

    /**
     * Below Lollipop ret is left as it was, whereas the Lollipop path clears it first.
     */
    public static void getVoices(TextToSpeech tts, List<TtsEngineInfo> ret){
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopTtsHelper.getVoices(tts, ret);
        }
    	return;
    }

    // Requires API level 4
    // Shows the TTS installation activity
    public static int openTtsInstallActivity(Context context) {
        return DonutTtsHelper.openTtsInstallActivity(context);
    }

    public static int isLanguageAvailable(TextToSpeech tts, Locale locale) {
        return DonutTtsHelper.isLanguageAvailable(tts, locale);
    }

    // Shows the TTS settings activity
    public static int openTtsSettings(Context context) {
        try {
            PackageManager pm = context.getPackageManager();

            Intent intent = new Intent();
            intent.setAction("com.android.settings.TTS_SETTINGS");
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager
                    .MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                return -1;
            }

            context.startActivity(intent);
        } catch (Exception e) {
            return -3;
        }

        return 0;
    }

    public static int playSilentUtterance(TextToSpeech tts, long durationInMs, int queue, String
            utteranceId) {
        // Returns -1 for a null engine here, but speak and stop have no such check.
        if (tts == null) {
            return -1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopTtsHelper.playSilentUtterance(tts, durationInMs, queue, utteranceId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            // The utterance id travels in the params map on older APIs, so completion events still
            // carry it.
            HashMap<String,String> params = new HashMap<String,String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

            return DonutTtsHelper.playSilence(tts, durationInMs, queue, params);
        }

        return -1;
    }

    public static int setLanguage(TextToSpeech tts, Locale lang) {
        return DonutTtsHelper.setLanguage(tts, lang);
    }

    /**
     * Picks the richest listener the device supports. Each step down loses events: below
     * Marshmallow onStop never fires, and below ICS MR1 only onDone does.
     */
    public static int setUtteranceProgressListener(TextToSpeech tts, final UtteranceCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return OreoTtsHelper.setUtteranceProgressListener(tts, callback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NougatTtsHelper.setUtteranceProgressListener(tts, callback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return MarshmallowTtsHelper.setUtteranceProgressListener(tts, callback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopTtsHelper.setUtteranceProgressListener(tts, callback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return IcsUtteranceHelper.setUtteranceProgressListener(tts, callback);
        } else {
            return DonutTtsHelper.setUtteranceCompletedListener(tts, callback);
        }
    }

    // voiceData is obtained with getVoices. Returns 0 if success
    public static int setVoice(TextToSpeech tts, TtsEngineInfo voiceData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopTtsHelper.setVoice(tts, voiceData);
        }
        // -1 tells the caller that voices cannot be selected before Lollipop.
        return -1;
    }

    public static void stopAndShutdown(TextToSpeech tts) {
        if(tts != null) {
            DonutTtsHelper.stopAndShutdown(tts);
        }
    }

    /**
     * Returns the engine's result code, or -1 below Donut.
     */
    public static int speak(TextToSpeech tts, String fullText, int queueMode, String utteranceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null Bundle is passed, so no extra engine parameters are set.
            return LollipopTtsHelper.speak(tts, fullText, queueMode, null, utteranceId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            HashMap<String,String> params = new HashMap<String,String>();
            // For example, the id "u1" is stored under KEY_PARAM_UTTERANCE_ID, and onDone later
            // receives "u1".
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

            return DonutTtsHelper.speak(
                    tts, fullText, queueMode, params);
        }

        return -1;
    }

    /**
     * Stops current and queued speech without releasing the engine, so the same instance can speak
     * again.
     */
    public static int stop(TextToSpeech tts) {
        return DonutTtsHelper.stop(tts);
    }

}
