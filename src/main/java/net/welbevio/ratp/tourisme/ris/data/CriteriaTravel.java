/*
 * Two route search criteria; fromInt turns 0 or 1 into a constant and any other int into null.
 */
package net.welbevio.ratp.tourisme.ris.data;

public enum CriteriaTravel {
	faster,
	minimum_connections;
	
	public static CriteriaTravel fromInt(int i) {
		for (CriteriaTravel c : values()) {
			if (c.ordinal() == i) {
				return c;
			}
		}
		return null;
	}
}
