/*
 * Shows the bottom-bar tutorial page: once the view exists, each tab with a custom view takes the
 * bottom-bar background colour and stops responding to clicks and focus, so the bar acts as a
 * still picture.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import net.welbevio.ratp.tourisme.widget.BottomBarView;

public class TutoBottomBarFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_tuto_bottom_bar, container, false);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		int viewMainColor = ContextCompat.getColor(getContext(), R.color.backgroundBottombar);
		BottomBarView bottomBar = (BottomBarView) view.findViewById(R.id.tuto_bottom_bar_bottombar);
		
		// The tab count is read once; null tabs and tabs without a custom view are skipped.
		for(int i = 0, j = bottomBar.getTabCount() ; i < j ; i++)
		{
			TabLayout.Tab tab = bottomBar.getTabAt(i);
			
			if(tab != null)
			{
				View v = tab.getCustomView();
				
				if(v != null)
				{
					v.setBackgroundColor(viewMainColor);
					v.setClickable(false);
					v.setFocusable(false);
				}
			}
		}
	}
}
