/*
 * Dialog with a title and a button that stays hidden until displayButton reveals it after a delay
 * with an animation. Button clicks are forwarded, with the dialog and the clicked view, to the
 * listener set through setOnClickListener. Only the three-argument constructor sets the layout and
 * creates mHandler and mButton, which displayButton and the click path use.
 */
package net.welbevio.ratp.tourisme.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.R;

/**
 * The progress dialog with button 
 *
 */
public class CustomProgressDialog extends Dialog {

	public interface OnClickListener{
		void onClick(CustomProgressDialog dialog, View button);
	}
	
	/**
	 * May stay null; clicks on the button are then ignored and the dialog stays open.
	 */
	private CustomProgressDialog.OnClickListener mListener;

	private Button mButton;
	private Handler mHandler;
	
    public CustomProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
 
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }
 
    /**
     * Create a custom dialog
     * @param context the Context the dialog is to run in
     * @param title string resource of the title
     * @param buttonTitle string resource of the button text
     */
    public CustomProgressDialog(Context context, int title, int buttonTitle) {
        super(context, R.style.Dialog_RATP);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
    	this.setContentView(R.layout.custom_progress_dialog);
    	// A Handler made with no arguments posts to the looper of the thread that builds the
    	// dialog, which is where the delayed reveal will run.
    	this.mHandler = new Handler(); 
    	TextView mTitle = (TextView)this.findViewById(R.id.textViewTitle);
    	mButton = (Button)this.findViewById(R.id.button1);
    	
    	mTitle.setText(title);
    	mButton.setText(buttonTitle);

    	// Unlike the font code in the custom views, this call has no try block, so a failure to
    	// load the asset propagates out of the constructor.
    	final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ParisineOffice-Regular.ttf");
    	mButton.setTypeface(typeface);
    	
    	mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener!=null){
					mListener.onClick(CustomProgressDialog.this, v);
				}
			}
		});
    	
    	// Hidden from the start; displayButton is the only code here that makes it visible.
    	mButton.setVisibility(View.GONE);
    	this.setCanceledOnTouchOutside(false);
    }
    
    public void displayButton(final int delay){
    	// Returns at once when the button is already visible; otherwise delay is passed to
    	// postDelayed as milliseconds.
    	if (mButton.getVisibility()==View.VISIBLE){
    		return;
    	}
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
		        // The animation is loaded and started on each reveal, then the button becomes
		        // visible in the same step.
		        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.button);     
		        mButton.startAnimation(anim);
				mButton.setVisibility(View.VISIBLE);
			}
		}, delay);
    }
    
    public void setOnClickListener(final OnClickListener listener){
    	this.mListener = listener;
    }
}
