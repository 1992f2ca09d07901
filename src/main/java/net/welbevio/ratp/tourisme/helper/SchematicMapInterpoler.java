/*
 * Converts a WGS84 position into schematic map coordinates. It picks the three nearest stations,
 * writes the projected position as a weighted combination of their projected positions, and
 * applies the same weights to their map coordinates.
 */
package net.welbevio.ratp.tourisme.helper;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.util.GeoUtils;

class SchematicMapInterpoler {

	private static int	NB_POINTS	= 3;

	/**
	 * Returns the NB_POINTS places closest to the given position, sorted by distance.
	 */
	public static List<PointOfInterest> getBestPointsForInterpolation (final LatLng pLatLng, final List<Station> pListPlaces) {
		// Holds at most NB_POINTS entries, nearest first; a place replaces the last entry only if
		// strictly closer, so ties keep the earlier place. With fewer places, all are returned and
		// interpolate yields null.
		List<PointOfInterest> lList = new ArrayList<PointOfInterest>(NB_POINTS);

		for (PointOfInterest point : pListPlaces) {
			boolean lListReady = false;

			if (NB_POINTS > lList.size()) {
				lList.add(point);

				lListReady = true;
			} else if (point.distanceTo(pLatLng) < lList.get(NB_POINTS - 1).distanceTo(pLatLng)) {
				lList.set(NB_POINTS - 1, point);

				lListReady = true;
			}
			if (lListReady) {
				Collections.sort(lList, new Comparator<PointOfInterest>() {
					@Override
					public int compare (PointOfInterest point1, PointOfInterest point2) {
						return Double.compare(point1.distanceTo(pLatLng), point2.distanceTo(pLatLng));
					}
				});
			}
		}

		return lList;
	}

	/**
	 * Maps the position onto the schematic map, using the three first places
	 * as the reference triangle of an affine interpolation in Lambert II coordinates.
	 * 
	 * @return the map position, or null if there are less than NB_POINTS places
	 */
	public static PointF interpolate (final LatLng pLatLng, final List<PointOfInterest> pListPlaces) {
		if (pListPlaces.size() < NB_POINTS) {
			return null;
		}

		final PointF pA = GeoUtils.WGS84ToLambert2(pListPlaces.get(0).getLongitude(), pListPlaces.get(0).getLatitude());
		final PointF pB = GeoUtils.WGS84ToLambert2(pListPlaces.get(1).getLongitude(), pListPlaces.get(1).getLatitude());
		final PointF pC = GeoUtils.WGS84ToLambert2(pListPlaces.get(2).getLongitude(), pListPlaces.get(2).getLatitude());

		final PointF pP = GeoUtils.WGS84ToLambert2(pLatLng.longitude, pLatLng.latitude);

		// Moving the first place to the origin makes P equal hP*B + hN*C.
		pB.offset(-pA.x, -pA.y);
		pC.offset(-pA.x, -pA.y);
		pP.offset(-pA.x, -pA.y);
		pA.set(0, 0);

		// Crossing both sides with C removes the C term, so hP = (P×C)/(B×C), and hN then comes
		// from the x row. Example: B=(2,0), C=(1,2), P=(2,1) gives lHL=-3, lHR=-4, hP=0.75,
		// lNL=0.5, hN=0.5, and 0.75*B+0.5*C=(2,1).
		float lHL = pP.y * pC.x - pC.y * pP.x;
		float lHR = pB.y * pC.x - pC.y * pB.x;
		float lHP = lHL / lHR;

		float lNL = pP.x - pB.x * lHP;
		float lDN = pC.x;
		float lHN = lNL / lDN;

		// The same weights are applied to the map offsets of the second and third places from the
		// first.
		return new PointF((lHP * (pListPlaces.get(1).getX() - pListPlaces.get(0).getX()) + lHN * (pListPlaces.get(2).getX() - pListPlaces.get(0).getX()) + pListPlaces.get(0).getX()), (lHP
				* (pListPlaces.get(1).getY() - pListPlaces.get(0).getY()) + lHN * (pListPlaces.get(2).getY() - pListPlaces.get(0).getY()) + pListPlaces.get(0).getY()));
	}

}
