/*
 * Extends the osmdroid map view so that, on its first layout, it limits scrolling to a given area
 * and zooms to a small box centred on a default location. Afterwards it rejects pinch gestures
 * that would make the visible span larger than that area, and it notifies an optional listener on
 * every pinch.
 */
package net.welbevio.ratp.tourisme.map;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import org.metalev.multitouch.controller.MultiTouchController;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class AppliTourismeMapView extends MapView {  
    private boolean mInitialized;
    private Location mDefaultLocation;
    private BoundingBox mScrollingArea;
    
    public interface OnPinchListener{
    	public void onPinch();
    }
    
    private OnPinchListener mOnPinchListener;

    public AppliTourismeMapView(Context context, MapTileProviderBase invertedProvider, Location location, BoundingBox aScrollingArea,Handler handler) {
        super(context, invertedProvider, handler);
        OpenStreetMapTileProviderConstants.setUserAgentValue("net.welbevio.ratp.tourisme");
        mInitialized= false;
        mScrollingArea=aScrollingArea;
        mDefaultLocation=location;
    }
    
    /**
     * Bon maintenant tout les élements de vue ont été définis on va pouvoir 
     * positionner proprement la carte
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	// The view is laid out many times, so the flag makes the limits and the initial zoom apply
    	// only once.
    	if(!mInitialized){
    		setScrollableAreaLimitDouble(mScrollingArea);
    		// The box is 0.002 degrees on each side of the location, so a latitude of 48.850 gives
    		// north 48.852 and south 48.848.
    		zoomToBoundingBox(new BoundingBox(mDefaultLocation.getLatitude()+0.002,mDefaultLocation.getLongitude()+0.002,mDefaultLocation.getLatitude()-0.002,mDefaultLocation.getLongitude()-0.002),true);
    		mInitialized=true;
    		getController().setCenter(new GeoPoint(mDefaultLocation));
    	}
    }
    
    /**
     * On refuse un dézoom qui ferait dépasser la vue de la zone de défilement
     */
    @Override
    public boolean setPositionAndScale(Object anObject, MultiTouchController.PositionAndScale aNewObjPosAndScale,MultiTouchController.PointInfo aTouchPoint){
    	BoundingBox boundingBox = getBoundingBox();
		float scale = aNewObjPosAndScale.getScale();
		// Dividing the current span by the new scale estimates the span after the gesture. For
		// example, a span of 0.01 at scale 0.5 becomes 0.02, which is rejected if the area is only
		// 0.015 tall.
		boolean outScaleAllowRange =((boundingBox.getLatNorth()-boundingBox.getLatSouth())/scale)>(mScrollingArea.getLatNorth()-mScrollingArea.getLatSouth());
		outScaleAllowRange = outScaleAllowRange ||((boundingBox.getLonEast()-boundingBox.getLonWest())/scale)>(mScrollingArea.getLonEast()-mScrollingArea.getLonWest());
		if (!outScaleAllowRange) {
			super.setPositionAndScale(anObject, aNewObjPosAndScale, aTouchPoint);
		}
		// The listener fires and true is returned even when the zoom was refused.
		if(mOnPinchListener!=null) mOnPinchListener.onPinch();
		invalidate();
		return true;
    }
    
    /**
	 * @param aOnPinchListener the mOnPinchListener to set
	 */
	public void setOnPinchListener(OnPinchListener aOnPinchListener) {
		this.mOnPinchListener = aOnPinchListener;
	}
}
