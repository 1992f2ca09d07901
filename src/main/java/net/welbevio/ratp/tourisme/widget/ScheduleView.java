/*
 * Compound view that inflates the schedule layout into itself, then, when XML attributes are
 * given, sets the ticket image, title and description from them.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.R;

public class ScheduleView extends RelativeLayout {		
	
	public ScheduleView(Context context) {
		this(context, null);		
	}

	public ScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.schedule, this);
		// Views created in code pass null attributes, so they keep whatever the inflated layout
		// defines.
		if (attrs != null) {
			initAttrs(context, attrs);
		}
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// Styleable index 2 is the title, 1 the image with ic_metro_all as default, and 0 the
		// description. The array is recycled in finally even if a setter throws.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScheduleView, 0, 0);
		
		try {
			String title = a.getString(2);
			int ticketImageRes = a.getResourceId(1, R.drawable.ic_metro_all);
			String desc = a.getString(0);
			
			setImageRes(ticketImageRes);
			setTitle(title);
			setDescription(desc);
		} finally {
			a.recycle();
		}
	}
	
	private void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.textViewTitle);
		// A missing view is skipped; setImageRes has no such check.
		if (titleView != null) { 
			titleView.setText(title);
		}
	}
	
	private void setDescription(String desc) {
		TextView descView = (TextView) findViewById(R.id.textViewDesc);
		if (descView != null) {
			descView.setText(desc);
		}
	}
	
	private void setImageRes(int res) {
		ImageView ticketImage = (ImageView) findViewById(R.id.imageViewTicket);
		ticketImage.setImageResource(res);
	}
}
