package ui.compat;

/**
 * Allows to be notified when an utterance has been spoken depending on the API
 *
 */
public interface UtteranceCallback {
    // Called when tts engine starts to speak.
    public void onStart(String utteranceId);
    // Called when tts engine finishes to speak.
    public void onDone(String utteranceId);
	/**
	 * errorCode is -1 when the engine gives none. Below Ice Cream Sandwich MR1 only onDone is
	 * called, and newer methods stay silent on older levels.
	 */
	public void onError(String utteranceId, int errorCode);

	/**
	 * API >= 23
	 * Called when a TTS engine is stopped (interrupted or not)
	 */
	public void onStop(String utteranceId, boolean interrupted);

    /**
     * API >= 24
     */
	public void onAudioAvailable(String utteranceId, byte[] audio);

    /**
     * API >= 24
     * @param audioFormat Audio format of the generated audio
     * @param channelCount The number of channels
     */
	public void onBeginSynthesis(String utteranceId, int sampleRateHz, int audioFormat, int channelCount);

    /**
     * API >= 26
     * Called when the TTS engine has a range that's about to be spoken.
     */
	public void onRangeStart(String utteranceId, int start, int end, int frame);
}
