/*
 * Shows the help tutorial page and, when the activity's menu fragment is a MenuListFragment, moves
 * the page's tuto_help_row down to line up with the menu row that getItemTypeViewPosition(8)
 * returns.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.welbevio.ratp.tourisme.menu.MenuListFragment;

public class TutoHelpFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View view = inflater.inflate(R.layout.fragment_tuto_help, container, false);
		
		FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
		Fragment drawer = mFragmentManager.findFragmentById(R.id.menu_fragment);
        
        View vCouvertureMenu = view.findViewById(R.id.tuto_help_row);
        
        if(drawer instanceof MenuListFragment)
        {
			int indexAidePosition = ((MenuListFragment)drawer).getAdapter().getItemTypeViewPosition(8);
			int headerHeight = getResources().getDimensionPixelSize(R.dimen.menu_header_height);
			int hintHeight = getResources().getDimensionPixelSize(R.dimen.menu_tuto_decalage);
			int itemHeight = getResources().getDimensionPixelSize(R.dimen.menu_item_height);

			// Top margin is the header height less the tuto offset plus one item height per row
			// above: a 120px header, 20px offset, 60px items and index 3 give 120 - 20 + 180 =
			// 280px. It is set before the first layout, which picks it up with no extra request.
			int vCouvertureMenuMarginTop = headerHeight - hintHeight + itemHeight * indexAidePosition;
			ViewGroup.MarginLayoutParams mlpVCouvertureMenu = (ViewGroup.MarginLayoutParams) vCouvertureMenu.getLayoutParams();
			mlpVCouvertureMenu.topMargin = vCouvertureMenuMarginTop;
        }
        
        return view;
    }
}
