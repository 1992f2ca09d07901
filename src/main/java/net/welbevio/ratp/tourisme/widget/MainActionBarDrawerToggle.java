/*
 * Drawer toggle that keeps the activity's options menu in step with the drawer, and runs the menu
 * fragment's pending action only once the drawer stops moving.
 */
package net.welbevio.ratp.tourisme.widget;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.analytics.Tracker;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.menu.MenuListFragment;

public class MainActionBarDrawerToggle extends ActionBarDrawerToggle {

	private final AppCompatActivity mActivity;
	private final MenuListFragment mMenu;
	private final Tracker mTracker;

	public MainActionBarDrawerToggle(AppCompatActivity activity, DrawerLayout drawerLayout, MenuListFragment menuListFragment, Tracker tracker) {
		super(activity, drawerLayout, R.string.open, R.string.cancel);
		this.mActivity = activity;
		this.mMenu = menuListFragment;
		this.mTracker = tracker;
	}
	
	@Override
	public void onDrawerStateChanged(int newState) {
		super.onDrawerStateChanged(newState);
		// The menu's pending action runs only when the drawer settles to idle, not while it is
		// being dragged or is settling.
		if (newState==DrawerLayout.STATE_IDLE) {
			mMenu.executeRunnable();
		}
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		// Invalidating on both close and open makes the activity rebuild its options menu after
		// every drawer transition.
		mActivity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		mActivity.supportInvalidateOptionsMenu();
	}

}
