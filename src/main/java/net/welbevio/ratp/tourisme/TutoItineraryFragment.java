package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Tutorial page pointing at the itinerary search box of the Home screen. Its marker row is moved
 * over the search box; while this page shows, the main view is scrolled to the top
 * (TutoDialogFragment.manageMainScrollView).
 */
public class TutoItineraryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_tuto_itinerary, container, false);

		final View vSearchRow = view.findViewById(R.id.tuto_itinerary_row);
		final View homeSearch = getActivity().findViewById(R.id.home_search);

		// Without the Home screen behind the tutorial, the marker keeps its layout position.
		if (homeSearch != null) {
			// Both positions are only known once this page is laid out. The listener removes
			// itself on the first call.
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					FragmentActivity activity = getActivity();
					if (activity == null) {
						return;
					}

					int[] pageLocation = new int[2];
					int[] searchLocation = new int[2];
					view.getLocationOnScreen(pageLocation);
					homeSearch.getLocationOnScreen(searchLocation);

					// Where the search box is once the main view is scrolled back to the top.
					ScrollView mainScrollView = (ScrollView) activity.findViewById(R.id.scrollView1);
					int scrollY = mainScrollView != null ? mainScrollView.getScrollY() : 0;

					ViewGroup.MarginLayoutParams mlpSearchRow = (ViewGroup.MarginLayoutParams) vSearchRow.getLayoutParams();
					mlpSearchRow.topMargin = searchLocation[1] + scrollY - pageLocation[1];
					mlpSearchRow.height = homeSearch.getHeight();
					vSearchRow.setLayoutParams(mlpSearchRow);
				}
			});
		}

		return view;
	}
}
