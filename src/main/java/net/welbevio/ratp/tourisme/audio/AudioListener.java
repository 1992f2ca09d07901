package net.welbevio.ratp.tourisme.audio;

/**
 * Audio listener interface
 *
 */
public interface AudioListener {
	/**
	 * Notify callback of audio being loaded
	 */
	public void onAudioLoading();
	/**
	 * Notify callback of an audio being paused
	 */
	public void onAudioPause();
	/**
	 * Notify callback of an audio being resumed
	 */
	public void onAudioResume();
	/**
	 * Notify callback of an audio playing (progress)
	 * @param progress the progress on the audio
	 * @param duration the duration of the audio
	 */
	public void onAudioPlay(int progress, int duration);
	/**
	 * Notify callback of an audio being stopped
	 */
	public void onAudioStop();
	/**
	 * Notify callback of a jump being made to a specific point in the audio
	 * @param progress the point in the audio
	 */
	public void onAudioSeekTo(int progress);
}
