/*
 * Base for each kind of place the app handles. It holds an id, a name that may be a string
 * resource key, a normalized form of that name for sorting, a position in degrees plus optional x
 * and y integers, and a list of category names. Subclasses extend the Parcel methods and write and
 * read these base fields first. Places sort by normalized name with a French collator.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osmdroid.util.GeoPoint;

public abstract class PointOfInterest implements Comparable<PointOfInterest>,
			Parcelable, Serializable {
		
	
	public static final String EXTRA_POI = "net.welbevio.ratp.tourisme.model.EXTRA_POI";
		
	public static final String EXTRA_FROM_CRSL = "fromCrsl";

    private static final long serialVersionUID = 1L;

    public static enum POICategory {
		STATION,
		PARIS_VISITE,
		PARTENAIRE,
		CULTUREL,
		AEROPORT,
		GARE,
		NOCTILIEN

	};
	
	int id;
	String name;
	/**
	 * Uppercase ASCII form of the display name, built by setName and used by compareTo.
	 */
	String normalizedName;

	double latitude;
	double longitude;

	Integer x;
	Integer y;

	List<String> categories = new ArrayList<>();

    public PointOfInterest() {

    }

    public PointOfInterest(Parcel in) {
        readFromParcel(in);
    }

    public PointOfInterest(List<String> categories, int id, String name) {
		super();
		this.categories = categories;
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * A name beginning with "text" is treated as a string resource key and looked up in the
	 * Context's package; any other name is returned as stored.
	 */
	public String getName(Context c) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("text")) {
            int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
            return c.getString(id);
        }
        return name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Resolves the display text like getName(Context), then builds normalizedName: NFD splits
	 * accented letters into a base letter plus a combining mark, the regex drops every non-ASCII
	 * character, and the result is uppercased, so "Café" becomes "CAFE".
	 */
	public void setName(String name, Context c) {
        this.name = name;
        if (name.startsWith("text")) {
            int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
            String nToDisplay = c.getString(id);
            this.normalizedName = Normalizer.normalize(nToDisplay, Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "")
                    .toUpperCase(Locale.FRENCH);
        }
	    else {
            this.normalizedName = Normalizer.normalize(name, Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "")
                    .toUpperCase(Locale.FRENCH);
        }

        // If the first non-letter is at position 0, every occurrence of that one character is
        // removed: "#1 CAFE" becomes "1 CAFE", while "L'ETE" is unchanged because its first
        // non-letter is at 1.
        Matcher m = Pattern.compile("[^a-zA-Z]").matcher(normalizedName);
        boolean b = m.find(0);
        if(b && m.start() == 0) {
            normalizedName = normalizedName.replace(m.group(),"");
        }

	}

    public String getNormalizedName() {
        return normalizedName;
    }

    public void setNormalizedName(String normalizedName) {
        this.normalizedName = normalizedName;
    }

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public GeoPoint getGeoPoint() {
		// Scales degrees to integer microdegrees and truncates toward zero, so 48.5 becomes
		// 48500000.
		return new GeoPoint((int)(latitude * 1e6),(int) (longitude * 1e6));
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Integer getX() {
		return x;
	}

	public void setX(Integer x) {
		this.x = x;
	}

	public Integer getY() {
		return y;
	}

	public void setY(Integer y) {
		this.y = y;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void addCategory(String category) {
		this.categories.add(category);
	}



    /**
     * Result in meters from Location.distanceTo; the provider strings only label the temporary
     * Location objects.
     */
    public float distanceTo(LatLng latLng) {
        Location loc1 = new Location("ref1");
        loc1.setLatitude(latitude);
        loc1.setLongitude(longitude);

        Location loc2 = new Location("ref2");
        loc2.setLatitude(latLng.latitude);
        loc2.setLongitude(latLng.longitude);

        return loc1.distanceTo(loc2);
    }

    /**
     * A null normalized name sorts before a non-null one and two nulls are equal; otherwise the
     * French collator compares the two names.
     */
    public int compareTo(PointOfInterest another) {
        Collator collator = Collator.getInstance(Locale.FRENCH);
        if(another.getNormalizedName() == null ^ getNormalizedName() == null) {
            return (getNormalizedName() == null) ? -1 : 1;
        }
        else if(getNormalizedName() == null && another.getNormalizedName() == null) {
            return 0;
        }
        return collator.compare(getNormalizedName(), another.getNormalizedName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel exactly, and subclasses append their own fields
        // after these.
        dest.writeStringList(categories);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(normalizedName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeValue(x);
        dest.writeValue(y);
    }

    void readFromParcel(Parcel source) {
        source.readStringList(categories);
        id = source.readInt();
        name = source.readString();
        normalizedName = source.readString();
        latitude = source.readDouble();
        longitude = source.readDouble();
        x = (Integer) source.readValue(Integer.class.getClassLoader());
        y = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    @Override
    public String toString() {
        return name;
    }

    public Fragment getFragmentDescription() {
        return null;
    }

}
