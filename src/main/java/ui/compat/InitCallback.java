/*
 * Receives the engine status once TextToSpeech initialization finishes.
 */
package ui.compat;

public interface InitCallback {
    public void onInit(int status);
}
