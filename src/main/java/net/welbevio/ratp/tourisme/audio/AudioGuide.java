package net.welbevio.ratp.tourisme.audio;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.model.POIAudioItem;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiTourism;

/**
 * Audio guide object
 *
 */
public class AudioGuide implements Parcelable {

	private static final int DEFAULT_VERSION_VALUE = 1;
    private int version = DEFAULT_VERSION_VALUE;
    private String path;
    private PoiTourism poiTourism;

	/**
	 * Reads fields in the same order writeToParcel writes them: version, POI, then path. Changing
	 * one order without the other corrupts unparcelled guides.
	 */
	private AudioGuide(Parcel source) {
		this.version = source.readInt();
		this.poiTourism = source.readParcelable(PoiTourism.class.getClassLoader());
		this.path = source.readString();
	}
	
	/**
	 * Creates an AudioGuide from a PoiTourism.
	 * 
	 * @param poiTourism
	 */
	 public AudioGuide(PoiTourism poiTourism, Context context) {
        // set the path with the POI id/version and the language
        POIAudioList audioList = PrefsHelper.getAudioGuide(context);
        this.poiTourism = poiTourism;
        if(audioList != null) {
            // The stored audio list is keyed by the POI id as a string. Without a stored list or an
            // entry for this POI the version stays at 1.
            POIAudioItem audioItem = (POIAudioItem) audioList.getPoi().get(String.valueOf(this.poiTourism.getId()));
            if(audioItem != null) {
                this.version = audioItem.getVersion();
            }
        }
        // For example, POI id 12, version 3 and a French default locale give "12_3_fr.mp3".
        this.path = this.poiTourism.getId() + "_" + this.version + "_" + Locale.getDefault().getLanguage() + ".mp3";
    }

	public String getAudioPath() {
        return this.path;
    }

    public int getVersion() {
        return this.version;
    }

	public void setAudioPath(String path) {
		this.path = path;
	}

	public PoiTourism getPoiTourism() {
		return this.poiTourism;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeInt(this.version);
		dest.writeParcelable(this.poiTourism, 0);
		dest.writeString(this.path);
	}

	public static final Parcelable.Creator<AudioGuide> CREATOR = new Parcelable.Creator<AudioGuide>() {
		
		@Override
		public AudioGuide createFromParcel(Parcel source) {
			return new AudioGuide(source);
		}

		@Override
		public AudioGuide[] newArray(int size) {
			return new AudioGuide[size];
		}
	};
}
