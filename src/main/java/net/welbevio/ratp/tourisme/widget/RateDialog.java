/*
 * Shows a rating prompt on top of CustomDialog. The private constructor inflates the rating
 * layout, sets the message, hides the close control and wires an OK button whose default listener
 * dismisses the dialog. The public constructor builds on that: it relabels the positive, neutral
 * and negative buttons, gives them DialogInterface button ids and replaces the listener. Every
 * button routes clicks through this dialog's onClick to CustomDialog.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.R;

public class RateDialog extends CustomDialog {
	private View mMainView ;
	
	/**
	 * The message argument is a string resource id, resolved here against the context's resources.
	 */
	private RateDialog(Context context, int message) {
		super(context);
		
		mMainView = getLayoutInflater().inflate(R.layout.rate_app_dialog, null);
		TextView mMessageView = (TextView) mMainView.findViewById(R.id.message);	
		
		mMessageView.setText(context.getResources().getString(message));
		hideClose();
		
		// Define default button attributes
		Button positive = (Button)mMainView.findViewById(R.id.positiveButton);
		positive.setText(context.getResources().getString(R.string.dialog_ok));
		positive.setOnClickListener(this);
		
		// Define default listener
		mListener = new CustomDialog.OnClickListener() {
			@Override
			public void onClick(CustomDialog dialog, int which) {
				dialog.dismiss();
			}
		};
		
		addContentView(mMainView, null);
	}

	/**
	 * All four label arguments are string resource ids, and the listener replaces the default
	 * dismiss listener.
	 */
	public RateDialog(Context context, int message, int positiveLabel, int neutralLabel, int negativeLabel, CustomDialog.OnClickListener listener) {
		this(context, message);

		// Define listener
		mListener = listener;
		
		// Prepare size for button
		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT).weight = .5f;
		// Define positive button
		Button positive = (Button)mMainView.findViewById(R.id.positiveButton);
		positive.setText(context.getResources().getString(positiveLabel));
		// Once its view id is changed to a DialogInterface constant, findViewById with
		// R.id.positiveButton no longer finds the button.
		positive.setId(DialogInterface.BUTTON_POSITIVE);
		positive.setOnClickListener(this);
		
		// Define neutral button
		Button negative = (Button)mMainView.findViewById(R.id.neutralButton);
		negative.setText(context.getResources().getString(neutralLabel));
		negative.setId(DialogInterface.BUTTON_NEUTRAL);
		negative.setOnClickListener(this);
		
		// Define negative button
		negative = (Button)mMainView.findViewById(R.id.negativeButton);
		negative.setText(context.getResources().getString(negativeLabel));
		negative.setId(DialogInterface.BUTTON_NEGATIVE);
		negative.setOnClickListener(this);
	}
	
	@Override
 	public void onClick(View v) {
		// Handling is left to CustomDialog, which receives the view whose id was set to a
		// DialogInterface button constant.
		super.onClick(v);
		v.getId();
	}
}
