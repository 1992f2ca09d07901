/*
 * Shows a static audio-guide tutorial page: the scroll view swallows every touch, an address block
 * is inflated into the info container, and two one-shot layout listeners trim the description to
 * four lines and place the tuto button over the view switcher. Both listeners remove themselves on
 * their first call, through the API 16 method or the older deprecated one, since they would
 * otherwise run again on every later layout pass.
 */
package net.welbevio.ratp.tourisme;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class TutoAudioGuideFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tuto_audio_guide, container, false);
		
		// INFOS
		final ScrollView vInfos = (ScrollView) view.findViewById(R.id.scrollView1);
		
		// Interception du scroll pour empecher le scroll en limite de page
		vInfos.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the user cannot scroll this view at all.
				return true;
			}
		});
		
		ViewGroup vg_infosPoi = (ViewGroup) view.findViewById(R.id.linearLayoutInfosPoi);
		
		// Clears the container before adding the address block so that the block is its only
		// child.
		vg_infosPoi.removeAllViews();
		
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		
		View view_blockAddresses = mInflater.inflate(R.layout.poi_tourism_block_addresses, vg_infosPoi, false);
		
		vg_infosPoi.addView(view_blockAddresses);
		
		final TextView description = (TextView) view.findViewById(R.id.textViewFontPoiDescription);
		
		description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					description.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				
				if(description.getLineCount() > 4)
				{
					int indexEnd = description.getLayout().getLineEnd(3);
					String textViewContentAbridged = description.getText().subSequence(0, indexEnd - 3) + "...";
					description.setText(textViewContentAbridged);
				}
			}
		});
		
		final View tutoPlayPauseBtn = view.findViewById(R.id.tuto_audio_guide_download_btn);
		final View viewSwitcher = view.findViewById(R.id.viewSwitcher);
		viewSwitcher.setVisibility(View.VISIBLE);
		
		viewSwitcher.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewSwitcher.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					viewSwitcher.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				
				RelativeLayout.LayoutParams paramsTutoPlayPauseBtn = (RelativeLayout.LayoutParams) tutoPlayPauseBtn.getLayoutParams();
				// Copies the switcher's position into the button's margins, which has values only
				// after layout; the button's parent must be a RelativeLayout for this cast to
				// hold.
				paramsTutoPlayPauseBtn.leftMargin = viewSwitcher.getLeft();
				paramsTutoPlayPauseBtn.topMargin = viewSwitcher.getTop();
				tutoPlayPauseBtn.setLayoutParams(paramsTutoPlayPauseBtn);
			}
		});
		
		return view;
	}
}
