/*
 * Shows one drawable at full size with pinch-zoom, using PhotoViewAttacher. The drawable is chosen
 * by the resource ID passed in the arguments under CONTENT_IDENTIFIER.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Displays the station plan build from an image file
 */
public class NightStationMapFragment extends VPMFragment
{

    /**
     * Argument key whose int value is the drawable resource ID to show.
     */
    public static final String CONTENT_IDENTIFIER = "net.welbevio.ratp.tourisme.NightStationMapFragment.CONTENT_IDENTIFIER";

    private ImageView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        Bundle args = getArguments();
        // When there are no arguments, a fixed station plan is shown. If a Bundle is present but
        // has no such key, getInt yields 0.
        int resourceId = args != null ? args.getInt(CONTENT_IDENTIFIER) : R.drawable.plan_noctilien_chatelet;

        // The ImageView is the whole view, with no inflated layout around it.
        View rootView = mImageView = new ImageView(getActivity());
        PhotoViewAttacher photoView = new PhotoViewAttacher(mImageView);
        // FIT_CENTER scales the whole image down to fit the view before the user starts zooming.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);



        mImageView.setImageResource(resourceId);

        return rootView;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        /**
         * Avoid memory leak !
         */
        if ( mImageView!= null)
        {
            // Removes the image from the view and drops the field, so the view and its image are
            // not held after the fragment is destroyed.
            mImageView.setImageBitmap(null);
            mImageView = null;
        }
    }
}
