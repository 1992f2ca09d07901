/*
 * Tab bar whose tabs come from a menu resource. The resource id arrives through an XML attribute
 * or through setMenu, and a throwaway PopupMenu inflates it into a Menu. init then turns each menu
 * item into a custom tab view.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.tabs.TabLayout;

import net.welbevio.ratp.tourisme.R;

public class BottomBarView extends TabLayout {

	/** Menu passed by xml **/
	private Menu mMenu;
	
	/** Menu id **/
	private int mMenuRes = -1;
	
	
	
	public BottomBarView(Context context) {
		// Passing null attributes leaves the menu id at -1, so no tabs are built.
		this(context, null);
	}
	
	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(attrs != null) {
			TypedArray ta = context.getTheme().obtainStyledAttributes(
					attrs, R.styleable.BottomBarView, 0, 0);
			try {
				this.mMenuRes = ta.getResourceId(R.styleable.BottomBarView_R_menu_layout, -1);
			} finally {
				ta.recycle();
			}
		}
		
		this.setMenu(mMenuRes);
	}
	
	/**
	 * With -1 the id is stored, but the existing tabs and the previous menu are left as they are.
	 */
	public void setMenu(int menu) {
		mMenuRes = menu;
		if(menu != -1) {
			// The PopupMenu only supplies an empty Menu and a MenuInflater; it is never shown.
			PopupMenu inflate = new PopupMenu(getContext(), null);
			mMenu = inflate.getMenu();
			inflate.getMenuInflater().inflate(menu, mMenu);
			init();
		}
	}
	
	
	private void init() {
		// Existing tabs are cleared first, so calling setMenu again rebuilds the bar rather than
		// appending to it.
		super.removeAllTabs();
		
		if(mMenu != null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			final int size = mMenu.size();

			for(int i = 0; i < size; i++) {
				final MenuItem item = mMenu.getItem(i);
				final View tabView = inflater.inflate(R.layout.bottombar_item, this, false);
				
				TextView title = (TextView) tabView.findViewById(R.id.bottombar_tab_title);
				title.setText(item.getTitle());
				
				ImageView icon = (ImageView) tabView.findViewById(R.id.bottombar_tab_icon);
				icon.setImageDrawable(item.getIcon());
				
				if(i == size-1) {
					tabView.findViewById(R.id.bottombar_tab_divider).setVisibility(View.GONE);
				}
				
				// Tabs are added in menu order at index i without being selected. The last item's
				// divider has already been hidden above.
				super.addTab(super.newTab().setCustomView(tabView), i, false);
			}
		}
	}
}
