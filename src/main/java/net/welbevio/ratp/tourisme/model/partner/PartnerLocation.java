package net.welbevio.ratp.tourisme.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * One address of a partner, read by Gson from the "locations" array of a partner with these field
 * names: {"name": "...", "address": "...", "phone": "...", "url": "...", "latitude": 48.86,
 * "longitude": 2.33, "timeslots": {"Mon": [{"start": "09:00", "end": "18:00"}], ...},
 * "transport": [{"station": "...", "lines": {"metro": ["1"]}, "position": {"x": 1520, "y": 2210}}]}.
 * Serializable as well, since itineraries holding it are.
 */
public class PartnerLocation implements Parcelable, Serializable {
	private static final long								serialVersionUID	= 1L;

	public static final Parcelable.Creator<PartnerLocation>	CREATOR				= new Parcelable.Creator<PartnerLocation>() {
																				@Override
																				public PartnerLocation createFromParcel(Parcel in) {
																					return new PartnerLocation(in);
																				}

																				@Override
																				public PartnerLocation[] newArray(int size) {
																					return new PartnerLocation[size];
																				}
																			};

	private String											name;
	private String											address;
	private String											phone;
	private String											url;
	private double											latitude;
	private double											longitude;
	private TimeSlot										timeslots;
	private List<Transport>									transport;

	/**
	 * Reads in the order writeToParcel writes; the two must change together.
	 */
	private PartnerLocation(Parcel in) {
		name = in.readString();
		address = in.readString();
		phone = in.readString();
		url = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		timeslots = in.readParcelable(TimeSlot.class.getClassLoader());
		transport = in.createTypedArrayList(Transport.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeString(url);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		// A null time slot or transport list is written as a marker and read back as null.
		dest.writeParcelable(timeslots, flags);
		dest.writeTypedList(transport);
	}

	/*****************************************************************************/
	/* Getters */
	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getURL() {
		return url;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public TimeSlot getTimeslots() {
		return timeslots;
	}

	public List<Transport> getTransport() {
		return transport;
	}
}
