/*
 * Describes one ticket product in detail: localized texts, a TicketType, many price strings split
 * by adult, child, day count and booklet, a wifi flag, and optional links to a point of interest
 * and a transport mode. Text fields such as name, shortDescription and pos hold string resource
 * names that the Context getters resolve in the app package. Price fields, icons and img are plain
 * values returned unchanged. Unlike Ticket, it is neither Parcelable nor Serializable.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;

import java.util.List;

public class TicketDetails {

	/**
	 * Maps ticket kinds to fixed integer codes 0 to 4; because each code is held explicitly,
	 * reordering the constants keeps every code.
	 */
	public static enum TicketType {

	    PARIS_VISITE(0),
	    TICKET_T_PLUS(1),
	    ADULT_CHILD(2),
	    NO_FARE(3),
	    AIRPORT_BUS(4);

        /**
         * Numeric code compared by fromInt; it is not the ordinal, though the two match for the
         * current order.
         */
        private int value;

        private TicketType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over all constants for a matching code. For example, fromInt(2) gives
         * ADULT_CHILD and fromInt(7) gives null, so callers must handle null for unknown codes.
         */
        public static TicketType fromInt(int i) {
            for (TicketType t : TicketType.values()) {
                if (t.value == i)
                    return t;
            }
            return null;
        }
    }

	private int id;
    private String name;
    /**
     * Stored and returned as the same list reference; the getter does not copy it.
     */
    private List<String> icons;
    private String shortDescription;
    private String longDescription;
    private String priceDescription;
    private TicketType type;
    /**
     * Price strings are stored and returned as given, with no resource lookup or number parsing,
     * and any of them may be null.
     */
    private String adult;
    private String child;
    private String single;
    private String adult1day;
    private String adult2day;
    private String adult3day;
    private String adult5day;
    private String child1day;
    private String child2day;
    private String child3day;
    private String child5day;
    private String ticketTplus;
    private String standardBook;
    private String reducedBook;
    private String reduction;
    /**
     * Plain boolean that defaults to false when never set.
     */
    private boolean wifi;
    /**
     * Boxed so that an absent link can be null, unlike id, which defaults to 0; transportModeId
     * below is boxed the same way.
     */
    private Integer poiId;
    private String img;
    private String pos;
    private String roissyBusMap;
    private Integer transportModeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName(Context context) {
        if (name == null)
            return null;
        // Resolves the stored name as a string resource of the app package; a name with no
        // matching resource gives id 0.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getIcons() {
        return icons;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    public String getShortDescription(Context context) {
        if (shortDescription == null)
            return null;
        int id = context.getResources().getIdentifier(shortDescription, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription(Context context) {
        if (longDescription == null)
            return null;
        int id = context.getResources().getIdentifier(longDescription, "string", context.getPackageName());
        // getText returns the resource as a CharSequence that may carry styling; toString turns it
        // into plain text before returning.
        return context.getText(id).toString();
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }
    
    
    public String getPriceDescription(Context context) {
        if (priceDescription == null)
            return null;
        int id = context.getResources().getIdentifier(priceDescription, "string", context.getPackageName());
        // Same lookup as getLongDescription, also returning plain text through
        // getText(id).toString().
        return context.getText(id).toString();
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public TicketType getType() {
        return type;
    }

    public void setType(TicketType type) {
        this.type = type;
    }

    public String getReduction(Context context) {
        if (reduction == null)
            return null;
        int id = context.getResources().getIdentifier(reduction, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }

    public Integer getPoiId() {
        return poiId;
    }

    public void setPoiId(Integer poiId) {
        this.poiId = poiId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPos(Context context) {
        if (pos == null)
            return null;
        // pos is localized like the other text keys, while roissyBusMap and img are returned raw.
        int id = context.getResources().getIdentifier(pos, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

	public String getRoissyBusMap() {
		return roissyBusMap;
	}

	public void setRoissyBusMap(String roissyBusMap) {
		this.roissyBusMap = roissyBusMap;
	}

	public String getAdult1day() {
		return adult1day;
	}

	public void setAdult1day(String adult1day) {
		this.adult1day = adult1day;
	}

	public String getAdult2day() {
		return adult2day;
	}

	public void setAdult2day(String adult2day) {
		this.adult2day = adult2day;
	}

	public String getAdult3day() {
		return adult3day;
	}

	public void setAdult3day(String adult3day) {
		this.adult3day = adult3day;
	}

	public String getAdult5day() {
		return adult5day;
	}

	public void setAdult5day(String adult5day) {
		this.adult5day = adult5day;
	}

	public String getChild1day() {
		return child1day;
	}

	public void setChild1day(String child1day) {
		this.child1day = child1day;
	}

	public String getChild2day() {
		return child2day;
	}

	public void setChild2day(String child2day) {
		this.child2day = child2day;
	}

	public String getChild3day() {
		return child3day;
	}

	public void setChild3day(String child3day) {
		this.child3day = child3day;
	}

	public String getChild5day() {
		return child5day;
	}

	public void setChild5day(String child5day) {
		this.child5day = child5day;
	}

	public String getTicketTplus() {
		return ticketTplus;
	}

	public void setTicketTplus(String ticketTplus) {
		this.ticketTplus = ticketTplus;
	}

	public String getStandardBook() {
		return standardBook;
	}

	public void setStandardBook(String standardBook) {
		this.standardBook = standardBook;
	}

	public String getReducedBook() {
		return reducedBook;
	}

	public void setReducedBook(String reducedBook) {
		this.reducedBook = reducedBook;
	}

	public String getAdult() {
		return adult;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public String getSingle() {
		return single;
	}

	public void setSingle(String single) {
		this.single = single;
	}

	public boolean isWifi() {
		return wifi;
	}

	public void setWifi(boolean wifi) {
		this.wifi = wifi;
	}

	public Integer getTransportModeId() {
		return transportModeId;
	}

	public void setTransportModeId(Integer transportModeId) {
		this.transportModeId = transportModeId;
	}

}
