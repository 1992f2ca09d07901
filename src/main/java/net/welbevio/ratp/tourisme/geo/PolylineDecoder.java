package net.welbevio.ratp.tourisme.geo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Classe utilitaire permettant de decoder les informations provenant de
 * l'api google Direction.
 */
public class PolylineDecoder {

	/**
	 * Convertit une chaine de caracteres representant un trace GPS encode par google
	 * vers une liste de latitudes et de longitudes.
	 * @param encoded La chaine encodee.
	 * @return L'ensemble des points composant le trace GPS.
	 */
    public static ArrayList<LatLng> decodePolyline(final String encoded) {
        // Each point is stored as a latitude delta then a longitude delta from the previous point,
        // so lat and lng accumulate across iterations. An empty string gives an empty list.
        final ArrayList<LatLng> decodedPoint = new ArrayList<LatLng>();
        int lat = 0;
        int lng = 0;
        int currPos = 0;
        final int totalLength = encoded.length();

        while (currPos < totalLength) {
            int character;
            int result = 0;
            int shift = 0;
            do {
                // Each character minus 63 is a 6-bit chunk: the low 5 bits are payload, least
                // significant first, and 0x20 set means another chunk follows. A string cut off
                // mid-value makes charAt throw.
                character = encoded.charAt(currPos++) - 63;
                result |= (character & 0x1f) << shift;
                shift += 5;
            } while (character >= 0x20);
            // A set low bit marks a negative delta, which is stored inverted.
            lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            shift = 0;
            result = 0;
            do {
                character = encoded.charAt(currPos++) - 63;
                result |= (character & 0x1f) << shift;
                shift += 5;
            } while (character >= 0x20);
            lng += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            // Values are scaled by 1e5; for example, 4885661 becomes 48.85661.
            decodedPoint.add(new LatLng(lat / 100000d, lng / 100000d));
        }
        return decodedPoint;
    }
}
