/*
 * Describes a journey request: the kind of start and end point, candidate objects for each end
 * (point of interest, partner location, address), per-end maps of integer pairs, a route summary,
 * walking legs, an online flag and optional transport modes for each end. It moves between
 * components as a Parcelable. writeToParcel and readFromParcel must handle the fields in one
 * shared order. It is also marked Serializable.
 */
package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.welbevio.ratp.tourisme.model.partner.PartnerLocation;

public class Itinerary implements Parcelable, Serializable {

    /**
     * Kind of endpoint. It is stored by name in parcels, so renaming a constant breaks reading
     * parcels written with the old name.
     */
    public enum StartEndType {
        STATION,
        POI,
        ADDRESS,
        MY_LOCATION,
    }

    /**
     * Fixed key string, equal to the class's full name.
     */
    public static final String EXTRA_ITINERARY = "net.welbevio.ratp.tourisme.model.Itinerary";

    private static final long serialVersionUID = 1L;

    private Itinerary.StartEndType startType;
    private Itinerary.StartEndType endType;

    private PointOfInterest startPoi;
    private PointOfInterest endPoi;

    private PartnerLocation startPartnerLocation;
    private PartnerLocation endPartnerLocation;

    private Address startAddress;
    private Address endAddress;

    /**
     * Maps an index to a station id, going by the parameter names of addRisStartId. It is
     * initialized here so that add calls and parcel reading can put into it at once.
     */
    private Map<Integer, Integer> risStartId = new HashMap<>();
    private Map<Integer, Integer> risEndId = new HashMap<>();

    private SimpleItinerary simpleItinerary;
    private WalkSegment walkStart;
    private WalkSegment walkEnd;

    /**
     * Sent through the parcel as an int flag; set and read only through setOnline and isOnline
     * here.
     */
    private boolean online;

    //Surcharge des modes
    private TransportMode mStartMode;
    private TransportMode mEndMode;

    public Itinerary() { }

    /**
     * Field initializers run before this body, so both maps already exist when readFromParcel
     * fills them.
     */
    private Itinerary(Parcel in) {
        readFromParcel(in);
    }

    public Itinerary.StartEndType getStartType() {
        return startType;
    }

    public void setStartType(Itinerary.StartEndType startType) {
        this.startType = startType;
    }

    public Itinerary.StartEndType getEndType() {
        return endType;
    }

    public void setEndType(Itinerary.StartEndType endType) {
        this.endType = endType;
    }

    public PointOfInterest getStartPoi() {
        return startPoi;
    }

    public void setStartPoi(PointOfInterest startPoi) {
        this.startPoi = startPoi;
    }

    public PointOfInterest getEndPoi() {
        return endPoi;
    }

    public void setStartPartnerLocation(PartnerLocation startPartnerLocation) {
        this.startPartnerLocation = startPartnerLocation;
    }

    public void setEndPartnerLocation(PartnerLocation endPartnerLocation) {
        this.endPartnerLocation = endPartnerLocation;
    }

    public PartnerLocation getStartPartnerLocation() {
        return startPartnerLocation;
    }

    public PartnerLocation getEndPartnerLocation() {
        return endPartnerLocation;
    }

    public void setEndPoi(PointOfInterest endPoi) {
        this.endPoi = endPoi;
    }

    public Address getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(Address startAddress) {
        this.startAddress = startAddress;
    }

    public Address getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(Address endAddress) {
        this.endAddress = endAddress;
    }

    public SimpleItinerary getSimpleItinerary() {
        return simpleItinerary;
    }

    public void setSimpleItinerary(SimpleItinerary simpleItinerary) {
        this.simpleItinerary = simpleItinerary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // startType and endType must be set before parceling, because name() on a null enum throws
        // NullPointerException.
        dest.writeString(startType.name());
        dest.writeString(endType.name());

        // writeValue writes a type tag before each object, which lets readValue rebuild it and
        // lets null come back as null.
        dest.writeValue(startPoi);
        dest.writeValue(endPoi);

        dest.writeValue(startPartnerLocation);
        dest.writeValue(endPartnerLocation);

        // Each map is written as its size followed by key and value pairs; for {0=42, 1=7} that is
        // 2, 0, 42, 1, 7. HashMap order may vary, but reading puts every pair back.
        dest.writeInt(risStartId.size());
        for (Integer i : risStartId.keySet()) {
            dest.writeValue(i);
            dest.writeValue(risStartId.get(i));
        }
        dest.writeInt(risEndId.size());
        for (Integer i : risEndId.keySet()) {
            dest.writeValue(i);
            dest.writeValue(risEndId.get(i));
        }

        // The boolean goes out as 1 or 0 and reads back as true only for 1.
        dest.writeInt(online ? 1 : 0);

        dest.writeParcelable(startAddress, flags);
        dest.writeParcelable(endAddress, flags);
        dest.writeParcelable(simpleItinerary, flags);

        // Walk segments and modes may be null; writeParcelable then writes a null marker that
        // readParcelable returns as null.
        dest.writeParcelable(walkStart, flags);
        dest.writeParcelable(walkEnd, flags);

        dest.writeParcelable(mStartMode, flags);
        dest.writeParcelable(mEndMode, flags);
    }

    /**
     * Reads in exactly the write order; adding a field means adding it at the same position in
     * both methods.
     */
    private void readFromParcel(Parcel in) {
        // valueOf throws IllegalArgumentException if the string is not a constant name.
        startType = Itinerary.StartEndType.valueOf(in.readString());
        endType = Itinerary.StartEndType.valueOf(in.readString());

        startPoi = (PointOfInterest) in.readValue(PointOfInterest.class.getClassLoader());
        endPoi = (PointOfInterest) in.readValue(PointOfInterest.class.getClassLoader());

        startPartnerLocation = (PartnerLocation) in.readValue(PartnerLocation.class.getClassLoader());
        endPartnerLocation = (PartnerLocation) in.readValue(PartnerLocation.class.getClassLoader());

        int sizeRisStart = in.readInt();
        for (int i = 0; i < sizeRisStart; i++) {
            Integer indexRis = (Integer) in.readValue(Integer.class.getClassLoader());
            Integer stationId = (Integer) in.readValue(Integer.class.getClassLoader());
            risStartId.put(indexRis, stationId);
        }
        int sizeRisEnd = in.readInt();
        for (int i = 0; i < sizeRisEnd; i++) {
            Integer indexRis = (Integer) in.readValue(Integer.class.getClassLoader());
            Integer stationId = (Integer) in.readValue(Integer.class.getClassLoader());
            risEndId.put(indexRis, stationId);
        }

        online = in.readInt() == 1;

        startAddress = in.readParcelable(Address.class.getClassLoader());
        endAddress = in.readParcelable(Address.class.getClassLoader());

        simpleItinerary = in.readParcelable(Address.class.getClassLoader());

        walkStart = in.readParcelable(WalkSegment.class.getClassLoader());
        walkEnd = in.readParcelable(WalkSegment.class.getClassLoader());

        mStartMode = in.readParcelable(TransportMode.class.getClassLoader());
        mEndMode = in.readParcelable(TransportMode.class.getClassLoader());
    }

    /**
     * Parcel uses this to call the private constructor.
     */
    public static final Parcelable.Creator<Itinerary> CREATOR = new Parcelable.Creator<Itinerary>() {

        @Override
        public Itinerary createFromParcel(Parcel source) {
            return new Itinerary(source);
        }

        @Override
        public Itinerary[] newArray(int size) {
            return new Itinerary[size];
        }
    };

    /**
     * Returns the live map, so changes made by the caller change this itinerary and what gets
     * parceled.
     */
    public Map<Integer, Integer> getRisStartId() {
        return risStartId;
    }

    /**
     * Replaces the map outright; a null map makes addRisStartId and writeToParcel throw.
     */
    public void setRisStartId(Map<Integer, Integer> risStartId) {
        this.risStartId = risStartId;
    }

    /**
     * Putting an existing index again replaces its station id.
     */
    public void addRisStartId(Integer indexRis, Integer stationId) {
        this.risStartId.put(indexRis, stationId);
    }

    public Map<Integer, Integer> getRisEndId() {
        return risEndId;
    }

    /**
     * Same rules as setRisStartId: null breaks later adds and parceling.
     */
    public void setRisEndId(Map<Integer, Integer> risEndId) {
        this.risEndId = risEndId;
    }

    public void addRisEndId(Integer indexRis, Integer stationId) {
        this.risEndId.put(indexRis, stationId);
    }

    public WalkSegment getWalkStart() {
        return walkStart;
    }

    public void setWalkStart(WalkSegment walkStart) {
        this.walkStart = walkStart;
    }

    public WalkSegment getWalkEnd() {
        return walkEnd;
    }

    public void setWalkEnd(WalkSegment walkEnd) {
        this.walkEnd = walkEnd;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public TransportMode getStartMode() {
        return mStartMode;
    }

    public void setStartMode(TransportMode mStartMode) {
        this.mStartMode = mStartMode;
    }

    public TransportMode getEndMode() {
        return mEndMode;
    }

    public void setEndMode(TransportMode mEndMode) {
        this.mEndMode = mEndMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
