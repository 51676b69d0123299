/*
 * Holds the text-to-speech calls available since Donut. TextToSpeechCompat uses them as the
 * fallback for older devices, and for operations whose API did not change. Most methods pass
 * straight through to TextToSpeech, and the return codes are the engine's own. The exceptions are
 * language probing, which has no direct API before Lollipop, and launching the installer for
 * engine data.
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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.DONUT)
class DonutTtsHelper {
    /**
     * The engine binds asynchronously. The object is returned at once, and callback.onInit gets
     * the status later; the engine should not be used before that.
     */
    static TextToSpeech createTextToSpeech(Context context, final InitCallback callback) {
        TextToSpeech tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                callback.onInit(status);
            }
        });

        return tts;
    }

    /**
     * Probes every locale the runtime knows, one engine query each, so the cost grows with the
     * locale count.
     */
    static Set<Locale> getAvailableLanguages(TextToSpeech tts) {
        Locale[] allLocales = Locale.getAvailableLocales();
        Set<Locale> available = new HashSet<Locale>();
        for (Locale candidate : allLocales) {
            try {
                // Keep only locales supported at least down to the country
                if (isLanguageAvailable(tts, candidate) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    available.add(candidate);
                }
            } catch (Exception e) {

            }
        }

        return available;
    }

    /**
     * Returns 0 once the installer is launched, -1 if no activity handles ACTION_INSTALL_TTS_DATA,
     * and -3 if anything throws, including startActivity.
     */
    static int openTtsInstallActivity(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

            ResolveInfo resolveInfo = pm.resolveActivity(installIntent, PackageManager
                    .MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                return -1;
            }

            context.startActivity(installIntent);
        } catch (Exception e) {
            return -3;
        }

        return 0;
    }

    static int isLanguageAvailable(TextToSpeech tts, Locale locale) {
        return tts.isLanguageAvailable(locale);
    }

    static int playSilence(TextToSpeech tts, long durationInMs, int queue,
            HashMap<String, String> params) {
        return tts.playSilence(durationInMs, queue, params);

    }

    static int setLanguage(TextToSpeech tts, Locale lang) {
        return tts.setLanguage(lang);
    }

    /**
     * The pre-ICS MR1 listener reports completion only, so only onDone ever reaches the callback;
     * start and error events are never delivered.
     */
    static int setUtteranceCompletedListener(TextToSpeech tts,
            final UtteranceCallback callback) {
        return tts.setOnUtteranceCompletedListener(new TextToSpeech
                .OnUtteranceCompletedListener() {

            @Override
            public void onUtteranceCompleted(String utteranceId) {
                callback.onDone(utteranceId);
            }
        });
    }

    /**
     * stop runs first to drop queued and current speech; shutdown then releases the engine, which
     * cannot be reused afterwards.
     */
    static void stopAndShutdown(TextToSpeech tts) {
        tts.stop();
        tts.shutdown();
    }

    static int speak(TextToSpeech tts, String text, int queueMode, HashMap<String,String>
            params) {
        return tts.speak(text, queueMode, params);
    }

    static int stop(TextToSpeech tts) {
        return tts.stop();
    }
}
