/*
 * Shows the details of one ticket read from the local database, choosing one of three layouts by
 * ticket type. onCreateView reads the ticket id from the fragment arguments and loads the ticket
 * into mTicketDetails. It then hands off to parisVisite, airportBus or others, each of which
 * inflates its own layout, fills text, images, fares and visibility from that ticket, and wires
 * click listeners. Every navigation builds a new fragment and passes it as msg.obj to the host
 * MainActivity's handler, so the host must be a MainActivity and both fields must be set before
 * any builder or listener runs. Analytics calls go through the inherited mFbTracker.
 */
package net.welbevio.ratp.tourisme;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.TicketDetails;
import net.welbevio.ratp.tourisme.model.TransportMode;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.util.ImageUtils;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;

import uk.co.senab.photoview.PhotoViewAttacher;

public class TicketDetailsFragment extends VPMFragment
{

	/**
	 * Argument key for the int id of the ticket to show; onCreateView falls back to id 1 when the
	 * key is absent, and the Paris Visite switcher builds a new instance with this key.
	 */
	public static final String EXTRA_TICKET_ID = "net.welbevio.ratp.tourisme.EXTRA_TICKET_ID";

	/**
	 * Host activity, captured in onCreateView by a cast, so attaching this fragment to any other
	 * activity type throws ClassCastException there; it supplies the context for localized getters
	 * and the navigation handler.
	 */
	private MainActivity mMainActivity;
	/**
	 * Loaded in onCreateView and read afterwards by all three builders, faresRowPV and every click
	 * listener, which run later but still see this same object.
	 */
	private TicketDetails mTicketDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mMainActivity = (MainActivity) getActivity();

		Bundle arg = getArguments();
		// Without arguments no ticket is loaded and no view is created, so the fragment has no UI.
		if (arg == null)
			return null;

		DatabaseManager db = DatabaseManager.getInstance(getActivity());
		mTicketDetails = db.getTicketDetails(arg.getInt(EXTRA_TICKET_ID, 1));

		// The type picks the builder; ADULT_CHILD, NO_FARE and TICKET_T_PLUS share the generic
		// layout, and any other type returns no view.
		switch (mTicketDetails.getType())
		{
			case AIRPORT_BUS:
				return airportBus(inflater, container);

			case PARIS_VISITE:
				return parisVisite(inflater, container);

			case ADULT_CHILD:
			case NO_FARE:
			case TICKET_T_PLUS:
				return others(inflater, container);

			default:
				return null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The fragment manager calls onViewCreated only when onCreateView returned a view, so a
		// null view from the checks above is never tracked as a screen.
		mFbTracker.TrackScreen(FbConstants.EVSCN_TITILLIM, FbConstants.EVCONTG_TICKET);
	}

	/**
	 * Builds the Paris Visite layout: texts and illustration, icons on the buy button, a carrousel
	 * of Paris Visite POIs, labels chosen by the image name suffix, a four-row fare table, and
	 * three navigation listeners.
	 */
	private View parisVisite(LayoutInflater inflater, ViewGroup container)
	{
		View view = inflater.inflate(R.layout.fragment_ticket_details_paris_visite, container, false);

		// Init UI
		((TextView) view.findViewById(R.id.textViewName)).setText(mTicketDetails.getName(mMainActivity));
		((TextView) view.findViewById(R.id.textViewShortDesc)).setText(mTicketDetails.getShortDescription(mMainActivity));
		((TextView) view.findViewById(R.id.textViewLongDesc)).setText(mTicketDetails.getLongDescription(mMainActivity));
		((TextView) view.findViewById(R.id.textViewReduc)).setText(mTicketDetails.getReduction(mMainActivity));
		((ImageView) view.findViewById(R.id.imageViewIllustration)).setImageResource(getResources().getIdentifier(mTicketDetails.getImg(),
				"drawable", getActivity().getPackageName()));

		// The page action is tracked once when the layout is built, labeled "Tickets_" plus the
		// ticket name; the buy button tracks a separate action under another category on each
		// click.
		String fbTitle = "Tickets_" + mTicketDetails.getName(mMainActivity.getBaseContext());
		mFbTracker.TrackAction(FbConstants.EVCAT_FORFAIT, FbConstants.EVACT_CLKPAGE, fbTitle);

		// Buy at the PoS
		Button buyPoS = (Button) view.findViewById(R.id.buttonPoS);
		// The font is loaded from the assets folder every time this layout is built.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "ParisineOffice-Regular.ttf");
		buyPoS.setTypeface(font);
		buyPoS.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String fbTitle = "Tickets_" + mTicketDetails.getName(mMainActivity.getBaseContext());
				mFbTracker.TrackAction(FbConstants.EVCAT_PFORFAIT, FbConstants.EVACT_CLKPAGE, fbTitle);

				// The point-of-sale fragment travels to the activity handler as msg.obj with arg1
				// and what both 0, the same values used by the "see others cards" listeners.
				Fragment fragment = new PointOfSalesFragment();
				Message msg = new Message();
				msg.obj = fragment;
				msg.arg1 = 0;
				msg.what = 0;
				mMainActivity.getHandler().sendMessage(msg);
			}
		});

		// Illustrations on buy button
		LinearLayout layoutIcons = (LinearLayout) view.findViewById(R.id.linearLayoutIcons);
		// Each icon name adds one ImageView and then a 5dp spacer, so n icons add 2n children; the
		// airport icon name is swapped for the ic_poi_airport drawable before lookup.
		for (String iconName : mTicketDetails.getIcons())
		{
			if (iconName.equals("ico_choix_aeroport"))
			{
				iconName = "ic_poi_airport";
			}
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName()));
			layoutIcons.addView(imageView);

			View view5dp = new View(getActivity());
			// Converts 5dp to pixels with rounding: a density of 2.625 gives 13.125 + 0.5 =
			// 13.625, which is truncated to 13 px.
			int dp = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
			layoutIcons.addView(view5dp, new ViewGroup.LayoutParams(dp, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// Carrousel
		LinearLayout carrousel = (LinearLayout) view.findViewById(R.id.linearLayoutCarrousel);

		// All tourism POIs come from the application object, and only those with isParisVisite
		// become carrousel items; the spacer width is computed once for the whole loop.
		List<PoiTourism> listPoi = MainApplication.get().getAllPoiTourism();
		int dp = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
		for (final PoiTourism poi : listPoi)
		{
			if (poi.isParisVisite())
			{
				ImageView imageViewPoi = new ImageView(getActivity());
				// The drawable name is built as "ft_pv_" + img + "_button", so a POI whose image
				// name is abc looks up ft_pv_abc_button.
				imageViewPoi.setImageResource(getResources().getIdentifier(
						"ft_pv_" + poi.getImg() + "_" + "button", "drawable",
						getActivity().getPackageName()));
				imageViewPoi.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Fragment fragment = new PoiTourismFragment();
						Bundle args = new Bundle();
						args.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", poi);
						fragment.setArguments(args);

						// obtainMessage binds the message to the activity handler, so sendToTarget
						// delivers it there; the POI reaches the new fragment as a parcelable
						// under the EXTRA_POI key.
						Message msg = mMainActivity.getHandler().obtainMessage();
						msg.obj = fragment;
						msg.arg1 = 0;
						msg.what = 0;
						msg.sendToTarget();
					}

				});
				carrousel.addView(imageViewPoi);

				View view5dp = new View(getActivity());
				carrousel.addView(view5dp, new ViewGroup.LayoutParams(dp, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		// Descriptions of see others paris visite tickets
		if (mTicketDetails.getImg().endsWith("3"))
		{
			buyPoS.setText(R.string.ticket_detail_where_buy_1_3);
			((TextView) view.findViewById(R.id.textViewSeeOtherPV)).setText(R.string.ticket_detail_seePS_13);
		} else
		{
			buyPoS.setText(R.string.ticket_detail_where_buy_1_5);
			((TextView) view.findViewById(R.id.textViewSeeOtherPV)).setText(R.string.ticket_detail_seePS_15);
		}

		// Prices
		LinearLayout layoutFare = (LinearLayout) view.findViewById(R.id.linearLayoutFares);
		// Adds rows for 1, 2, 3 and 5 days in that order; these are the only day values for which
		// faresRowPV fills prices.
		layoutFare.addView(faresRowPV(1, inflater));
		layoutFare.addView(faresRowPV(2, inflater));
		layoutFare.addView(faresRowPV(3, inflater));
		layoutFare.addView(faresRowPV(5, inflater));

		// See others paris visite tickets
		view.findViewById(R.id.relativeLayoutSeeOtherPV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles between two ticket records: id 1 opens id 2, and any other id opens id
				// 1, so from id 2 the user goes back to id 1.
				int ticketId = mTicketDetails.getId() == 1 ? 2 : 1;
				Fragment fragment = new TicketDetailsFragment();
				Bundle args = new Bundle();
				args.putInt(TicketDetailsFragment.EXTRA_TICKET_ID, ticketId);
				fragment.setArguments(args);

				Message msg = new Message();
				msg.obj = fragment;
				// Unlike the other navigation messages in this class, arg1 is 1 here.
				msg.arg1 = 1;
				msg.what = 0;
				mMainActivity.getHandler().sendMessage(msg);
			}
		});

		// See others cards
		view.findViewById(R.id.relativeLayoutSeeOthersTickets).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Fragment fragment = new TicketFragment();
				Message msg = new Message();
				msg.obj = fragment;
				msg.arg1 = 0;
				msg.what = 0;
				mMainActivity.getHandler().sendMessage(msg);
			}
		});

		return view;
	}

	// Layout of a Paris Visite fare
	private View faresRowPV(int day, LayoutInflater inflater)
	{
		// Each call inflates a fresh row without a parent, and the caller attaches it to the fare
		// container.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.table_three_columns, null, false);

		TextView textViewDays = (TextView) layout.findViewById(R.id.textViewDays);
		TextView textViewAdultPrice = (TextView) layout.findViewById(R.id.textViewAdultPrice);
		TextView textViewChildPrice = (TextView) layout.findViewById(R.id.textViewChildPrice);

		textViewDays.setText(Integer.toString(day));
		// A day value other than 1, 2, 3 or 5 sets only the day number and leaves both price cells
		// as inflated.
		switch (day)
		{
			case 1:
				textViewAdultPrice.setText(mTicketDetails.getAdult1day());
				textViewChildPrice.setText(mTicketDetails.getChild1day());
				break;

			case 2:
				textViewAdultPrice.setText(mTicketDetails.getAdult2day());
				textViewChildPrice.setText(mTicketDetails.getChild2day());
				break;

			case 3:
				textViewAdultPrice.setText(mTicketDetails.getAdult3day());
				textViewChildPrice.setText(mTicketDetails.getChild3day());
				break;

			case 5:
				textViewAdultPrice.setText(mTicketDetails.getAdult5day());
				textViewChildPrice.setText(mTicketDetails.getChild5day());
				break;
		}

		return layout;
	}

	/**
	 * Builds the generic layout for ADULT_CHILD, NO_FARE and TICKET_T_PLUS tickets: a styled name
	 * and descriptions, an optional first icon, an optional linked POI, an optional adult/child
	 * fare row, and the point-of-sale text.
	 */
	private View others(LayoutInflater inflater, ViewGroup container)
	{
		View view;
		String fbTitle;
		view = inflater.inflate(R.layout.ticket_details_other, container, false);

		// Init UI
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "RATP_tourisme.ttf");
		CharSequence name = mTicketDetails.getName(mMainActivity);
		// The literal "[link]" marker is rewritten into a "<link>0</link>" pair before
		// setSpanBetweenTokens is called with the token name "link", a custom typeface span and a
		// blue color span; the second call passes that result through the same token name again.
		name = AppUtils.setSpanBetweenTokens(name.toString().replaceAll("\\[link\\]", "<link>0</link>"), "link", new CustomTypefaceSpan(
				"sans-serif", typeface), new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)));
		name = AppUtils.setSpanBetweenTokens(name, "link", new CustomTypefaceSpan("sans-serif", typeface), new ForegroundColorSpan(
				ContextCompat.getColor(getContext(), R.color.blue)));
		((TextView) view.findViewById(R.id.textViewName)).setText(name);

		TextView shortDescription = (TextView) view.findViewById(R.id.textViewShortDesc);
		// With no short description, group 1 becomes INVISIBLE, which keeps its space in the
		// layout, while the text view itself becomes GONE.
		if (mTicketDetails.getShortDescription(mMainActivity) == null)
		{
			((LinearLayout) view.findViewById(R.id.linearLayoutGr1)).setVisibility(View.INVISIBLE);
			shortDescription.setVisibility(View.GONE);
		} else
		{
			shortDescription.setText(mTicketDetails.getShortDescription(mMainActivity));
		}
		((TextView) view.findViewById(R.id.textViewLongDesc)).setText(AppUtils.setSpanBetweenTokens(mTicketDetails.getLongDescription(
				mMainActivity).replaceAll("\\[link\\]", "<link>0</link>"), "link", new CustomTypefaceSpan("sans-serif", typeface)));
		((ImageView) view.findViewById(R.id.imageViewIllustration)).setImageResource(getResources().getIdentifier(mTicketDetails.getImg(),
				"drawable", getActivity().getPackageName()));

		ImageView imageViewIcon = ((ImageView) view.findViewById(R.id.imageViewIcon));
		// Only the first icon is shown, with the same airport name swap as in parisVisite; a null
		// or empty list hides the icon view.
		if (mTicketDetails.getIcons() != null && !mTicketDetails.getIcons().isEmpty())
		{
			String iconName = mTicketDetails.getIcons().get(0);

			if (iconName.equals("ico_choix_aeroport"))
			{
				iconName = "ic_poi_airport";
			}
			imageViewIcon.setVisibility(View.VISIBLE);
			imageViewIcon.setImageResource(getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName()));
		} else
		{
			imageViewIcon.setVisibility(View.GONE);
		}

		LinearLayout poiLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPoi);
		// A linked POI is loaded from the database by id, showing its "fp_poi_"-prefixed image and
		// its name; clicking the row opens PoiTourismFragment for it.
		if (mTicketDetails.getPoiId() != null)
		{
			poiLinearLayout.setVisibility(View.VISIBLE);
			PoiTourism poi = DatabaseManager.getInstance(getActivity()).getPoiTourism(mTicketDetails.getPoiId());

			((ImageView) view.findViewById(R.id.imageViewPoi)).setImageResource(getResources().getIdentifier("fp_poi_" + poi.getImg(),
					"drawable", getActivity().getPackageName()));
			((TextView) view.findViewById(R.id.textViewPoi)).setText(poi.getName(mMainActivity));

			poiLinearLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// When a POI is linked, this click is the only tracked action, labeled with
					// the POI name; the "Tickets_" page action is tracked only in the else branch,
					// when no POI is linked.
					mFbTracker.TrackAction(FbConstants.EVCAT_FORFAIT, FbConstants.EVACT_CLKPAGE, poi.getName());

					Fragment fragment = new PoiTourismFragment();
					Bundle args = new Bundle();
					args.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", poi);
					fragment.setArguments(args);

					Message msg = mMainActivity.getHandler().obtainMessage();
					msg.obj = fragment;
					msg.arg1 = 0;
					msg.what = 0;
					msg.sendToTarget();
				}
			});
		} else
		{
			fbTitle = "Tickets_" + mTicketDetails.getName(mMainActivity.getBaseContext());
			mFbTracker.TrackAction(FbConstants.EVCAT_FORFAIT, FbConstants.EVACT_CLKPAGE, fbTitle);

			poiLinearLayout.setVisibility(View.GONE);
		}

		LinearLayout layoutFareCol2 = (LinearLayout) view.findViewById(R.id.linearLayoutGr2);
		TextView textFont = (TextView) view.findViewById(R.id.textViewFont3);

		LinearLayout layoutFare = (LinearLayout) view.findViewById(R.id.linearLayoutFares);
		// A null adult price hides the fare column, its header text and the fare container;
		// otherwise one two-column row with the adult and child prices is added.
		if (mTicketDetails.getAdult() != null)
		{
			layoutFareCol2.setVisibility(View.VISIBLE);
			textFont.setVisibility(View.VISIBLE);
			layoutFare.setVisibility(View.VISIBLE);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.table_two_columns, null, false);
			TextView textViewAdultPrice = (TextView) layout.findViewById(R.id.textViewAdultPrice);
			TextView textViewChildPrice = (TextView) layout.findViewById(R.id.textViewChildPrice);
			textViewAdultPrice.setText(mTicketDetails.getAdult());
			textViewChildPrice.setText(mTicketDetails.getChild());

			layoutFare.addView(layout);
		} else
		{
			layoutFareCol2.setVisibility(View.GONE);
			textFont.setVisibility(View.GONE);
			layoutFare.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.textViewPosDesc)).setText(mTicketDetails.getPos(mMainActivity));

		// See others cards
		View seeOthers = view.findViewById(R.id.relativeLayoutSeeOthersTickets);
		seeOthers.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Fragment fragment = new TicketFragment();
				Message msg = new Message();
				msg.obj = fragment;
				msg.arg1 = 0;
				msg.what = 0;
				mMainActivity.getHandler().sendMessage(msg);
			}
		});

		return view;

	}

	/**
	 * Builds the airport bus layout: a styled name, short and long descriptions, a wifi mention,
	 * the transport line icon, an optional zoomable route map, fares for the direct bus only, and
	 * the point-of-sale text.
	 */
	private View airportBus(LayoutInflater inflater, ViewGroup container)
	{
		// Init UI
		View view = inflater.inflate(R.layout.ticket_details_bus, container, false);
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "RATP_tourisme.ttf");
		CharSequence name = mTicketDetails.getName(mMainActivity);
		// Uses the same [link] rewriting as others, but the first pass applies only the typeface
		// span, and the second pass adds the blue color.
		name = AppUtils.setSpanBetweenTokens(name.toString().replaceAll("\\[link\\]", "<link>0</link>"), "link", new CustomTypefaceSpan(
				"sans-serif", typeface));
		name = AppUtils.setSpanBetweenTokens(name, "link", new CustomTypefaceSpan("sans-serif", typeface), new ForegroundColorSpan(
				ContextCompat.getColor(getContext(), R.color.blue)));
		((TextView) view.findViewById(R.id.textViewName)).setText(name);
		((TextView) view.findViewById(R.id.textViewShortDesc)).setText(mTicketDetails.getShortDescription(mMainActivity));

		// Is Wifi ?
		if (mTicketDetails.isWifi())
		{
			view.findViewById(R.id.viewMentionWifi).setVisibility(View.VISIBLE);
		} else
		{
			view.findViewById(R.id.viewMentionWifi).setVisibility(View.GONE);
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		ImageView imageViewRoissy = (ImageView) view.findViewById(R.id.imageViewRoissyBus);
		// The line icon is "ic_" plus the imgLine of the ticket's transport mode; when the id is
		// null or no mode is found, imageView1 keeps whatever the layout gives it.
		if (mTicketDetails.getTransportModeId() != null)
		{
			DatabaseManager db = DatabaseManager.getInstance(mMainActivity);
			TransportMode mode = db.getTransportMode(mTicketDetails.getTransportModeId());
			if (mode != null)
				imageView.setImageResource(getResources().getIdentifier("ic_" + mode.getImgLine(), "drawable", getActivity().getPackageName()));
		}

		String fbTitle = "Tickets_" + mTicketDetails.getName(mMainActivity.getBaseContext());
		mFbTracker.TrackAction(FbConstants.EVCAT_FORFAIT, FbConstants.EVACT_CLKPAGE, fbTitle);

		int widthScreen;
		int heightScreen;

		// The map is shown only when a map drawable name is set, and both screen sizes are halved:
		// a 1080×1920 px display gives a width of 540 for the sampled decode and a height of 960
		// for the dialog.
		if (mTicketDetails.getRoissyBusMap() != null)
		{
			DisplayMetrics displayMetrics;
			displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			widthScreen = displayMetrics.widthPixels / 2;
			heightScreen = displayMetrics.heightPixels / 2;

			Bitmap imageBitmap = ImageUtils.decodeSampledBitmapFromResource(getResources(),
					getResources().getIdentifier(mTicketDetails.getRoissyBusMap(), "drawable",
							getActivity().getPackageName()), widthScreen);
			imageViewRoissy.setImageBitmap(imageBitmap);
			imageViewRoissy.setVisibility(View.VISIBLE);

			imageViewRoissy.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// A click shows the drawable itself, not the sampled bitmap, in a dialog at
					// least half the screen tall; PhotoViewAttacher then zooms it to scale 3
					// around focal point 0,0, animated.
					CustomDialog dialog = new CustomDialog(getActivity());
					ImageView image = new ImageView(getActivity());
					image.setMinimumHeight(heightScreen);
					image.setImageResource(getResources().getIdentifier(mTicketDetails.getRoissyBusMap(), "drawable",
							getActivity().getPackageName()));
					PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(image);
					photoViewAttacher.setScale(3, 0, 0, true);
					dialog.addContentView(image, null);
					dialog.show();
				}
			});
		} else
		{
			imageViewRoissy.setVisibility(View.GONE);
		}

		// If there is no short description, we have to put something instead so we make the view invisible and let this space
		if (mTicketDetails.getShortDescription(mMainActivity) == null)
		{
			((LinearLayout) view.findViewById(R.id.linearLayoutGr1)).setVisibility(View.INVISIBLE);
		}

		// Specific to the direct bus ticket
		if (mTicketDetails.getImg().equals("img_illustration_direct_bus"))
		{
			// The fare views are touched only when the illustration name is exactly
			// img_illustration_direct_bus; for other bus tickets they keep the visibility set in
			// the layout.
			LinearLayout layoutFareCol2 = (LinearLayout) view.findViewById(R.id.linearLayoutGr2);
			TextView textFont = (TextView) view.findViewById(R.id.textViewFont3);

			LinearLayout layoutFare = (LinearLayout) view.findViewById(R.id.linearLayoutFares);
			LinearLayout gr3 = (LinearLayout) view.findViewById(R.id.linearLayoutGr3);
			TextView textPriceDescription = (TextView) view.findViewById(R.id.textPriceDescription);

			// A non-null adult price shows all five fare views and the price description; a null
			// price hides all five.
			if (mTicketDetails.getAdult() != null)
			{
				layoutFareCol2.setVisibility(View.VISIBLE);
				textFont.setVisibility(View.VISIBLE);
				layoutFare.setVisibility(View.VISIBLE);
				gr3.setVisibility(View.VISIBLE);
				textPriceDescription.setVisibility(View.VISIBLE);
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.table_two_columns, null, false);
				TextView textViewAdultPrice = (TextView) layout.findViewById(R.id.textViewAdultPrice);
				TextView textViewChildPrice = (TextView) layout.findViewById(R.id.textViewChildPrice);
				textViewAdultPrice.setText(mTicketDetails.getAdult());
				textViewChildPrice.setText(mTicketDetails.getChild());
				textPriceDescription.setText(mTicketDetails.getPriceDescription(mMainActivity));

				layoutFare.addView(layout);
			} else
			{
				layoutFareCol2.setVisibility(View.GONE);
				textFont.setVisibility(View.GONE);
				layoutFare.setVisibility(View.GONE);
				gr3.setVisibility(View.GONE);
				textPriceDescription.setVisibility(View.GONE);
			}
		}

		// The long description goes through setTextWithConvertedLinkTags, not the span-based
		// [link] handling used for the names.
		AppUtils.setTextWithConvertedLinkTags(mMainActivity, (TextView) view.findViewById(R.id.textViewLongDesc),
				mTicketDetails.getLongDescription(mMainActivity), null);

		((ImageView) view.findViewById(R.id.imageViewIllustration)).setImageResource(getResources().getIdentifier(mTicketDetails.getImg(),
				"drawable", getActivity().getPackageName()));

		((TextView) view.findViewById(R.id.textViewPosDesc)).setText(mTicketDetails.getPos(mMainActivity));

		// See others cards
		View seeOthers = view.findViewById(R.id.relativeLayoutSeeOthersTickets);
		seeOthers.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Fragment fragment = new TicketFragment();
				Message msg = new Message();
				msg.obj = fragment;
				msg.arg1 = 0;
				msg.what = 0;
				mMainActivity.getHandler().sendMessage(msg);
			}
		});

		return view;
	}
}
