package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A position that can go through Java serialization as well as a Parcel, which the maps LatLng
 * cannot. toLatLng gives the maps type back.
 */
public class SerializableLatLng implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;

    public SerializableLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in the order writeToParcel writes: latitude, then longitude.
     */
    private SerializableLatLng(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * A new maps LatLng each call. Like any maps LatLng, it clamps the latitude to [-90, 90] and
     * wraps the longitude into [-180, 180).
     */
    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Parcelable.Creator<SerializableLatLng> CREATOR = new Parcelable.Creator<SerializableLatLng>() {
        @Override
        public SerializableLatLng createFromParcel(Parcel source) {
            return new SerializableLatLng(source);
        }

        @Override
        public SerializableLatLng[] newArray(int size) {
            return new SerializableLatLng[size];
        }
    };
}
