/*
 * Holds a place as a location plus three display strings: a one-line short form and a two-part
 * form. The strings are filled either from a Google geocoding component list or from an Android
 * Address. The object moves between components as a Parcelable, with writeToParcel and
 * readFromParcel handling the same four fields in the same order.
 */
package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

import net.welbevio.ratp.tourisme.geo.data.GoogleGeocodeResponse;

public class Address implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private SerializableLatLng location;
    private String shortAddress;

    private String addressPart1;
    private String addressPart2;

    public Address() { }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel; CREATOR calls it.
     */
    public Address(Parcel in) {
        readFromParcel(in);
    }

    public SerializableLatLng getLocation() {
        return location;
    }

    public void setLocation(SerializableLatLng location) {
        this.location = location;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public String getAddressPart1() {
        return addressPart1;
    }

    public void setAddressPart1(String addressPart1) {
        this.addressPart1 = addressPart1;
    }

    public String getAddressPart2() {
        return addressPart2;
    }

    public void setAddressPart2(String addressPart2) {
        this.addressPart2 = addressPart2;
    }

    /**
     * Keeps the short_name of the last component tagged street_number, route, sublocality or
     * locality. Because of the else-if order, a component carrying several of these tags counts
     * only for the first one that matches. Example: 12, Rue X, locality Paris and sublocality
     * Centre Nord give shortAddress "12, Rue X - Paris", addressPart1 "12, Rue X" and addressPart2
     * "Paris Centre". An empty array leaves all three as empty strings.
     */
    public void setShortAddress(GoogleGeocodeResponse.AddressComponent[] aclist) {
        String number = null;
        String street = null;
        String city = null;
        String ville = null;

        for (GoogleGeocodeResponse.AddressComponent ac : aclist) {
            if (Arrays.asList(ac.types).contains("street_number")) {
                number = ac.short_name;
            } else if (Arrays.asList(ac.types).contains("route")) {
                street = ac.short_name;
            } else if (Arrays.asList(ac.types).contains("sublocality")) {
                ville = ac.short_name;
            } else if (Arrays.asList(ac.types).contains("locality")) {
                city = ac.short_name;
            }
        }

        shortAddress = number == null ? "" : number + ", ";
        shortAddress += street == null ? "" : street;
        shortAddress += city == null ? "" : " - " + city;

        addressPart1 = number == null ? "" : number + ", ";
        addressPart1 += street == null ? "" : street;
        // the sublocality is only appended when a locality is known
        addressPart2 = city == null ? "" : city;
        // Only the first whitespace-separated word of the sublocality is kept.
        addressPart2 += city == null || ville == null ? "" : " " + ville.split("\\s")[0];
    }

    /**
     * Takes the first address line as it is and appends the locality after " - " when it is known;
     * the sublocality rule is the same as in the geocoding overload.
     */
    public void setShortAddress(android.location.Address address) {
        String city = address.getLocality();
        String ville = address.getSubLocality();

        shortAddress = address.getAddressLine(0);
        shortAddress += city == null ? "" : " - " + city;

        addressPart1 = address.getAddressLine(0);
        addressPart2 = city == null ? "" : city;
        addressPart2 += city == null || ville == null ? "" : " " + ville.split("\\s")[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortAddress);
        dest.writeString(addressPart1);
        dest.writeString(addressPart2);
        dest.writeParcelable(location, flags);
    }

    /**
     * Must read in exactly the order writeToParcel writes, or the fields receive each other's
     * values.
     */
    private void readFromParcel(Parcel in) {
        shortAddress = in.readString();
        addressPart1 = in.readString();
        addressPart2 = in.readString();
        location = in.readParcelable(SerializableLatLng.class.getClassLoader());
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {

        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
