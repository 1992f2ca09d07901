package net.welbevio.ratp.tourisme.map;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Locale;

import net.welbevio.ratp.tourisme.ItineraryFragment;
import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.PoiPartnerFragment;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.model.partner.PartnerLocation;
import net.welbevio.ratp.tourisme.widget.PopupOverlay;

abstract public class GraphicalPOIManager implements View.OnTouchListener, AppliTourismeMapView.OnPinchListener{
	/**
	 * Constants
	 */
	protected static final int ITEM_PARIS_VISITE = 444;
	protected static final int ITEM_CULTURAL = 216351321;
	protected static final int ITEM_PARTNER = 564651;
	/** Activity 		*/
	private Activity mActivity;
	
	/** Show/Hide POI categories */
	boolean mShowParisVisite;
	boolean mShowAirports;
	boolean mShowCultural;
	boolean mShowPartners;

	PopupOverlay mPopupOverlay;
	
	public interface OnMapInteractListener {
		public void onMapInteract();
	}
	
	OnMapInteractListener mOnMapListener;
	
	//
	// ------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------
	//
	GraphicalPOIManager(Activity activity) {
		mActivity = activity;

		// All four categories start visible.
		mShowParisVisite = true;
		mShowCultural = true;
		mShowPartners = true;
		mShowAirports = true;
		
		mActionMovedOnMap = false;
		mActionPinched = false;
	}

	//
	// ------------------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------------------
	//
	
	/**
	 * Return the nearest partner location from 'myLocation' from 'locations'.
	 * @param locations			array list of PartnerLocation
	 * @param myLocation		the reference location, may be null
	 * @return					the PartnerLocation with the smallest distance.
	 */
	PartnerLocation getNearestPartnerLocation(ArrayList<PartnerLocation> locations, Location myLocation) {
		PartnerLocation nearestLocation = null;
		
		if (locations != null && locations.size() > 0) {
			// if no location, just return the first location
			if (myLocation == null) {
				// With no reference position, list order decides and the first location is
				// returned.
				return locations.get(0);
				
			} else {  // search the nearest location
				// distanceBetween puts the distance in metres in [0] and the initial bearing in
				// [1]. Only [0] is compared.
				float[] distance = new float[2];
				float smallestDistance = -1;
				
				for (PartnerLocation pl : locations) {
					// Compute the distance with 'myLocation'
					Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(), pl.getLatitude(), pl.getLongitude(), distance);

					// -1 marks "no distance yet". Real distances are never negative, so the first
					// location always becomes the candidate.
					if (smallestDistance == -1 || distance[0] < smallestDistance) {
						smallestDistance = distance[0];
						nearestLocation = pl;
					}
				}
			}
		}
		
		// Null only when the list is null or empty.
		return nearestLocation;
	}

	/**
	 * Switch the display of partners pois
	 */
	public void switchDisplayPartnersPOIs() {
		// The popup is closed before the toggle so none stays open on a category that may now be
		// hidden.
		hidePopup();
		
		mShowPartners = !mShowPartners;
		updateOverlaysList();
		invalidate();
	}
	
	/**
	 * Switch the display of cultural pois
	 */
	public void switchDisplayCulturalPOIs() {
		hidePopup();
		
		mShowCultural = !mShowCultural;
		updateOverlaysList();
		invalidate();
	}
	
	/**
	 * Switch the display of parisvisite pois
	 */
	public void switchDisplayParisVisitePOIs() {
		hidePopup();
		
		mShowParisVisite = !mShowParisVisite;
		// Priority between Paris Visite and cultural POIs is set before the overlay list is
		// rebuilt, so the rebuild uses the new arrangement.
		if (mShowParisVisite) {
			givePriorityToParisVisitesPOIs();
		} else {
			showParisVisitePOIsInCulturalPOIs();
		}
		updateOverlaysList();
		invalidate();
	}
	
	/**
	 * Switch the display of airports pois
	 */
	public void switchDisplayAirportsPOIs() {
		hidePopup();
		
		mShowAirports = !mShowAirports;
		updateOverlaysList();
		invalidate();
	}

	//
	// ---------------------------------------------------------------------------
	//
	
	/** Serves to detect if the user has clicked on a POI or if (s)he is moving the map */
	private float mOldY, mOldX;
	private boolean mActionMovedOnMap, mActionPinched;
	
	
	/**
	 * Callback for user click events
	 */
	class OnPOIClickListener implements View.OnClickListener {

		private MainActivity mActivity;
		private PointOfInterest mPOI;
		
		OnPOIClickListener(MainActivity activity, PointOfInterest poi) {
			mPOI = poi;
			mActivity = activity;
		}
		
		/**
		 * Manage user click on a point of interest
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.buttonDetails) {
				Fragment frag = mPOI.getFragmentDescription();
				Bundle bundle = new Bundle();
				
				mActivity.getFbTracker().TrackAction(FbConstants.EVCAT_PLAN_PARIS, FbConstants.EVACT_POIDETAILS, String.format(Locale.US, FbConstants.EVLBL_POIDETAILS, mPOI.getName(mActivity)));
				
				bundle.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", mPOI);
				frag.setArguments(bundle);
				
				mActivity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_container, frag)
						.addToBackStack(null)
						.commit();
			}
			
			// This is a separate if, not else-if; each click matches at most one button id.
			if (v.getId() == R.id.buttonGoTo) {
				Fragment newFrag = new ItineraryFragment();
				Bundle newArgs = new Bundle();

				mActivity.getFbTracker().TrackAction(FbConstants.EVCAT_PLAN_PARIS, FbConstants.EVACT_POIGOTO, String.format(Locale.US, FbConstants.EVLBL_POIGOTO, mPOI.getName(mActivity)));
				
				// The flag is stored before the itinerary screen opens. The partner "go to" path
				// never sets it.
				PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("fromParisVisiteMap", true).apply();
				
				newArgs.putString("net.welbevio.ratp.tourisme.EXTRA_END", mPOI.getName(mActivity));
				newFrag.setArguments(newArgs);

				FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
				trans.replace(R.id.fragment_container, newFrag);
				trans.addToBackStack(null);

				trans.commit();
			}
		}		
	}
	
	/**
	 * Partner POI
	 */
	class OnPartnerClickListener implements View.OnClickListener {
		private MainActivity mActivity;
		private PartnerLocation mPartnerLocation;
		private Partner mPartner;
		
		OnPartnerClickListener(MainActivity activity, Partner p, PartnerLocation pl) {
			// This assigns this listener's own mPartner, which onClick reads, so each listener
			// sends the partner it was constructed with.
			mPartner = p;
			mPartnerLocation = pl;
			
			mActivity = activity;
		}
		
		/**
		 * Manage user click on a point of interest
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.buttonDetails) {
				Fragment frag = mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				
				// Do nothing if a partner fragment is already displayed
				if (frag instanceof PoiPartnerFragment) {
					return;
				}
				
				frag = new PoiPartnerFragment();
				Bundle bundle = new Bundle();
				
				bundle.putParcelable("net.welbevio.ratp.tourisme.PARTNER", mPartner);
				bundle.putParcelable("net.welbevio.ratp.tourisme.PARTNER_LOCATION", mPartnerLocation);
				frag.setArguments(bundle);
				
				FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment_container, frag);
				transaction.addToBackStack(null);
				transaction.commit();
				
			} else if (v.getId() == R.id.buttonGoTo) {
				Fragment newFrag = new ItineraryFragment();
				Bundle newArgs = new Bundle();

				newArgs.putString("net.welbevio.ratp.tourisme.EXTRA_END", mPartnerLocation.getName());
				newFrag.setArguments(newArgs);

				
				FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
				trans.replace(R.id.fragment_container, newFrag);
				trans.addToBackStack(null);

				trans.commit();
			}
		}		
	}
		
	/**
	 * Callback for user interaction with the map
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mOldX = event.getX();
			mOldY = event.getY();
		}
		
		// Compute the distance between the current action and the previous
		double dist = java.lang.Math.sqrt((event.getY() - mOldY) * (event.getY() - mOldY) + (event.getX() - mOldX) * (event.getX() - mOldX));
		
				
		// If touching the popup, do nothing
		if (v == mPopupOverlay) {
			// Popup touches return here, so they never reach the tap, move or listener handling
			// below.
			return true;
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// We simply clicked on the map, so close the current Overlay
			if (!mActionMovedOnMap) {
				hidePopup();
			}
			
			// Both flags are reset on every finger-up so the next gesture starts as a tap.
			mActionMovedOnMap = false;
			mActionPinched = false;
		}
		
		// If a single finger moved more than 50 pixels, we are moving the display
		if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && dist > 50) {
			mActionMovedOnMap = true;
		}
		
		if (mOnMapListener!=null) {
			mOnMapListener.onMapInteract();
		}
			
		
		// Returning false leaves the event unconsumed, so the map view still handles its own
		// panning and zooming.
		return false;
	}

	@Override
	public void onPinch() {
		// Remember that the map is being pinched and close the popup
		mActionPinched = true;
		hidePopup();
		if (mOnMapListener!=null) {
			mOnMapListener.onMapInteract();
		}
	}
	
	public void setOnMapInteractListener(OnMapInteractListener onMapListener) {
		mOnMapListener = onMapListener;
	}
	
	/**
	 * Switch the display of one or all locations of a partner
	 */
	public void switchDisplayPartner(Partner p, boolean displayed, boolean shown, Location myLocation) {
		// Both false switches every location of the partner. Otherwise one location, nearest to
		// myLocation where given, is switched, and 'displayed' is passed as the 'shown' argument.
		if (!shown && ! displayed) {
			switchDisplayAllPartnerLocations(p);
		} else {
			switchDisplayOnePartnerLocation(p, displayed, myLocation);
		}
	}
	
	/* --------------------------------------------------------------------- */

	/* abstract methods */
	protected abstract void showParisVisitePOIsInCulturalPOIs();
	protected abstract void givePriorityToParisVisitesPOIs();
	protected abstract void invalidate();
	protected abstract void hidePopup();
	protected abstract void updateOverlaysList();

	protected abstract void switchDisplayAllPartnerLocations(Partner p);
	protected abstract void switchDisplayOnePartnerLocation(Partner p, boolean shown, Location myLocation);
	
}
