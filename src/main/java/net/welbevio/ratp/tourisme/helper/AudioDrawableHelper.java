/*
 * Picks the audio button drawable for a point of interest by combining the audio-guide list saved
 * through PrefsHelper with the playing guide and state held in AudioService's static fields.
 */
package net.welbevio.ratp.tourisme.helper;

import android.content.Context;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.audio.AudioGuide;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiTourism;

public class AudioDrawableHelper {

	private static int PLAY_RES = R.drawable.selector_btn_play_audio;
	private static int PAUSE_RES = R.drawable.selector_btn_pause_audio;
	private static int DOWNLOAD_RES = R.drawable.selector_btn_download_audio;
	
	/**
	 * Returns 0 when the POI has no audio and the download selector when its audio isn't
	 * downloaded. It returns pause only when this same POI is the guide AudioService holds and the
	 * state is PLAYING; any other case gets play.
	 */
	public static int getResourceAudioPOI(Context context, PoiTourism poi){
		
		AudioGuide audioInPlaying = AudioService.mAudioGuide;
		POIAudioList audioList = PrefsHelper.getAudioGuide(context);
		
		// No drawable to display
		if (!PrefsHelper.isPOIHasAudio(audioList, poi.getId() ))
			return 0;
		// Audio not downloaded, then we display download icon
		if (!PrefsHelper.isPOIDownloaded(audioList, poi.getId()))
			return DOWNLOAD_RES;
		
		// Audio downloaded but not playing
		if (audioInPlaying == null || audioInPlaying.getPoiTourism().getId() != poi.getId() 
				|| AudioService.mState != State.PLAYING)
			return PLAY_RES;
		// Audio playing, then we display pause icon
		else if (AudioService.mState == State.PLAYING)
			return PAUSE_RES;
		
		return PLAY_RES;
	}
}
