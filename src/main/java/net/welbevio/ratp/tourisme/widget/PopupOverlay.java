/*
 * Builds a popup card shown over the map, either for a point of interest or for a partner
 * location. One of two init paths inflates a layout, fills in the name, icon and buttons for the
 * popup type, sizes the card and consumes every touch on it. For tourism points, initAudioButton
 * shows a play/pause icon when the saved audio guide lists the point, and registers a local
 * broadcast receiver for play, pause and stop intents. That registration is renewed on attach and
 * dropped on detach. The POI path's buttons post fragments to MainActivity's handler, and
 * setOnClickListener moves an outside listener onto the two buttons.
 */
package net.welbevio.ratp.tourisme.widget;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.ItineraryFragment;
import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.audio.PoiTourimPlayReceiver;
import net.welbevio.ratp.tourisme.helper.AudioDrawableHelper;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PoiStation;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.model.partner.PartnerLocation;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class PopupOverlay extends FrameLayout {
	private PopupDescriptor mDescriptor;

	public PopupDescriptor getDescriptor(){ return this.mDescriptor; }
	/**
	 * Holds the type and name of the item shown; the go-to button uses the name as the itinerary
	 * destination.
	 */
	public class PopupDescriptor{
		 public PopupType type;
		 String name;
	}
	
	public enum PopupType {
		POPUP_PARTNER(0),
		POPUP_POI(1),
		POPUP_STATION(2);
		
		private final int buttonTextId;
		/**
		 * The ordinal argument only picks the button label: 0 gives the partner offer string and
		 * any other value gives the details string, so POPUP_STATION(2) and POPUP_POI(1) share a
		 * label.
		 */
		private PopupType(int buttonId){
			switch(buttonId){
			case 0:
				this.buttonTextId = R.string.partner_see_offer;
				break;
			default:
				this.buttonTextId = R.string.map_overlay_details;
				break;
			}
		}
	    /**
	     * Returns a string resource id, not the ordinal; init passes it to getString for the
	     * details button.
	     */
	    public int getValue(){
	    	return this.buttonTextId;
	    }
	}
	public PopupType getType(){ return mDescriptor.type; }
	
	// UI references
	private TextView mPoiName;
	private Button mBtnDetails;
	private Button mBtnGoTo;
	private ImageView mPoiIcon;
	// animation
	private boolean mPlayAnimation;
	
	//TOURISM
	private PoiTourimPlayReceiver receiver = new PoiTourimPlayReceiver();
	private POIAudioList mPoiAudioList;
	private List<PoiTourism> mPois;
	private Activity mActivity;
	private IntentFilter mAudioFilter;
	
	// track analytics
	private FbHelper mFbTracker = null;
	
	public PopupOverlay(Activity activity, PointOfInterest poi, PopupType type){
		super(activity);
		mActivity = activity;
		// The tracker may be null; the go-to click handler checks it before tracking.
		mFbTracker = ((MainApplication)activity.getApplication()).getFbTracker();
		init(activity, poi,type);
	}
	
	public PopupOverlay(Activity activity, Partner partner, PartnerLocation location, PopupType type){
		super(activity);
		mActivity = activity;
		mFbTracker = ((MainApplication)activity.getApplication()).getFbTracker();
		init(activity, partner, location,type);
	}

	// Constructor from an XML resource
	public PopupOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(context, attrs);
	}

	public PopupOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttributes(context, attrs);
	}

	/**
	 * Reads the integer at index 1 of the PopupOverlay styleable, defaulting to 0: 0 selects the
	 * partner type and any other value the POI type. Both run the POI init with no point, so no
	 * name, icon image or click listeners are set.
	 */
	private void setAttributes(Context context, AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopupOverlay);
		int typeId = a.getInteger(1, 0);
		a.recycle();
		if (typeId == 0) {
			init(context,null,PopupType.POPUP_PARTNER);
		} else {
			init(context,null,PopupType.POPUP_POI);
		}
	}
	
	private void init(Context context, PointOfInterest poi, PopupType type) {
		// TODO: check how to do generic initialization
		Typeface trueFont = Typeface.createFromAsset(getResources().getAssets(), "ParisineOffice-Regular.ttf");

		LayoutInflater linf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// True when the layout has a go-to button. mBtnGoTo is only looked up when this is true,
		// so it stays null for the special layout.
		boolean requestFocus = true;
		int layoutId = 0;
		if (type == PopupType.POPUP_PARTNER) {
			layoutId = R.layout.partner_map_overlay;
		} else {
			layoutId = R.layout.map_overlay;
		}
		// Tourism points without any station have no "go to" button
		if(poi != null && poi instanceof PoiTourism) {
			PoiTourism t = (PoiTourism)poi;
			// Only a tourism point with neither station id falls back to the layout without a
			// go-to button.
			if(t.getStationId1() == null && t.getStationId2() == null){
				layoutId = R.layout.map_overlay_special;
				requestFocus = false;
			}
		}
		// Inflated with no parent, so the XML root's layout params are dropped; the FrameLayout
		// params built below are the ones applied.
		View inflatedView = linf.inflate(layoutId, null, false);

		mPoiName = (TextView) inflatedView.findViewById(R.id.textViewPoiName);
		mBtnDetails = (Button) inflatedView.findViewById(R.id.buttonDetails);
		mBtnDetails.setTypeface(trueFont);
		
		if(requestFocus){
			mBtnGoTo= (Button) inflatedView.findViewById(R.id.buttonGoTo);
			mBtnGoTo.setTypeface(trueFont);
		}
		
		mPoiIcon = (ImageView) inflatedView.findViewById(R.id.poiImage);
		mDescriptor = new PopupDescriptor();
		if(poi != null){
			mDescriptor.name = poi.getName(context);
		}
		mDescriptor.type = type;
		mPlayAnimation = true;
		
		mBtnDetails.setText(context.getString(type.getValue()));
		// On API level 10 or lower, the end ellipsis is set explicitly for the single-line name.
		if (Build.VERSION.SDK_INT <= 10) {
			mPoiName.setEllipsize(TextUtils.TruncateAt.END);
		}
		if(poi != null) mPoiName.setText(poi.getName(context));
		mPoiName.setSingleLine();
		
		String img = null;
		
		
		// The default label falls through to POPUP_POI, so POPUP_PARTNER on this path also shows
		// the icon and details button.
		switch (mDescriptor.type) {
			default:
			case POPUP_POI:
				mPoiIcon.setVisibility(View.VISIBLE);
				if(poi != null){
					if (poi instanceof PoiAirport) {
						PoiAirport airport = (PoiAirport) poi;
						img = airport.getImg();
					} else if (poi instanceof PoiStation) {
						PoiStation station = (PoiStation) poi;
						img = station.getImg();
					} else {
						// Any point that is neither an airport nor a station is cast to
						// PoiTourism.
						PoiTourism tourism = (PoiTourism) poi;
						img = tourism.getImg();
					}
					
					// The icon is resolved by drawable name; an img of "louvre" looks up a
					// drawable called pop_louvre. getIdentifier returns 0 when no drawable has
					// that name.
					int resId = context.getResources().getIdentifier(
							"pop_" + img, "drawable", context.getPackageName());
					mPoiIcon.setImageResource(resId);
				}
				
				mBtnDetails.setVisibility(View.VISIBLE);
	
				break;
			case POPUP_STATION:
				// Full width with zero margins, applied to the go-to button so it spans the card
				// with its text centred.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
	
				params.setMargins(0, 0, 0, 0);
				
				mPoiIcon.setVisibility(View.GONE);
				mPoiName.setGravity(Gravity.CENTER_HORIZONTAL);
				
				mBtnDetails.setVisibility(View.GONE);
				
				mBtnGoTo.setLayoutParams(params);
				mBtnGoTo.setGravity(Gravity.CENTER);
				break;
		}
			
		// Set listeners to go to the selected itinerary and to open the point of interest details 
		if(poi != null && mActivity != null && mActivity instanceof MainActivity ){
			final MainActivity finalActivity = (MainActivity) mActivity;
			
			if(requestFocus){
				mBtnGoTo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Fragment frag = new ItineraryFragment();
							Bundle arg = new Bundle();
							if(mFbTracker != null) {
								// The analytics label is formatted with the US locale from
								// poi.getName(), while the itinerary destination below uses the
								// name captured at init.
								mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_METRO,
										FbConstants.EVACT_MPOIGOTO,
										String.format(Locale.US, FbConstants.EVLBL_MPOIGOTO, poi.getName()));
							}
							arg.putString("net.welbevio.ratp.tourisme.EXTRA_END", mDescriptor.name);
							frag.setArguments(arg);
							// Hands the fragment to the activity's handler as the message object,
							// with what and arg1 both 0.
							Message msg = finalActivity.getHandler().obtainMessage();
							msg.obj = frag;
							msg.arg1 = 0;
							msg.what = 0;
							msg.sendToTarget();
						}
				});
			}
			final PointOfInterest finalPoi = poi;
			mBtnDetails.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The point supplies its own detail fragment and is passed to it as a
					// parcelable argument.
					Fragment frag = finalPoi.getFragmentDescription();
					Bundle arg = new Bundle();
					arg.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", finalPoi);
					frag.setArguments(arg);
					
					Message msg = finalActivity.getHandler().obtainMessage();
					msg.obj = frag;
					msg.arg1 = 0;
					msg.what = 0;
					msg.sendToTarget();
				}
			});
		}
		
		
		
		FrameLayout.LayoutParams mlp = null;
		// Station popups use the station width dimension; every other type uses the standard
		// overlay width.
		switch(mDescriptor.type) {
			default:
				mlp = new FrameLayout.LayoutParams(
						(int) context.getResources().getDimension(R.dimen.map_overlay_width),
						LayoutParams.WRAP_CONTENT);
				mlp.gravity = Gravity.NO_GRAVITY;
				addView(inflatedView, mlp);
				break;
			case POPUP_STATION:
				mlp = new FrameLayout.LayoutParams (
						(int) context.getResources().getDimension(R.dimen.map_overlay_station_width),
						LayoutParams.WRAP_CONTENT);
				mlp.gravity = Gravity.NO_GRAVITY;
				addView(inflatedView, mlp);
				break;
		}
		// Returning true consumes all touches on the card itself, so they are not handled further;
		// the buttons still receive their own clicks first.
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consume the event: this case all click event on the popup
			    return true;
			}
		});
		// Run last, after the card is built and added, because it looks up the play view in the
		// inflated layout.
		initAudioButton(inflatedView, poi);
	}
	
	
	/**
	 * This path always inflates the partner layout, whatever the type, so the go-to button is
	 * always looked up here.
	 */
	private void init(Context context, Partner partner, PartnerLocation location, PopupType type) {
		
		// TODO: check how to do generic initialization
		Typeface trueFont = Typeface.createFromAsset(getResources().getAssets(), "ParisineOffice-Regular.ttf");
		
		mDescriptor = new PopupDescriptor();
		// The descriptor name comes from the partner, while the displayed title comes from the
		// location.
		mDescriptor.name = partner != null ? partner.getName() : null;
		mDescriptor.type = type;
		
		mPlayAnimation = true;
		
		LayoutInflater linf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatedView = linf.inflate(R.layout.partner_map_overlay, null, false);
		

		TextView address = (TextView) inflatedView.findViewById(R.id.poi_address);
		mPoiName = (TextView) inflatedView.findViewById(R.id.textViewPoiName);
		mBtnDetails = (Button) inflatedView.findViewById(R.id.buttonDetails);
		mBtnGoTo= (Button) inflatedView.findViewById(R.id.buttonGoTo);
		mPoiIcon = (ImageView) inflatedView.findViewById(R.id.poiImage);
		
		mBtnDetails.setTypeface(trueFont);
		mBtnGoTo.setTypeface(trueFont);
		
		mBtnDetails.setText(context.getString(type.getValue()));
		
		mPoiName.setSingleLine();
		address.setSingleLine();
		
		if(location != null) mPoiName.setText(location.getName());
		// The address row is shown only for a non-null, non-empty address and is otherwise
		// collapsed.
		if(location != null && location.getAddress()!= null && !location.getAddress().isEmpty()) {
			address.setVisibility(View.VISIBLE);
			address.setText(location.getAddress());
		} else {
			address.setVisibility(View.GONE);
		}

		switch (mDescriptor.type) {
			case POPUP_STATION:
				mPoiIcon.setVisibility(View.GONE);
				mBtnDetails.setVisibility(View.GONE);
				mBtnGoTo.setGravity(Gravity.CENTER_HORIZONTAL);
				break;
			default:
				mPoiIcon.setVisibility(View.VISIBLE);
				if(partner != null)  {
					// Gets a sized bitmap of the partner logo from AppUtils, with a default pin
					// drawable passed as the fallback resource.
					Bitmap bmp = AppUtils.getWellSizedBitmap(context, partner.getLogo(), R.drawable.img_pin_offresparisvisite);
					mPoiIcon.setImageBitmap(bmp);
				}
				mBtnDetails.setVisibility(View.VISIBLE);
				break;
		}
			
		// Partner popups always use the standard width, even for the station type.
		FrameLayout.LayoutParams mlp = null;
		mlp = new FrameLayout.LayoutParams(
					(int) context.getResources().getDimension(R.dimen.map_overlay_width),
					LayoutParams.WRAP_CONTENT);
		mlp.gravity = Gravity.NO_GRAVITY;
		addView(inflatedView,mlp);
		// This path never calls initAudioButton, so mAudioFilter stays null and attaching
		// registers no receiver.
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consume the event: this case all click event on the popup
			    return true;
			}
		});
		
	}
	
	/**
	 * Hides the play view for anything other than a tourism point. For a tourism point, it loads
	 * and sorts all tourism points, sets visibility from the saved audio guide, then finds the
	 * matching point by id to wire up and register the receiver. With no match, it unregisters.
	 */
	private void initAudioButton(View v, PointOfInterest poi){


		ImageView play = (ImageView) v.findViewById(R.id.playPause);
		if(!(poi instanceof PoiTourism)){

			play.setVisibility(View.GONE);
			return;
		}
		mPois = MainApplication.get().getAllPoiTourism();
		Collections.sort(mPois);
		
		mPoiAudioList = PrefsHelper.getAudioGuide(getContext());
		
		if(mPoiAudioList != null){
			// The audio guide map is keyed by the id as a decimal string, so id 42 is looked up as
			// "42".
			if(mPoiAudioList.getPoi().containsKey(String.valueOf(poi.getId()))){
				if(play != null) play.setVisibility(View.VISIBLE);
			}else{
				if(play != null) play.setVisibility(View.GONE);
			}
		}
		PoiTourism pt = null;
		if(play != null){
			for(PoiTourism p : mPois){
				// Matching is by id, so the receiver gets the entry from the application's list
				// rather than the object passed in.
				if(p.getId() == poi.getId()){
					pt = p;
					break;
				}
			}
		}
		
		if(pt != null){
			receiver.mButton = play;
			receiver.mPoiTourim = pt;
			IntentFilter filter = new IntentFilter();
			filter.addAction("net.welbevio.ratp.tourisme.INTENT_PAUSE");
			filter.addAction("net.welbevio.ratp.tourisme.INTENT_PLAY");
			filter.addAction("net.welbevio.ratp.tourisme.INTENT_STOP");
			mAudioFilter = filter;
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
			int resId =AudioDrawableHelper.getResourceAudioPOI(mActivity, pt);
			// Only a positive resource id changes the icon, and then it forces the view visible
			// even if the audio-guide check hid it.
			if(resId > 0){
				play.setImageResource(resId);
				play.setVisibility(View.VISIBLE);
			}
		}else{
			// Clears the receiver's button and point, so the attach handler will not re-register
			// it.
			unregisterReceiver();
		}
		
	}
	
	private void unregisterReceiver(){
		receiver.mPoiTourim = null;
		receiver.mButton = null;
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
	}
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPlayAnimation) {
			// Scales only vertically, from 25% to full height. The pivot sits at absolute x 0 and
			// y 200 pixels, with a bounce over 500 ms. Both init paths set mPlayAnimation, so the
			// bounce runs on every attach.
			ScaleAnimation animator = new ScaleAnimation(1, 1, 0.25f, 1, 0, 200);
			animator.setInterpolator(new BounceInterpolator());
			animator.setDuration(500);
			this.startAnimation(animator);
		}
		
		mPoiName.requestFocus();
		// Unregistering first keeps repeated attaches from registering twice. Registration happens
		// only while the receiver still holds a tourism point.
		if (mAudioFilter != null && receiver.mPoiTourim != null) {
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
			lbm.unregisterReceiver(receiver);
			lbm.registerReceiver(receiver, mAudioFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Always unregisters on detach; onAttachedToWindow registers again if the receiver is
		// still wired.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}

	/**
	 * The frame itself never gets the listener; it replaces whatever listeners init set on the
	 * details and go-to buttons, and skips a go-to button that was never looked up.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		if (mBtnDetails != null) {
			mBtnDetails.setOnClickListener(listener);
		}
		if(mBtnGoTo != null) {
			mBtnGoTo.setOnClickListener(listener);
		}
	}

	

}
