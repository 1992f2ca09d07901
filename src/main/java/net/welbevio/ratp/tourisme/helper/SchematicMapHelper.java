/*
 * Places markers on a TileView schematic map and centres it, either on a fixed pixel point or on a
 * geographic position converted to map pixels. One shared instance holds the station list read
 * from the application on first use. centerMapViewPositionOnLocation hands that list to
 * SchematicMapInterpoler, which picks the three nearest stations and interpolates map coordinates
 * from them.
 */
package net.welbevio.ratp.tourisme.helper;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.qozix.tileview.TileView;

import java.util.ArrayList;
import java.util.List;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.Station;

public class SchematicMapHelper {
	private static final String				TAG			= SchematicMapHelper.class.getCanonicalName();

	private final List<Station>				mListPlaces;

	final private static float				ZOOM_LEVEL	= 1.f;

	final static private LatLngBounds		IDF_BOUNDS	= new LatLngBounds(new LatLng(48.792626, 2.228886), new LatLng(48.928200, 2.565807));

	/**
	 * Created by the first getInstance call; later calls return it and ignore their argument, so
	 * the station list is never reloaded.
	 */
	private static SchematicMapHelper		_instance	= null;

	private static Point 					mChateletStation = new Point(2175, 2047);

	private SchematicMapHelper (MainApplication pApp) {
		this.mListPlaces = pApp.getAllStations();
	}


	public static SchematicMapHelper getInstance (MainApplication pApp) {
		if (null == _instance) {
			_instance = new SchematicMapHelper(pApp);
		}

		return _instance;
	}

	public void centerMapViewPositionOnChatelet (final TileView pTileView) {
		Log.d(TAG, "centerMapViewPositionOnChatelet");

		if (null != mChateletStation) {
			pTileView.setScale(ZOOM_LEVEL);
			pTileView.post(new Runnable() {
				@Override
				public void run () {
					pTileView.slideToAndCenter(mChateletStation.x, mChateletStation.y);
				}
			});
		}
	}


	public Point centerMapViewPositionOnLocation (final TileView pTileView, final LatLng pLatLng, final ImageView pImage) {
		Log.d(TAG, "centerMapViewPositionOnLocation");

		// Positions outside this box return null and leave the marker untouched.
		if (IDF_BOUNDS.contains(pLatLng)) {
			final PointF lPositionF = SchematicMapInterpoler.interpolate(pLatLng, new ArrayList<PointOfInterest>(SchematicMapInterpoler.getBestPointsForInterpolation(pLatLng, mListPlaces)));

			if (lPositionF != null) {
				// Coordinates are truncated to whole pixels, e.g. 1203.8 becomes 1203.
				final Point lPosition = new Point((int) lPositionF.x, (int) lPositionF.y);

				// Removing first keeps the same ImageView from being added twice when the location
				// is shown again; the anchors -0.5 and -1 put the image's bottom centre on the
				// point.
				pTileView.getMarkerLayout().removeMarker(pImage);
				pTileView.getMarkerLayout().addMarker(pImage, lPosition.x, lPosition.y, -0.5f, -1.f);
				pTileView.setScale(ZOOM_LEVEL);

				pTileView.post(new Runnable() {
					@Override
					public void run () {
						pTileView.slideToAndCenter(lPosition.x, lPosition.y);
					}
				});

				return lPosition;
			}
		} else {
			Log.d(TAG, "You're not in IDF!");
		}

		return null;
	}


	// ----------------------------------------
	// GETTERS
	// ----------------------------------------

	public Point getChateletStation () {
		return mChateletStation;
	}

}
