/*
 * Full-screen tutorial dialog that pages through TutoAdapter's pages in a ViewPager. When its host
 * is MainActivity, each page change also moves the close button, opens or closes the drawer and
 * scrolls the main scroll view. The caller gets the dialog from newInstance with a listener, which
 * is called after either close button dismisses it. onCreateView also brings the menu list back to
 * its first item.
 */
package net.welbevio.ratp.tourisme;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.Tracker;

import net.welbevio.ratp.tourisme.adapters.TutoAdapter;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.menu.MenuListFragment;

public class TutoDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener {
	
	public static final String TUTO_DIALOG_NAME = TutoDialogFragment.class.getName();
	
	public interface OnDialogDismissedListener {
		
		public void onTutoDialogDismissed(TutoDialogFragment dialog);
	}
	
	private ViewPager mPager;
	private TutoAdapter mAdapter;
	
	private View mCloseButtonLeft;
	private View mCloseButtonRight;
	private ScrollView mScrollView;
	
	private Tracker mTracker;
	private FbHelper mFbTracker;
	
	private OnDialogDismissedListener mOnDialogDismissedListener;
	
	/**
	 * The listener is kept only in the field, not in the arguments bundle, which stays empty.
	 */
	public static TutoDialogFragment newInstance(OnDialogDismissedListener listener){
		
		TutoDialogFragment fragment = new TutoDialogFragment();
    	
    	Bundle arguments = new Bundle();
    	fragment.setArguments(arguments);
    	
    	fragment.mOnDialogDismissedListener = listener;

		return fragment;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run in onCreate, before the dialog is built, so that the no-title translucent style
		// applies.
		setStyle(STYLE_NO_TITLE, R.style.Theme_RATP_Translucent);

		MainApplication application = (MainApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		
		mFbTracker = application.getFbTracker();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tuto_dialog, container);

        // Looked up among the activity's views, not the dialog's, so it is null when the activity
        // has no such view; manageMainScrollView checks for that.
        mScrollView = (ScrollView) getActivity().findViewById(R.id.scrollView1);
        
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mAdapter = new TutoAdapter(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		// Pages up to six away from the current one stay built while paging.
		mPager.setOffscreenPageLimit(6);
		mPager.addOnPageChangeListener(this);
		
		mCloseButtonLeft = view.findViewById(R.id.closeButtonLeft);
		mCloseButtonRight = view.findViewById(R.id.closeButtonRight);
		
		mCloseButtonLeft.setOnClickListener(mCloseClickListener);
		mCloseButtonRight.setOnClickListener(mCloseClickListener);
		
		// on scroll le menu tout en haut au cas où il serait scrollé
		scrollMenuUp();
		
		return view;
	}
	
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Dismisses first, then tells the listener, if one was given, passing this dialog.
			dismiss();
			if(mOnDialogDismissedListener != null){
				mOnDialogDismissedListener.onTutoDialogDismissed(TutoDialogFragment.this);
			}
		}
	};
	
	/**
	 * Sélectionne le premier élément de la liste du menu pour le ramener en haut.
	 */
	private void scrollMenuUp() {
		
		// When the activity's menu_fragment exists it must be a MenuListFragment, since the cast
		// is unchecked.
		Fragment menu = getActivity().getSupportFragmentManager().findFragmentById(R.id.menu_fragment);

		if(menu != null)
		{
			ListView mListView = ((MenuListFragment)menu).getListView();
			
			if(mListView != null)
			{
				mListView.setSelection(0);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		
		// Only MainActivity gets these changes: page 0 shows the left close button, page 2 scrolls
		// the main view to the bottom and page 4 opens the drawer, and every other page reverses
		// each of them.
		if(getActivity() instanceof MainActivity){
			manageLocationOfTheCloseButton(position);
			manageDrawerLayoutState(position);
			manageMainScrollView(position);
		}
	}
	
	private void manageMainScrollView(int position) {
		
		if(mScrollView != null)
		{
	        if (position == 2) {
	            mScrollView.fullScroll(View.FOCUS_DOWN);
	        } else {
	        	mScrollView.fullScroll(View.FOCUS_UP);
	        }
		}
	}

	private void manageDrawerLayoutState(int position){
		MainActivity activity = (MainActivity) getActivity();
		
		if(position == 4) {
			activity.openDrawer();
		} else {
			activity.closeDrawer();
		}
	}
	
	private void manageLocationOfTheCloseButton(int position){
		if(position == 0) {
			mCloseButtonLeft.setVisibility(View.VISIBLE);
			mCloseButtonRight.setVisibility(View.GONE);

		} else {
			mCloseButtonLeft.setVisibility(View.GONE);
			mCloseButtonRight.setVisibility(View.VISIBLE);
		}
	}
}
