/*
 * Builds a ticket form with a spinner of day counts, four zone toggles, a map button and a
 * description text. On validation the click listener reads the chosen day count and toggle states
 * and logs a tracking label built from them. It then packs the same choices into arguments for a
 * new TicketResultFragment and posts that fragment in a Message to MainActivity's handler. The
 * toggle fields are assigned after the button listeners that read them are created; this works
 * because those listeners only run once the inflated view is on screen.
 */
package net.welbevio.ratp.tourisme;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.widget.CustomDialog;

import uk.co.senab.photoview.PhotoViewAttacher;

public class TicketFormFragment extends VPMFragment implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Bundle keys under which the validate button stores the day count (an int) and the zone
	 * choices (a boolean array) for TicketResultFragment.
	 */
	public static final String	EXTRA_NB_DAYS	= "net.welbevio.ratp.tourisme.EXTRA_NB_DAYS";
	public static final String	EXTRA_CHOICES	= "net.welbevio.ratp.tourisme.EXTRA_CHOICES";

	private Spinner				mSpinner;
	private ToggleButton		mVersailles;
	private ToggleButton		mProvins;
	private ToggleButton		mFontainebleau;
	private ToggleButton		mAirport;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final MainActivity mActivity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_ticket_form, container, false);

		mSpinner = (Spinner) view.findViewById(R.id.spinner1);
		// Build the day-count labels shown in the spinner
		int[] nums = getResources().getIntArray(R.array.form_spinner_entries);

		// One label is built per configured day count, in the same order, so each spinner position
		// matches its entry in form_spinner_entries.
		List<CharSequence> listStr = new ArrayList<CharSequence>(nums.length);
		for (int num : nums)
		{
			// Counts of 1 or less use the singular string and larger ones the plural; for example,
			// 1 fills "[empty]" in form_parisvisite_day with "1", and 3 fills
			// form_parisvisite_days with "3".
			if (num <= 1)
			{
				listStr.add(getResources().getString(R.string.form_parisvisite_day).replace("[empty]", Integer.toString(num)));
			}
			else
			{
				listStr.add(getResources().getString(R.string.form_parisvisite_days).replace("[empty]", Integer.toString(num)));
			}
		}

		ArrayAdapter<CharSequence> aa = new ArrayAdapter<CharSequence>(mActivity, R.layout.custom_spinner, listStr);
		aa.setDropDownViewResource(R.layout.dropdown_item_ticket_form);

		mSpinner.setAdapter(aa);

		// The font is loaded once here and shared by both buttons and all four toggles.
		final Typeface ttfRunnerReg = Typeface.createFromAsset(getActivity().getAssets(), "ParisineOffice-Regular.ttf");

		Button validate = (Button) view.findViewById(R.id.buttonValidate);
		validate.setTypeface(ttfRunnerReg);
		// On crée l'écouteur utiliser pour déclencher l'action 'valider'
		validate.setOnClickListener(new View.OnClickListener()
		{
			// The listener holds the activity only weakly, so a click that arrives after the
			// activity has been collected does nothing.
			final WeakReference<MainActivity>	mMainActivityWR	= new WeakReference<MainActivity>(mActivity);

			@Override
			public void onClick(View v)
			{
				MainActivity mainActivity = mMainActivityWR.get();
				if (mainActivity == null)
				{
					return;
				}

				// The day count is read back from the first character of the selected label, so
				// this expects the formatted label to begin with the count as a single digit.
				int iNbdays = Integer.parseInt(((String) mSpinner.getSelectedItem()).substring(0, 1));

				// For example, 2 days with Versailles and the airport toggled gives
				// "validation_2jour_Paris_Centre_Versailles_Aeroport_Roissy_Orly"; the suffixes
				// are always appended in this order.
				StringBuilder selection = new StringBuilder();
				selection.append("validation_");
				selection.append(iNbdays);
				selection.append("jour_Paris_Centre");
				if (mVersailles.isChecked())
				{
					selection.append("_Versailles");
				}
				if (mProvins.isChecked())
				{
					selection.append("_Provins");
				}
				if (mFontainebleau.isChecked())
				{
					selection.append("_Fontainebleau");
				}
				if (mAirport.isChecked())
				{
					selection.append("_Aeroport_Roissy_Orly");
				}
				mFbTracker.TrackAction(FbConstants.EVCAT_TICKET_PARIS, FbConstants.EVACT_TIVALID, selection.toString());

				TicketResultFragment ticketResult = new TicketResultFragment();
				Bundle bdl = new Bundle();
				bdl.putInt(EXTRA_NB_DAYS, iNbdays);
				// Slots 1 to 4 hold Versailles, Provins, Fontainebleau and the airport; slot 0 is
				// never set and stays false.
				boolean[] booleanArray = new boolean[5];
				booleanArray[1] = mVersailles.isChecked();
				booleanArray[2] = mProvins.isChecked();
				booleanArray[3] = mFontainebleau.isChecked();
				booleanArray[4] = mAirport.isChecked();
				bdl.putBooleanArray(EXTRA_CHOICES, booleanArray);
				ticketResult.setArguments(bdl);

				// The result fragment travels as msg.obj, with what and arg1 both 0, so
				// MainActivity's handler performs the actual screen switch.
				Message msg = new Message();
				msg.obj = ticketResult;
				msg.arg1 = 0;
				msg.what = 0;
				mainActivity.getHandler().sendMessage(msg);
			}
		});

		Button map = (Button) view.findViewById(R.id.buttonSeeMap);
		map.setTypeface(ttfRunnerReg);
		map.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Each click builds a new dialog and image view; PhotoViewAttacher makes the zone
				// map zoomable, starting center-cropped.
				final CustomDialog dialog = new CustomDialog(getActivity());

				ImageView imageView = new ImageView(getActivity());
				mFbTracker.TrackAction(FbConstants.EVCAT_MAPS, FbConstants.EVSCN_TITPARIS, FbConstants.EVLABL_SEEMAP);
				imageView.setImageResource(R.drawable.img_zones_paris);
				new PhotoViewAttacher(imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
				dialog.addContentView(imageView, null);
				dialog.show();
			}
		});

		mVersailles = (ToggleButton) view.findViewById(R.id.toggleButtonVersailles);
		mVersailles.setOnCheckedChangeListener(this);
		mVersailles.setTypeface(ttfRunnerReg);
		mProvins = (ToggleButton) view.findViewById(R.id.toggleButtonProvins);
		mProvins.setOnCheckedChangeListener(this);
		mProvins.setTypeface(ttfRunnerReg);
		mFontainebleau = (ToggleButton) view.findViewById(R.id.toggleButtonFontainebleau);
		mFontainebleau.setOnCheckedChangeListener(this);
		mFontainebleau.setTypeface(ttfRunnerReg);
		mAirport = (ToggleButton) view.findViewById(R.id.toggleButtonAirport);
		mAirport.setOnCheckedChangeListener(this);
		mAirport.setTypeface(ttfRunnerReg);

		TextView textViewPresentationDef = (TextView) view.findViewById(R.id.textViewPresentationDef);
		String sDesc = getString(R.string.paris_visite_description_text_choice);
		// Newlines are turned into <br> first, because Html.fromHtml would otherwise collapse them
		// into spaces.
		sDesc = sDesc.replaceAll("\n", "<br>");
		textViewPresentationDef.setText(Html.fromHtml(sDesc));

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
	}
}
