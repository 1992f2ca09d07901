package net.welbevio.ratp.tourisme.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.util.FileUtils;

public class PrefsHelper {
	private static final String PREFS = "PREFS";
	private static final String DISPLAY_AUDIO_GUIDE_DIALOG = "display_audio_guide_dialog";
	private static final String IS_DISPLAYING__AUDIO_GUIDE_DIALOG = "is_displaying_audio_guide_dialog";
	private static final String AUDIO_GUIDE_JSON = "audio_guide_json";
	private static final String IS_DOWNLOADING = "audio_guide_downloading";



	private PrefsHelper () {

	}



	/*******************************/
	/** REMOVE ALL SHARED PREFS **/
	/******************************/
	public static void removePrefs (Context pContext) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor lEditor = lPreferences.edit();
		// Clears every key in this file, including the saved guides of all languages and all
		// downloading flags.
		lEditor.clear();
		lEditor.apply();

	}



	/******************************/
	/** GESTION AUDIO GUIDE DIALOG **/
	/******************************/

	/** @return boolean if the audio guide dialog is displaying **/
	public static boolean isAudioDialogDisplaying (Context pContext) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return lPreferences.getBoolean(IS_DISPLAYING__AUDIO_GUIDE_DIALOG, false);
	}

	/**
	 * set the boolean IS_DISPLAYING__AUDIO_GUIDE_DIALOG of the shared prefs
	 * 
	 * @param pIsDisplaying :
	 *            is the audio guide dialog is displaying?
	 */
	public static void setIsAudioDialogDisplaying (Context pContext, boolean  pIsDisplaying) {
		// A null context makes this a no-op.
		if (null != pContext) {
			SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor lEditor = lPreferences.edit();
			lEditor.putBoolean(IS_DISPLAYING__AUDIO_GUIDE_DIALOG, pIsDisplaying);
			lEditor.apply();
		}
	}



	/** @return int the day when the audio guide dialog was displayed last **/
	public static int getDisplayingAudioGuideDialogDay (Context pContext) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// DAY_OF_YEAR runs from 1 to 366, so the default 0 means the day was never saved.
		return lPreferences.getInt(DISPLAY_AUDIO_GUIDE_DIALOG, 0);
	}

	public static void saveDisplayingAudioGuideDialogDay (Context pContext) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor lEditor = lPreferences.edit();
		lEditor.putInt(DISPLAY_AUDIO_GUIDE_DIALOG, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		lEditor.apply();

	}




	/**
	 * 
	 * @return the JSON for the audio guide
	 */
	private static String getAudioGuideJson (Context pContext) {
		if (null == pContext) {
			return "";
		}

		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The key carries the language code, e.g. "audio_guide_json_fr", so each language keeps
		// its own guide. After a language change this reads a different entry and returns "" until
		// a guide is saved for that language.
		return lPreferences.getString(AUDIO_GUIDE_JSON  + "_" + Locale.getDefault().getLanguage(), "");
	}

	/**
	 * 
	 * @return the parsed audio guide, or null if none is saved or the JSON is invalid
	 */
	public static POIAudioList getAudioGuide (Context pContext) {
		Gson gson = new Gson();
		String lJson = getAudioGuideJson(pContext);

		// Covers both a null context and no saved guide. Either way the caller gets null, as it
		// also does when the JSON does not parse.
		if (! TextUtils.isEmpty(lJson)) {
			try {

				return gson.fromJson(lJson, POIAudioList.class);
			} catch (JsonSyntaxException pE) {
				pE.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}



	/**
	 * 
	 * @param pNewJson the new json to save
	 */
	public static void saveAudioGuideJson (Context pContext, String  pNewJson) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor lEditor = lPreferences.edit();
		// Must build the same language-suffixed key as getAudioGuideJson, or the saved guide is
		// never read back.
		lEditor.putString(AUDIO_GUIDE_JSON  + "_" + Locale.getDefault().getLanguage(), pNewJson);
		lEditor.apply();
	}




	/********************************/
	/** GESTION AUDIO FILES DOWNLOAD **/
	/*******************************/
	public static boolean isDownloading (Context pContext) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return lPreferences.getBoolean(IS_DOWNLOADING, false);
	}

	public static void setIsDownloading (Context pContext, boolean pIsDownloading) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor lEditor = lPreferences.edit();
		lEditor.putBoolean(IS_DOWNLOADING, pIsDownloading);
		lEditor.apply();
	}


	public static boolean isPOIDownloading (Context pContext, PoiTourism pPoi) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return lPreferences.getBoolean(IS_DOWNLOADING + "_" + pPoi.getId(), false);
	}

	public static void setIsPOIDownloading (Context pContext, int pPoiId, boolean pIsDownloading) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor lEditor = lPreferences.edit();
		lEditor.putBoolean(IS_DOWNLOADING + "_" + pPoiId, pIsDownloading);
		// commit, not apply: the write reaches disk before this returns.
		lEditor.commit();
	}



	/**
	 * Resets every downloading flag (global and per POI) to false
	 */
	public static void setStopAllDownloading (Context pContext) {
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor lEditor = lPreferences.edit();

		Map<String, ?>lMap = lPreferences.getAll();
		Set<String> lSet = lMap.keySet();

		for (String lPreferenceKey : lSet) {
			// Matches the global flag "audio_guide_downloading" and every per-POI flag such as
			// "audio_guide_downloading_12", since they share the same prefix. The flags are set to
			// false, not removed.
			if (lPreferenceKey.startsWith(IS_DOWNLOADING)) {
				lEditor.putBoolean(lPreferenceKey, false);
			}
		}

		// commit writes synchronously, unlike the apply used by most setters here.
		lEditor.commit();
	}



	/**
	 * 
	 * @param pPOIAudioList the audio guide
	 * @param pPoiId the id of the POI to test
	 * @return true if the POI can be launch (audio file downloaded)
	 */
	public static boolean isPOIDownloaded (POIAudioList pPOIAudioList, int pPoiId) {
		// Keys of the POI map are the POI ids as strings.
		if (null == pPOIAudioList || ! pPOIAudioList.getPoi().containsKey(String.valueOf(pPoiId))) {
			return false;
		} else {
			// E.g. POI 12 at version 3 with language "en" needs "12_3_en.mp3". A new version or
			// language changes the name, so an older file no longer counts as downloaded.
			File lFile = new File(FileUtils.getFilesDir(MainApplication.get()),
					pPoiId + "_" + pPOIAudioList.getPoi().get(String.valueOf(pPoiId)).getVersion() + "_" + Locale.getDefault().getLanguage()  + ".mp3");
			return lFile.exists();
		}
	}



	/**
	 * 
	 * @param pPOIAudioList the audio guide
	 * @param pPoiId the id of the POI to test
	 * @return true if the audio guide has an audio entry for the POI
	 */
	public static boolean isPOIHasAudio (POIAudioList pPOIAudioList, int pPoiId) {
		return (null != pPOIAudioList && pPOIAudioList.getPoi().containsKey(String.valueOf(pPoiId)));
	}



	/**
	 * 
	 * @return true if the audio files of all the POIs of the saved audio guide are downloaded
	 */
	public static boolean isAllPOIDownloaded (Context pContext) {
		POIAudioList lPOIAudioList = getAudioGuide(pContext);

		if (null == lPOIAudioList) {
			return false;
		}

		// A guide without a POI map has nothing to download, so it counts as complete.
		if (null == lPOIAudioList.getPoi()) {
			return true;
		}

		Set<String> lSet = lPOIAudioList.getPoi().keySet();

		for (String lKey : lSet) {
			// Every key must parse as an integer, otherwise Integer.valueOf throws
			// NumberFormatException.
			if (! PrefsHelper.isPOIDownloaded(lPOIAudioList, Integer.valueOf(lKey))) {
				return false;
			}
		}

		return true;
	}




	/**
	 * Remove all POI File downloading status
	 */
	public static void removeDownloadingPOIQueue (Context pContext) {
		ArrayList<Integer> lDownloadingQueue = TinyDBHelper.getDownloadingQueue(pContext);

		// Only the per-POI flags of queued ids are removed. The global downloading flag is left as
		// it is, and a null or empty queue changes nothing.
		if (null != lDownloadingQueue && lDownloadingQueue.size() > 0) {
			SharedPreferences lPreferences = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor lEditor = lPreferences.edit();

			for (int lId : lDownloadingQueue) {
				lEditor.remove(IS_DOWNLOADING + "_" + lId);
			}

			lEditor.apply();
		}
	}
}
