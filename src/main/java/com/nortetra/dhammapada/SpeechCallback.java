package com.nortetra.dhammapada;

/**
 * Receives text-to-speech events from {@link DhammapadaService}.
 */
public interface SpeechCallback {
    /**
     * status is the engine's init result, TextToSpeech.SUCCESS or an error code.
     */
    void onInit(int status);
    void onStart(String utteranceId);
    void onDone(String utteranceId);
    void onError(String utteranceId, int status);
}
