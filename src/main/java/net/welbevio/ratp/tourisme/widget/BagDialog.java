/*
 * Builds a pop-up with a message, a button that opens an external page and a button that only
 * closes it. It hands the base dialog the preference keys, date range and daily limit that govern
 * when it appears. The constructor inflates the layout and wires both buttons to onClick. showPop
 * fills in the texts and returns true each time it is called. Each click is tracked before the
 * dialog is dismissed.
 */
package net.welbevio.ratp.tourisme.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.util.DateUtil;

/**
 * Ce dialogue s'affiche dans la période du 15/06 au 31/08, au maximum
 * deux fois par jour. Il propose un lien externe et un bouton qui ferme
 * le dialogue.
 * 
 */
public class BagDialog extends CustomAndroidDialog implements View.OnClickListener {
	
	private static final String DATE1 = "15/06/2019";
	private static final String DATE2 = "31/08/2019";
	private static final String PATTERN_DATE = "dd/MM/yyyy";
	private static final Integer FREQUENCY_PER_DAY = 2;
	
	private TextViewFont textViewFont;
	private Button buttonNoThanks;
	private Button buttonMoreInfo;
	private MainActivity mActivity;
	private String url;

	public BagDialog(MainActivity activity, FbHelper fbHelper) {
		super(activity, R.style.Dialog_RATP, "last_shown_bag_dialog_date", "number_time_bag_dialog_shown");
		// Both bounds are parsed with PATTERN_DATE, so the strings must match dd/MM/yyyy.
		setRangeDate1(DateUtil.stringToDate(DATE1, PATTERN_DATE));
		setRangeDate2(DateUtil.stringToDate(DATE2, PATTERN_DATE));
		setFrequencyPerDay(FREQUENCY_PER_DAY);
		mActivity = activity;
		url = mActivity.getResources().getString(R.string.text473);
		
		this.setContentView(R.layout.bag_dialog);
		textViewFont = (TextViewFont) findViewById(R.id.bagText);
		buttonNoThanks = (Button) findViewById(R.id.bagNoThanksButton);
		buttonNoThanks.setOnClickListener(this);
		buttonMoreInfo = (Button) findViewById(R.id.bagMoreInformationButton);
		buttonMoreInfo.setOnClickListener(this);
		// Tapping outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
		
	}

	@Override
	boolean showPop(Activity activity) {
		textViewFont.setText(R.string.text470);
		buttonMoreInfo.setText(R.string.text471);
		buttonNoThanks.setText(R.string.text472);
		// The link is read again here, so it comes from the resources as they are when the dialog
		// is shown.
		url = mActivity.getResources().getString(R.string.text473);
		return true;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bagNoThanksButton:
			mActivity.getFbTracker().TrackAction(FbConstants.EVCAT_POPUP,
					FbConstants.EVACT_POPUP, FbConstants.EVLBL_LUGGTHX);
			this.dismiss();
			break;
		case R.id.bagMoreInformationButton:
			mActivity.getFbTracker().TrackAction(FbConstants.EVCAT_POPUP,
					FbConstants.EVACT_POPUP, FbConstants.EVLBL_LUGGKNW);
			// The stored link is opened with ACTION_VIEW, leaving it to whichever app handles that
			// URI.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mActivity.startActivity(i);
			this.dismiss();
			break;
		}
	}

}
