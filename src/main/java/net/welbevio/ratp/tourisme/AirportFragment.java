/*
 * Builds a screen that lists the transport options for a trip from an airport, to an airport, or
 * both. The start and end airports are read from the fragment arguments. For each airport,
 * transport modes with a nonzero station id are loaded from DatabaseManager and turned into
 * clickable rows by setView. With both airports, start rows go into the first layout and end rows
 * into the second, and the end rows stay unclickable until a start row is picked. Picking rows
 * fills mStartMode and mEndMode, and once the needed choices exist they are passed to
 * MainActivity.ris. A plan button opens a dialog with a zoomable airport map.
 */
package net.welbevio.ratp.tourisme;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.TransportMode;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AirportFragment extends VPMFragment {
    /**
     * Bundle keys under which onCreateView reads the start and end PoiAirport parcelables; either
     * one may be absent.
     */
    public static final String AIRPORT_START = "airport_start";
    public static final String AIRPORT_END = "airport_end";

    private LinearLayout mAirport1Layout;
    private LinearLayout mAirport2Layout;
    /**
     * Found only when arguments exist; it is hidden once a start row is picked while an end
     * airport is set.
     */
    private FrameLayout flDisable;

    private PoiAirport mAirportStart;
    private PoiAirport mAirportEnd;

    /**
     * Modes picked by the user; both start as null and are always passed together to ris, so a
     * side that was never picked is sent as null.
     */
    private TransportMode mStartMode;
    private TransportMode mEndMode;

    /**
     * Shows the exception_airport_title string with its "[empty]" token replaced by a number of
     * choices.
     */
    private TextView mTvChoicesCount;

    /**
     * Set by a cast in onCreateView, so the host activity must be a MainActivity.
     */
    private MainActivity mMainActivity;

    public AirportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainActivity = ((MainActivity) getActivity());
        View v = inflater.inflate(R.layout.fragment_airport, container, false);

        // The bundled font is used for the typeface span set on the route text below.
        final Typeface customTfFontFamily = Typeface.createFromAsset(getActivity().getAssets(), "RATP_tourisme.ttf");

        mAirport1Layout = (LinearLayout) v.findViewById(R.id.linearLayout1);
        mAirport2Layout = (LinearLayout) v.findViewById(R.id.linearLayout2);
        
        Bundle arg = getArguments();

        // Without arguments no airport is read and no rows are added, so both layouts stay as
        // inflated.
        if (arg != null) {
            int blue = ContextCompat.getColor(getContext(), R.color.blue);
            mAirportStart = arg.getParcelable(AIRPORT_START);
            mAirportEnd = arg.getParcelable(AIRPORT_END);
            TextView textViewFont1 = (TextView)v.findViewById(R.id.textViewFont1);
            flDisable = (FrameLayout) v.findViewById(R.id.frameLayoutDisable);
            TextView textViewFont2 = (TextView)v.findViewById(R.id.textViewFont2);
            TextView textViewFont4 = (TextView)v.findViewById(R.id.textViewFont4);
            mTvChoicesCount = (TextView)v.findViewById(R.id.textViewFontPoiName);

            if (mAirportStart != null) {
                int i = 0;
                // A row is added only for a mode whose station id is non-null and nonzero, and i
                // counts those rows; for example, 5 modes of which 3 have a station id give i = 3.
                for (TransportMode trans : DatabaseManager.getInstance(mMainActivity).getTransportModes(mAirportStart.getId(), PointOfInterest.POICategory.AEROPORT)) {
                    if (trans.getStationId() != null && trans.getStationId() != 0) {
                        setView(true, trans);
                        i++;
                    }
                }

                String choices = getString(R.string.exception_airport_title);
                // The "[empty]" token in the title becomes the row count, so with i = 3 the text
                // shows "3" in its place.
                choices = choices.replace("[empty]", Integer.toString(i));
                mTvChoicesCount.setText(choices);
                // The text "<start name> <link>0</link> <Paris string>" is passed to
                // AppUtils.setSpanBetweenTokens with the tag "link", a typeface span using the
                // bundled font, and a blue color span.
                textViewFont2.setText(AppUtils.setSpanBetweenTokens(mAirportStart.getName(mMainActivity) + " <link>0</link> " + getText(R.string.Paris), "link",
                        new CustomTypefaceSpan("sans-serif", customTfFontFamily),
                        new ForegroundColorSpan(blue)));
            }

            if (mAirportEnd != null) {
                // When both airports are set, end rows go into the second layout and the title
                // keeps the start count, because no count is kept here.
                if (mAirportStart != null) {
                    for (TransportMode trans : DatabaseManager.getInstance(mMainActivity).getTransportModes(mAirportEnd.getId(), PointOfInterest.POICategory.AEROPORT)) {
                        if (trans.getStationId() != null && trans.getStationId() != 0) {
                            setView(false, trans);
                        }
                    }

                    // textViewFont1 is made visible only when both airports are set.
                    textViewFont1.setVisibility(View.VISIBLE);
                    textViewFont4.setText(AppUtils.setSpanBetweenTokens(getText(R.string.Paris) + " <link>0</link> " + mAirportEnd.getName(mMainActivity), "link",
                            new CustomTypefaceSpan("sans-serif", customTfFontFamily),
                            new ForegroundColorSpan(blue)));
                } else {
                    // When only an end airport is set, its rows, count and route text take the
                    // places the start airport would use, and the second layout is hidden.
                    int i = 0;
                    for (TransportMode trans : DatabaseManager.getInstance(mMainActivity).getTransportModes(mAirportEnd.getId(), PointOfInterest.POICategory.AEROPORT)) {
                        if (trans.getStationId() != null && trans.getStationId() != 0) {
                            setView(false, trans);
                            i++;
                        }
                    }

                    String choices = getString(R.string.exception_airport_title);
                    choices = choices.replace("[empty]", Integer.toString(i));
                    mTvChoicesCount.setText(choices);
                    textViewFont2.setText(AppUtils.setSpanBetweenTokens(getText(R.string.Paris) + " <link>0</link> " + mAirportEnd.getName(mMainActivity), "link",
                            new CustomTypefaceSpan("sans-serif", customTfFontFamily),
                            new ForegroundColorSpan(blue)));
                    mAirport2Layout.setVisibility(View.GONE);
                }
            } else {
                // With no end airport only the first layout is used.
                mAirport2Layout.setVisibility(View.GONE);
            }
        }

        ImageButton imageButtonPlan = (ImageButton) v.findViewById(R.id.imageButtonPlan);
        imageButtonPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the airports drawable in a CustomDialog; PhotoViewAttacher adds zoom and
                // pan handling to the image, which is scaled with CENTER_CROP.
                CustomDialog customDialog = new CustomDialog(getActivity());
                ImageView img = new ImageView(getActivity());
                img.setImageResource(R.drawable.airports);
                PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(img);
                photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                customDialog.addContentView(img, null);
                customDialog.show();
            }
        });
        return v;
    }

    /**
     * Inflates one airport_item row for a mode, fills in its icons, description and price, sets
     * its click handling and appends it to a layout; start says which side the mode belongs to.
     */
    private void setView(final boolean start, final TransportMode mode) {
        final View view = LayoutInflater.from(mMainActivity).inflate(R.layout.airport_item, null, false);
        final ImageView img1 = (ImageView)view.findViewById(R.id.imageViewIcon1);
        final ImageView img2 = (ImageView)view.findViewById(R.id.imageViewIcon2);
        final TextView price = (TextView)view.findViewById(R.id.textViewFontPrice);
        final TextView info = (TextView)view.findViewById(R.id.textViewFontDesc);
        final ImageView check = (ImageView)view.findViewById(R.id.imageViewCheck);

        // With no network image only the line icon is shown in img1; otherwise img1 shows the
        // network icon and img2 the line icon. Drawables are found by name "ic_" plus the value,
        // so a value "x" needs a drawable named ic_x.
        if (TextUtils.isEmpty(mode.getImgNetwork())) {
            img1.setImageResource(getResources().getIdentifier("ic_" + mode.getImgLine(), "drawable", getActivity().getPackageName()));
            img2.setVisibility(View.GONE);
        } else {
            img2.setVisibility(View.VISIBLE);
            img1.setImageResource(getResources().getIdentifier("ic_" + mode.getImgNetwork(), "drawable", getActivity().getPackageName()));
            img2.setImageResource(getResources().getIdentifier("ic_" + mode.getImgLine(), "drawable", getActivity().getPackageName()));
        }

        info.setText(mode.getDescription(mMainActivity));
        // Each row reads its price text from the database by the mode's price id.
        String p = DatabaseManager.getInstance(mMainActivity).getPrice(mode.getPriceId());
        price.setText(p);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a start row the mode is stored. If an end airport exists, the row is
                // highlighted and locked as the choice and the end rows are enabled. Otherwise
                // this one choice is enough, and ris is called with a null end mode.
                if (start) {
                    mStartMode = mode;
                    if (mAirportEnd != null) {
                        v.setBackgroundResource(R.drawable.border_green);
                        float scale = getActivity().getResources().getDisplayMetrics().density;
                        // Converts 10 dp to pixels, rounding to the nearest: at density 2.0 this
                        // is 10 * 2 + 0.5 = 20.5, cast to 20 px.
                        int dpAsPixels = (int) (10 * scale + 0.5);
                        v.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                        check.setVisibility(View.VISIBLE);
                        info.setVisibility(View.GONE);
                        // The loop starts at index 1, so the first child of the layout is never
                        // hidden; every other start row except the clicked one is.
                        for (int i = 1; i < mAirport1Layout.getChildCount(); ++i) {
                            View child = mAirport1Layout.getChildAt(i);
                            if (!child.equals(v)) {
                                child.setVisibility(View.GONE);
                            }
                        }
                        // Removing the overlay and making every end row clickable undoes the
                        // setClickable(false) done when those rows were added.
                        flDisable.setVisibility(View.GONE);
                        for (int i = 1; i < mAirport2Layout.getChildCount(); ++i) {
                            View child = mAirport2Layout.getChildAt(i);
                            child.setClickable(true);
                        }

                        // The title now shows 4 when the end airport's IATA code is "CDG" and 3
                        // otherwise, whatever number of end rows was added.
                        if ("CDG".equals(mAirportEnd.getIataCode())) {
                            String choices = getString(R.string.exception_airport_title);
                            choices = choices.replace("[empty]", Integer.toString(4));
                            mTvChoicesCount.setText(choices);
                        } else {
                            String choices = getString(R.string.exception_airport_title);
                            choices = choices.replace("[empty]", Integer.toString(3));
                            mTvChoicesCount.setText(choices);
                        }
                    } else {
                        mMainActivity.ris(mStartMode, mEndMode);
                    }
                } else {
                    // On an end row, ris receives the start mode along with this one; the start
                    // mode is null when only an end airport was given.
                    mEndMode = mode;
                    mMainActivity.ris(mStartMode, mEndMode);
                }
            }
        });

        // The airport_item_margin dimension is applied to all four sides of each row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.airport_item_margin);
        layoutParams.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(layoutParams);

        if (start) {
            mAirport1Layout.addView(view);
        } else {
            // With no start airport, end rows go into the first layout, which is then the only
            // visible one.
            if (mAirportStart != null) {
                mAirport2Layout.addView(view);
            } else {
                mAirport1Layout.addView(view);
            }

            // This must come after setOnClickListener above, since setting a click listener makes
            // a view clickable again. End rows stay inert until a start row re-enables them.
            if (mAirportStart != null) {
                view.setClickable(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
