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
 * Tutorial page pointing at the monuments carousel of the Home screen. Its marker row is moved
 * over the carousel; while this page shows, the main view is scrolled to the bottom
 * (TutoDialogFragment.manageMainScrollView).
 */
public class TutoMonumentsPoiFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_tuto_monuments_poi, container, false);

		final View vCarrouselRow = view.findViewById(R.id.tuto_monuments_poi_row);
		final View homeCarrousel = getActivity().findViewById(R.id.home_carrousel);

		// Without the Home screen behind the tutorial, the marker keeps its layout position.
		if (homeCarrousel != null) {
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
					int[] carrouselLocation = new int[2];
					view.getLocationOnScreen(pageLocation);
					homeCarrousel.getLocationOnScreen(carrouselLocation);

					// Where the carousel is once the main view is scrolled to the bottom: the
					// current scroll is undone, then the largest scroll is applied. Content
					// shorter than the scroll view does not scroll.
					int scrollShift = 0;
					ScrollView mainScrollView = (ScrollView) activity.findViewById(R.id.scrollView1);
					if (mainScrollView != null && mainScrollView.getChildCount() > 0) {
						int visibleHeight = mainScrollView.getHeight()
								- mainScrollView.getPaddingTop() - mainScrollView.getPaddingBottom();
						int maxScrollY = Math.max(0, mainScrollView.getChildAt(0).getHeight() - visibleHeight);
						scrollShift = mainScrollView.getScrollY() - maxScrollY;
					}

					ViewGroup.MarginLayoutParams mlpCarrouselRow = (ViewGroup.MarginLayoutParams) vCarrouselRow.getLayoutParams();
					mlpCarrouselRow.topMargin = carrouselLocation[1] + scrollShift - pageLocation[1];
					mlpCarrouselRow.height = homeCarrousel.getHeight();
					vCarrouselRow.setLayoutParams(mlpCarrouselRow);
				}
			});
		}

		return view;
	}
}
