/*
 * Builds the result screen for a multi-day pass. It reads the day count and a boolean array of
 * extra choices from the arguments and loads one ticket-details record. It then fills the layout
 * with a strip of choice icons, the details text and image, a carousel of POIs, a fare row and a
 * list of related tickets. onCreate must run first, since onCreateView reads mChoices,
 * mTicketDetails and mDbManager, which onCreate sets. Every tap on the sale button, a POI or a
 * ticket builds the target fragment, wraps it in a Message with what and arg1 at 0, and sends it
 * to the main activity's handler, with the click tracked first.
 */
package net.welbevio.ratp.tourisme;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.Ticket;
import net.welbevio.ratp.tourisme.model.TicketDetails;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.AutoResizeTextView;
import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;

public class TicketResultFragment extends VPMFragment {
	
	/*	
	 * 		1 : Choix Versailles
	 * 		2 : Choix Provins
	 * 		3 : Choix Fontainebleau
	 * 		4 : Choix Aeroport
	 */
	private boolean mChoices[];
	private int mNbDays;
	/**
	 * Rebuilt on each onCreateView; its order is the order of the ticket rows shown in the
	 * transfers layout.
	 */
	private List<Ticket> mTickets;
	private TicketDetails mTicketDetails;
	private DatabaseManager mDbManager;
	private MainActivity mMainActivity;
	/**
	 * True when any choice is set, which selects details record 2 instead of 1.
	 */
	private boolean mZones15 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainActivity = (MainActivity) getActivity();
		
		// Without a day count mNbDays stays 0, which faresRowPV handles like any count it has no
		// case for.
		if(getArguments().containsKey("net.welbevio.ratp.tourisme.EXTRA_NB_DAYS")){
			mNbDays = getArguments().getInt("net.welbevio.ratp.tourisme.EXTRA_NB_DAYS");
		}
		if(getArguments().containsKey("net.welbevio.ratp.tourisme.EXTRA_CHOICES")){
			mChoices = getArguments().getBooleanArray("net.welbevio.ratp.tourisme.EXTRA_CHOICES");
		}
		// The choices array must be in the arguments, because this loop reads it with no null
		// check; it stops at the first true entry.
		for(boolean choice : mChoices){
			if(choice){
				mZones15 = true;
				break;
			}
		}
		mDbManager = DatabaseManager.getInstance(mMainActivity);
		
		mTickets = new ArrayList<Ticket>();
		mTicketDetails = mDbManager.getTicketDetails(mZones15 ? 2: 1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.ticket_result, container, false);
		
		if(mTickets != null){
			// Empties the list so that a second onCreateView on the same fragment instance, as
			// when the view is rebuilt after back navigation, does not add the tickets twice;
			// ticket 3 then always heads the list.
			mTickets.removeAll(mTickets);
			mTickets.add(mDbManager.getTicket(3));
		}
		RelativeLayout rlRemindBg = (RelativeLayout) view.findViewById(R.id.relativeLayoutReminderBg);
		View rlRemindText = view.findViewById(R.id.relativeLayoutReminder);
		// Raises the reminder text above its siblings in the background layout so it is drawn on
		// top.
		rlRemindBg.bringChildToFront(rlRemindText);
		((TextView) view.findViewById(R.id.textViewNbDays)).setText(Integer.toString(mNbDays));
		((TextView) view.findViewById(R.id.textViewDay)).setText(mNbDays > 1 ? getResources().getString(R.string.form_parisvisite_days).replace("[empty] ", ""): getResources().getString(R.string.form_parisvisite_day).replace("[empty]", ""));
		LinearLayout llayoutReminderIcons = (LinearLayout) view.findViewById(R.id.linearLayoutReminderIcons);
		// marge de 5dp convertie en pixels
		int dpValueMin = (int) (getResources().getDisplayMetrics().density * 5.0F + 0.5F);
		// dpValueMin is 5dp rounded to pixels: at density 2.0 it is 10.5, truncated to 10, and at
		// 1.5 it is 8. A spacer of that width goes before the first icon and after each choice
		// icon except the airport one.
		View vMargeReminderIcons = new View(getActivity());
		
		llayoutReminderIcons.addView(vMargeReminderIcons, new ViewGroup.LayoutParams(dpValueMin, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Each selected choice adds its icon and a spacer to the strip and appends its tickets
		// after ticket 3; Versailles adds ticket 4.
		if(mChoices[1]){
			ImageView ivIconChoixVersailles = new ImageView(mMainActivity);
			ivIconChoixVersailles.setImageResource(R.drawable.ico_choix_versailles);
			llayoutReminderIcons.addView(ivIconChoixVersailles);
			vMargeReminderIcons = new View(getActivity());
			llayoutReminderIcons.addView(vMargeReminderIcons, new ViewGroup.LayoutParams(dpValueMin, ViewGroup.LayoutParams.MATCH_PARENT));

			mTickets.add(mDbManager.getTicket(4));
		}
		if(mChoices[2]){
			ImageView ivIconChoixProvins = new ImageView(mMainActivity);
			ivIconChoixProvins.setImageResource(R.drawable.ico_choix_provins);
			llayoutReminderIcons.addView(ivIconChoixProvins);
			vMargeReminderIcons = new View(getActivity());
			llayoutReminderIcons.addView(vMargeReminderIcons, new ViewGroup.LayoutParams(dpValueMin, ViewGroup.LayoutParams.MATCH_PARENT));

			mTickets.add(mDbManager.getTicket(10));
		}
		if(mChoices[3]){
			ImageView ivIconChoixFontainebleau = new ImageView(mMainActivity);
			ivIconChoixFontainebleau.setImageResource(R.drawable.ico_choix_fontainebleau);
			llayoutReminderIcons.addView(ivIconChoixFontainebleau);
			vMargeReminderIcons = new View(getActivity());
			llayoutReminderIcons.addView(vMargeReminderIcons, new ViewGroup.LayoutParams(dpValueMin, ViewGroup.LayoutParams.MATCH_PARENT));
			// Provins and Fontainebleau share ticket 10, so it is added only once when both are
			// chosen.
			if(!mChoices[2]){
				mTickets.add(mDbManager.getTicket(10));
			}
		}
		// The airport choice adds six tickets in a fixed order and no trailing spacer.
		if(mChoices[4]){
			ImageView ivIconChoixAeroport = new ImageView(mMainActivity);
			ivIconChoixAeroport.setImageResource(R.drawable.ic_poi_airport);
			llayoutReminderIcons.addView(ivIconChoixAeroport);
			
			mTickets.add(mDbManager.getTicket(6));
			mTickets.add(mDbManager.getTicket(7));
			mTickets.add(mDbManager.getTicket(8));
			mTickets.add(mDbManager.getTicket(9));
			mTickets.add(mDbManager.getTicket(17));
			mTickets.add(mDbManager.getTicket(18));
		}
			
		((TextView) view.findViewById(R.id.textViewName)).setText(mTicketDetails.getName(mMainActivity));
		((TextView) view.findViewById(R.id.textViewShortDesc)).setText(mTicketDetails.getShortDescription(mMainActivity));
		((TextView) view.findViewById(R.id.textViewLongDesc)).setText(mTicketDetails.getLongDescription(mMainActivity));
		((TextView) view.findViewById(R.id.textViewReduc)).setText(mTicketDetails.getReduction(mMainActivity));
		ImageView ivIllustration = (ImageView) view.findViewById(R.id.imageViewIllustration);
		// The image name from the database is resolved to a drawable id at run time; a name with
		// no matching drawable gives id 0.
		ivIllustration.setImageResource(getResources().getIdentifier(mTicketDetails.getImg(), "drawable", getActivity().getPackageName()));
		final Button btnPoS = (Button) view.findViewById(R.id.buttonPoS);
		btnPoS.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "ParisineOffice-Regular.ttf"));
		btnPoS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The click is tracked under the button's current text, which is set further down
				// from the details image name.
				if(mFbTracker != null){
					mFbTracker.TrackAction(FbConstants.EVCAT_PFORFAIT, FbConstants.EVACT_CLKPAGE, btnPoS.getText().toString());
				}
				
				Fragment viewPOSFragment = new PointOfSalesFragment();

				// Every screen opened from this fragment goes through the main activity's handler
				// with what 0 and arg1 0.
				Message fragmnt_msg = new Message();
				fragmnt_msg.obj = viewPOSFragment;
				fragmnt_msg.arg1 = 0;
				fragmnt_msg.what = 0;
				
				mMainActivity.getHandler().sendMessage(fragmnt_msg);
			}
		});
		
		LinearLayout llayoutIcons = (LinearLayout) view.findViewById(R.id.linearLayoutIcons);
		// One icon plus one spacer per key in the details record; the key is used directly as a
		// drawable name.
		for(String key : mTicketDetails.getIcons()){
			// ICON_CHOIX haut à droite de la photo est différent du ICON_CHOIX_AEROPORT dans la liste des réductions
			if(key.equals("ico_choix_aeroport"))
				key = "ic_poi_airport";
			
			ImageView ivIcon = new ImageView(getActivity());
			ivIcon.setImageResource(getResources().getIdentifier(key, "drawable", getActivity().getPackageName()));
			llayoutIcons.addView(ivIcon);
			View vMarge = new View(getActivity());
			llayoutIcons.addView(vMarge, new ViewGroup.LayoutParams(dpValueMin, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		LinearLayout llayoutCarrousel = (LinearLayout) view.findViewById(R.id.linearLayoutCarrousel);
		// Carrousel
		// addition du carrousel POI
		List<PoiTourism> listPoi = MainApplication.get().getAllPoiTourism();
		for(final PoiTourism poi : listPoi)
		{
			// Only POIs flagged for this pass join the carousel, each with the drawable named
			// "ft_pv_" followed by its image name.
			if(poi.isParisVisite())
			{
				ImageView ivPoi = new ImageView(getActivity());
				
				ivPoi.setImageResource(getResources().getIdentifier("ft_pv_"+poi.getImg(), "drawable", getActivity().getPackageName()));
				
				ivPoi.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (poi != null && mFbTracker != null) {
							mFbTracker.TrackAction(	FbConstants.EVCAT_PFORFAIT,
													FbConstants.EVACT_CLKPAGE,
													poi.getName(getActivity()));
						}
						
						Fragment fragment =  new PoiTourismFragment();
						Bundle arguments = new Bundle();
						arguments.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", poi);
						fragment.setArguments(arguments);

						// This listener takes its Message from the handler's pool and sends it
						// with sendToTarget, which reaches the same handler as sendMessage in the
						// other listeners.
						Message fragmnt_msg =  mMainActivity.getHandler().obtainMessage();
						fragmnt_msg.obj = fragment;
						fragmnt_msg.arg1 = 0;
						fragmnt_msg.what = 0;
						fragmnt_msg.sendToTarget();
					}
				});
				
				llayoutCarrousel.addView(ivPoi);
				View vMarge = new View(getActivity());
				llayoutCarrousel.addView(vMarge, new ViewGroup.LayoutParams(dpValueMin, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		
		// btn pos
		if (mTicketDetails.getImg().endsWith("3")) {
			// The details image name sets the label: a name ending in "3" gets the 1_3 string, any
			// other name the 1_5 string.
			btnPoS.setText(R.string.ticket_detail_where_buy_1_3);
		} else {
			btnPoS.setText(R.string.ticket_detail_where_buy_1_5);
		}
		
		//tarifs
		LinearLayout llayoutFares = (LinearLayout) view.findViewById(R.id.linearLayoutFares);
		// Exactly one fare row, for the selected number of days.
		llayoutFares.addView(faresRowPV(mNbDays, inflater));
		// Transfers
		
		LinearLayout llayoutTransferts = (LinearLayout) view.findViewById(R.id.linearLayoutTransferts);
		// Loaded once and shared by the name spans of every ticket row.
		Typeface tfRATP_tourisme = Typeface.createFromAsset(getActivity().getAssets(), "RATP_tourisme.ttf");
		
		// Rows follow mTickets order; each shows the name, description and image, shows the Wi-Fi
		// mention only for Wi-Fi tickets, and opens the details screen for that ticket id when
		// tapped.
		for(final Ticket ticket : mTickets){
			// Every [link] marker in the name becomes <link>0</link>, then
			// AppUtils.setSpanBetweenTokens runs twice with the "link" token, each pass with the
			// RATP_tourisme typeface span and the blue colour span. The description has its
			// newlines turned into <br> and its price tokens filled by replacePrices, and is then
			// parsed as HTML.
			View viewItem = inflater.inflate(R.layout.ticket_item, llayoutTransferts, false);
			((TextView) viewItem.findViewById(R.id.textViewName)).setText(
			AppUtils.setSpanBetweenTokens(
					AppUtils.setSpanBetweenTokens(ticket.getName(mMainActivity).replaceAll("\\[link\\]", "<link>0"+"</link>"), 
							"link", new CustomTypefaceSpan("sans-serif", tfRATP_tourisme),
							new ForegroundColorSpan(
								ContextCompat.getColor(getContext(),
										R.color.blue))), "link", new CustomTypefaceSpan("sans-serif", tfRATP_tourisme),
					new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue))));
			
			((TextView) viewItem.findViewById(R.id.textViewDesc)).setText(Html.fromHtml(replacePrices(ticket.getDescription(mMainActivity).replaceAll("\n", "<br>"))));
			
			ImageView ivTicket = (ImageView) viewItem.findViewById(R.id.imageViewTicket);
			ivTicket.setImageResource(getResources().getIdentifier(ticket.getImg(), "drawable", getActivity().getPackageName()));
			View vMention = viewItem.findViewById(R.id.viewMentionWifi);
			vMention.setVisibility(ticket.isWifi() ? View.VISIBLE: View.GONE);
			
			viewItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ticket != null && mFbTracker != null) {
						mFbTracker.TrackAction(FbConstants.EVCAT_PFORFAIT,
												FbConstants.EVACT_CLKPAGE,
												ticket.getName(getActivity()));
					}
					
					Fragment viewTicketDetailFragment = new TicketDetailsFragment();

					Bundle bundle = new Bundle();
					bundle.putInt("net.welbevio.ratp.tourisme.EXTRA_TICKET_ID", ticket.getId());
					viewTicketDetailFragment.setArguments(bundle);
						
					Message fragmnt_msg = new Message();
					fragmnt_msg.obj = viewTicketDetailFragment;
					fragmnt_msg.arg1 = 0;
					fragmnt_msg.what = 0;
					
					mMainActivity.getHandler().sendMessage(fragmnt_msg);
				}
			});
			
			llayoutTransferts.addView(viewItem);
		}
		
		AutoResizeTextView autoResizeOr = (AutoResizeTextView) view.findViewById(R.id.textViewOr);
		autoResizeOr.setSingleLine();
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		String trckTitle = FbConstants.EVSCN_TITPARIS;
		String trckContent = FbConstants.EVCONTG_TICKET;
		
		mFbTracker.TrackScreen(trckTitle, trckContent);
	}
	
	/**
	 * Fills tokens of the form [origin=number], with letters, digits or underscores before the
	 * sign and digits after it, using DatabaseManager.getPrice(origin, number). For "[pv_a=2]" it
	 * calls getPrice("pv_a", 2) and replaces every copy of that token. The matcher keeps scanning
	 * the original string, so replacements that change the length of s do not shift its positions.
	 * A digit run too long for an int makes Integer.valueOf throw.
	 */
	private String replacePrices(String s) {
		
		String patternStr = "\\[([a-z0-9_]+)=(\\d+)\\]";
		Pattern pattern = Pattern.compile(patternStr);
		
		Matcher matcher = pattern.matcher(s);
		
		while (matcher.find()) {
			String origine = matcher.group(1);
			int key = Integer.valueOf(matcher.group(2));
			String value = DatabaseManager.getInstance(getActivity()).getPrice(origine, key);
			s = s.replace(matcher.group(), value);
			
		}
		
		return s;
	}
	
	/**
	 * Inflates one three-column row (days, adult price, child price) with no parent and fills the
	 * prices from mTicketDetails for 1, 2, 3 or 5 days; for any other count, such as 4, the price
	 * views keep the text the layout gives them.
	 */
	private View faresRowPV(int nb_days, LayoutInflater mInflater) {
		LinearLayout viewItem = (LinearLayout) mInflater.inflate(
				R.layout.table_three_columns, null, false);

		// Nb journées
		TextView textViewDays = (TextView) viewItem
				.findViewById(R.id.textViewDays);
		TextView textViewAdultPrice = (TextView) viewItem
				.findViewById(R.id.textViewAdultPrice);
		TextView textViewChildPrice = (TextView) viewItem
				.findViewById(R.id.textViewChildPrice);
				
		textViewDays.setText(Integer.toString(nb_days));

		switch (nb_days) {
		case 1:
			textViewAdultPrice.setText(mTicketDetails
					.getAdult1day());
			textViewChildPrice.setText(mTicketDetails
					.getChild1day());
			break;
		case 2:
			textViewAdultPrice.setText(mTicketDetails
					.getAdult2day());
			textViewChildPrice.setText(mTicketDetails
					.getChild2day());
			break;
		case 3:
			textViewAdultPrice.setText(mTicketDetails
					.getAdult3day());
			textViewChildPrice.setText(mTicketDetails
					.getChild3day());
			break;

		case 5:
			textViewAdultPrice.setText(mTicketDetails
					.getAdult5day());
			textViewChildPrice.setText(mTicketDetails
					.getChild5day());
			break;
		default:
			break;
		}
		
		return viewItem;

	}
}
