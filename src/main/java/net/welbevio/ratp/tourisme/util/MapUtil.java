package net.welbevio.ratp.tourisme.util;

import java.util.Map;

/**
 * Map helpers.
 */
public class MapUtil {

    private MapUtil() {

    }

    /**
     * @return true if both maps are null, or hold the same keys with the same values
     */
    public static boolean mapsAreEqual(Map<Integer, Integer> first, Map<Integer, Integer> second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.equals(second);
    }
}
