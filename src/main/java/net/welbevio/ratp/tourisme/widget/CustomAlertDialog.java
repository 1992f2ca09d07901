/*
 * Fills a CustomDialog with one message and one positive button, both from string resources. A
 * click on that button reaches the CustomDialog listener with DialogInterface.BUTTON_POSITIVE as
 * its id, because the button's id is replaced before this dialog becomes its click handler.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.R;

public class CustomAlertDialog extends CustomDialog implements View.OnClickListener {
	
	private View mMainView;
	
	/**
	 * 
	 * @param context the Context the dialog is to run in
	 * @param message string resource of the message
	 * @param textPositiveButton string resource of the positive button text
	 * @param listener callback for button clicks
	 */
	public CustomAlertDialog(Context context, int message, int textPositiveButton, CustomDialog.OnClickListener listener) {
        super(context);
 
        // When listener is null, CustomDialog.onClick dismisses the dialog on the button click
        // instead of calling back.
        this.mListener = listener;
        
        final LayoutInflater inflater = getLayoutInflater();       
        mMainView = inflater.inflate(R.layout.alert_dialog, null);
        ((TextView)mMainView.findViewById(R.id.message)).setText(context.getResources().getString(message));
        
        final Button positiveButton = (Button)mMainView.findViewById(R.id.positiveButton);
        positiveButton.setText(context.getResources().getString(textPositiveButton));
        positiveButton.setVisibility(View.VISIBLE);
        // CustomDialog.onClick passes v.getId() to the listener, so this id swap is what makes the
        // callback receive BUTTON_POSITIVE.
        positiveButton.setId(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(this);
        positiveButton.setPadding(50, 0, 50, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
        positiveButton.setLayoutParams(layoutParams);
        
        // CustomDialog's override ignores the null params and places the view in its content area
        // at full width and wrapped height.
        addContentView(mMainView, null);
	}

}
