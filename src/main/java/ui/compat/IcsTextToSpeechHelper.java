/*
 * Creates a TextToSpeech bound to a named engine package, a constructor that exists from ICS on.
 * The engine's init status is forwarded to the given InitCallback once binding finishes.
 */
package ui.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsTextToSpeechHelper {
    public static TextToSpeech createTextToSpeech(Context context, final InitCallback callback,
            String engine) {
        TextToSpeech tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                callback.onInit(status);
            }
        }, engine);

        return tts;
    }
}
