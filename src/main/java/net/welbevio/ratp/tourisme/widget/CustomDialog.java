/*
 * Dialog with no title bar, a close button and a content area. Subclasses put their views into the
 * content area through addContentView and receive other button clicks through the OnClickListener
 * interface. Only the single-argument constructor sets the layout and finds mBtnClose and
 * mContentLayout, which onClick, addContentView and hideClose rely on.
 */
package net.welbevio.ratp.tourisme.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.welbevio.ratp.tourisme.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

	/**
	 * Package-visible so subclasses such as CustomAlertDialog can assign it directly.
	 */
	OnClickListener mListener;
	
	private ImageButton mBtnClose;
	private RelativeLayout mContentLayout;
	
    public interface OnClickListener{
		void onClick(CustomDialog dialog, int arg0);
	}
    
    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
 
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
 
    public CustomDialog(Context context) {
        super(context, R.style.Dialog_RATP);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
    	this.setContentView(R.layout.custom_dialog);

    	mBtnClose = (ImageButton)this.findViewById(R.id.imageButtonClose);
        mBtnClose.setOnClickListener(this);
        
        mContentLayout = (RelativeLayout) this.findViewById(R.id.relativeLayoutContent);
        
        // Touches outside the window don't close the dialog, so it closes through the close button
        // or the listener's choice.
        this.setCanceledOnTouchOutside(false);
    }
    
    @Override
	public void onClick(View v) {
    	// The close button always dismisses. Any other view routed here hands its id to the
    	// listener, which then decides about dismissing; with no listener the dialog just
    	// dismisses.
    	if (v == mBtnClose){
    		dismiss();
    	}else{
	    	if (mListener!=null){
	    		mListener.onClick(this, v.getId());
	    	}else{
	    		dismiss();
	    	}
    	}
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		// The params argument is ignored; each added view gets MATCH_PARENT width and WRAP_CONTENT
		// height inside mContentLayout.
		mContentLayout.addView(view, new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	void hideClose(){
		mBtnClose.setVisibility(View.GONE);
	}
}
