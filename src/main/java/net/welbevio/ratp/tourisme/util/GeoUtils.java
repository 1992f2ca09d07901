package net.welbevio.ratp.tourisme.util;

import android.graphics.PointF;

/**
 * Geodesic conversions.
 *
 * WGS84ToLambert2 follows the IGN algorithms: the WGS84 position is turned into geocentric
 * coordinates on the GRS80 ellipsoid, shifted to the NTF datum by the standard three-parameter
 * translation, turned back into NTF geographic coordinates on the Clarke 1880 IGN ellipsoid, then
 * projected with the Lambert II extended conic projection (meridian of Paris).
 */
public class GeoUtils {

    /** GRS80 ellipsoid (WGS84): semi-major axis in metres and first eccentricity squared */
    private static final double GRS80_A = 6378137.0;
    private static final double GRS80_E2 = 0.00669438002290;

    /** Clarke 1880 IGN ellipsoid (NTF): semi-major axis in metres and first eccentricity squared */
    private static final double CLARKE_A = 6378249.2;
    private static final double CLARKE_E2 = 0.00680348765371;
    private static final double CLARKE_E = Math.sqrt(CLARKE_E2);

    /** Translation from WGS84 to NTF, in metres (the NTF to WGS84 one is -168, -60, +320) */
    private static final double WGS84_TO_NTF_TX = 168.0;
    private static final double WGS84_TO_NTF_TY = 60.0;
    private static final double WGS84_TO_NTF_TZ = -320.0;

    /** Lambert II extended: projection exponent, constant, false easting and northing (metres) */
    private static final double LAMBERT2E_N = 0.7289686274;
    private static final double LAMBERT2E_C = 11745793.39;
    private static final double LAMBERT2E_XS = 600000.0;
    private static final double LAMBERT2E_YS = 8199695.768;

    /** Longitude of the Paris meridian east of Greenwich: 2°20'14.025" */
    private static final double PARIS_MERIDIAN = Math.toRadians(2.0 + 20.0 / 60.0 + 14.025 / 3600.0);

    /** Convergence threshold of the latitude iteration, in radians */
    private static final double LATITUDE_EPSILON = 1e-11;

    private GeoUtils() {

    }

    /**
     * Projects a WGS84 position (GPS coordinates) into Lambert II extended.
     *
     * @param longitude WGS84 longitude in decimal degrees (east positive)
     * @param latitude WGS84 latitude in decimal degrees
     * @return the Lambert II extended coordinates in metres: x the easting, y the northing
     */
    public static PointF WGS84ToLambert2(double longitude, double latitude) {
        // WGS84 geographic to geocentric cartesian, on the ground (h = 0)
        double lambda = Math.toRadians(longitude);
        double phi = Math.toRadians(latitude);
        double sinPhi = Math.sin(phi);
        double nu = GRS80_A / Math.sqrt(1 - GRS80_E2 * sinPhi * sinPhi);
        double x = nu * Math.cos(phi) * Math.cos(lambda);
        double y = nu * Math.cos(phi) * Math.sin(lambda);
        double z = nu * (1 - GRS80_E2) * sinPhi;

        // Datum shift WGS84 -> NTF
        x += WGS84_TO_NTF_TX;
        y += WGS84_TO_NTF_TY;
        z += WGS84_TO_NTF_TZ;

        // Geocentric cartesian to NTF geographic (Clarke 1880 IGN), by iteration on the latitude
        double lambdaNtf = Math.atan2(y, x);
        double p = Math.sqrt(x * x + y * y);
        double r = Math.sqrt(x * x + y * y + z * z);
        double phiNtf = Math.atan(z / (p * (1 - CLARKE_A * CLARKE_E2 / r)));
        double previous;
        do {
            previous = phiNtf;
            double sinPrevious = Math.sin(previous);
            phiNtf = Math.atan((z / p) / (1 - CLARKE_A * CLARKE_E2 * Math.cos(previous)
                    / (p * Math.sqrt(1 - CLARKE_E2 * sinPrevious * sinPrevious))));
        } while (Math.abs(phiNtf - previous) > LATITUDE_EPSILON);

        // Lambert conformal conic projection: isometric latitude, then the projected point
        double sinPhiNtf = Math.sin(phiNtf);
        double isometricLatitude = Math.log(Math.tan(Math.PI / 4 + phiNtf / 2)
                * Math.pow((1 - CLARKE_E * sinPhiNtf) / (1 + CLARKE_E * sinPhiNtf), CLARKE_E / 2));
        double radius = LAMBERT2E_C * Math.exp(-LAMBERT2E_N * isometricLatitude);
        double gamma = LAMBERT2E_N * (lambdaNtf - PARIS_MERIDIAN);

        float easting = (float) (LAMBERT2E_XS + radius * Math.sin(gamma));
        float northing = (float) (LAMBERT2E_YS - radius * Math.cos(gamma));
        return new PointF(easting, northing);
    }
}
