package net.welbevio.ratp.tourisme;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.GroupOfLines;
import net.welbevio.ratp.tourisme.model.Line;
import net.welbevio.ratp.tourisme.model.PoiStation;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.model.WalkItinerary;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;
import net.welbevio.ratp.tourisme.widget.FlowLayout;

public class PoiStationFragment extends VPMFragment {

    private static final String TAG = "PoiStationFragment";
    private MainActivity mMainActivity;
    /**
     * Set from the arguments in onCreateView; getStationView and every click listener read it, so
     * it must be assigned before any of them runs.
     */
    private PoiStation mPoi;
    private TextView mTvPoiDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poi_station, container, false);
        // The host must be a MainActivity or this cast throws; its online check, handler and
        // package name are all used below.
        mMainActivity = (MainActivity) getActivity();
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "ParisineOffice-Regular.ttf");

        Bundle args = getArguments();

        // Arguments are mandatory: without a bundle the fragment throws at once instead of
        // carrying on with no POI.
        if (args != null) {
            mPoi = args.getParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI");
        } else {
            throw new IllegalArgumentException("A POI must be provided.");
        }
        ((ImageView) rootView.findViewById(R.id.imageViewFP)).setImageResource(getResources().getIdentifier("fp_poi_" + mPoi.getImg(), "drawable", getActivity().getPackageName()));

        ((TextView) rootView.findViewById(R.id.textViewCopyright)).setText(mPoi.getCopyright());
        ((TextView) rootView.findViewById(R.id.textViewFontPoiName)).setText(mPoi.getName(mMainActivity));

        final LinearLayout llInfosPoi = (LinearLayout) rootView.findViewById(R.id.linearLayoutInfosPoi);

        final ImageView ivArrowAddress = ((ImageView) rootView.findViewById(R.id.imageViewFlag));
        // The arrow beside the address shows connectivity at creation time; the address click
        // listener refreshes it each time it runs.
        if(!mMainActivity.isOnline()) {
            ivArrowAddress.setVisibility(View.INVISIBLE);
        } else {
            ivArrowAddress.setVisibility(View.VISIBLE);
        }

        RelativeLayout rlAddress = ((RelativeLayout)rootView.findViewById(R.id.relativeLayoutAddress));
        TextView tvAddress1=(TextView)rootView.findViewById(R.id.textViewAddress1);
        TextView tvAddress2=(TextView)rootView.findViewById(R.id.textViewAddress2);
        tvAddress1.setText(mPoi.getAddress1());
        tvAddress2.setText(mPoi.getAddress2());

        rlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFbTracker!=null){
                    mFbTracker.TrackAction(FbConstants.EVCAT_POI,FbConstants.EVACT_CLIC_POI, String.format(Locale.US,FbConstants.EVLBL_CLICK_POI,mPoi.getName(getActivity()),"_adresse"));
                }

                // Online, a tap always opens the online map. Offline, the offline map opens only
                // when the POI lies inside the application's reference bounds; otherwise the tap
                // stops after logging.
                Fragment fragment;
                if(mMainActivity.isOnline()) {
                    ivArrowAddress.setVisibility(View.VISIBLE);
                    fragment = new OnlineMapFragment();
                } else {
                    ivArrowAddress.setVisibility(View.INVISIBLE);
                    LatLng poiLatLng = new LatLng(mPoi.getLatitude(), mPoi.getLongitude());
                    //si POI pas dans LatLngBounds de référnce, POI ne peut pas être affiché
                    if (!MainApplication.get().getLatLngBounds().contains(poiLatLng)) {
                        return;
                    }
                    //puis on affiche la carte avec le repère dessus
                    fragment = new OfflineMapFragment();
                }

                // Both map fragments receive the same two keys, latitude and longitude, taken from
                // the POI.
                Bundle args = new Bundle();
                args.putDouble("latitude", mPoi.getLatitude());
                args.putDouble("longitude", mPoi.getLongitude());
                fragment.setArguments(args);

                // Unlike the other taps, this one replaces the content container directly and
                // pushes onto the back stack, so Back returns to this POI page.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // The station card is built only when the POI has a station id, because getStationView
        // looks that id up in the database.
        if (mPoi.getStationId() != null)
            llInfosPoi.addView(getStationView());

        mTvPoiDesc = (TextView) rootView.findViewById(R.id.textViewFontPoiDescription);
        mTvPoiDesc.setText(mPoi.getDescriptionText(mMainActivity));
        Linkify.addLinks(mTvPoiDesc, Pattern.compile("(http://|)www\\.\\S+\\.[a-zA-Z]{2,3}/?"), "http://");
        // Any run of four digits in the description becomes a tel: link, so 0123 is linked as
        // tel:0123.
        Linkify.addLinks(mTvPoiDesc, Pattern.compile("\\d{4}"), "tel:");

        Button buttonGoTo = (Button) rootView.findViewById(R.id.buttonGoTo);
        buttonGoTo.setTypeface(myTypeface);
        buttonGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), "y_aller"));
                }

                // The itinerary screen gets the POI's localized name as its end point under the
                // EXTRA_END key.
                Fragment fragment = new ItineraryFragment();

                Bundle args = new Bundle();
                args.putString("net.welbevio.ratp.tourisme.EXTRA_END", mPoi.getName(mMainActivity));
                fragment.setArguments(args);

                // Navigation goes through the main activity's handler: message what 0, arg1 0, and
                // the fragment to show in obj.
                Message msg = mMainActivity.getHandler().obtainMessage(0);
                msg.obj = fragment;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        });

        // Without a station there is no itinerary target, so the button is hidden but still takes
        // up its space (INVISIBLE, not GONE).
        if(mPoi.getStationId() == null) {
            buttonGoTo.setVisibility(View.INVISIBLE);
        }

        Typeface myTypeface2 = Typeface.createFromAsset(getActivity().getAssets(), "RATP_tourisme.ttf");
        LinearLayout llTransferts = (LinearLayout) rootView.findViewById(R.id.linearLayoutTransferts);
        // One row is inflated per walk itinerary; with no transfers, the whole transfers title
        // block is removed from the layout instead.
        if (!mPoi.getTransfers().isEmpty()) {
            for (final WalkItinerary wi : mPoi.getTransfers()) {
                View transfert = inflater.inflate(R.layout.transfer, llTransferts, false);
                // Newlines in the short title become <br> before HTML parsing. The literal [link]
                // marker is then rewritten as <link>0</link>, so setSpanBetweenTokens can give the
                // text between the link tokens the second font and the blue colour.
                String transfertText = wi.getShortTitle(mMainActivity).replaceAll("\n", "<br>");
                Spanned spanned = Html.fromHtml(transfertText);
                CharSequence charSequence = TextUtils.replace(spanned, new String[]{"[link]"}, new CharSequence[]{"<link>0</link>"});
                ((TextView) transfert.findViewById(R.id.textViewTransferName)).setText(AppUtils.setSpanBetweenTokens(charSequence, "link", new CustomTypefaceSpan("sans-serif", myTypeface2), new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue))));

                transfert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mFbTracker != null) {
                            mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), "_transfert"));
                        }

                        Fragment fragment = new WalkItineraryFragment();

                        Bundle args = new Bundle();
                        // The walk itinerary captured from the loop is passed whole as a
                        // parcelable.
                        args.putParcelable("net.welbevio.ratp.tourisme.EXTRA_WALK_ITINERARY", wi);
                        fragment.setArguments(args);

                        Message msg = mMainActivity.getHandler().obtainMessage(0);
                        msg.obj = fragment;
                        msg.arg1 = 0;
                        msg.sendToTarget();
                    }
                });

                llTransferts.addView(transfert);
            }
            // The first row gets the start border and the last row the end border. With a single
            // transfer, that one row gets the start border first and the end border then
            // overwrites it.
            llTransferts.getChildAt(0).setBackgroundResource(R.drawable.selector_border_start);
            llTransferts.getChildAt(llTransferts.getChildCount() - 1).setBackgroundResource(R.drawable.selector_border_end);
        } else {
            rootView.findViewById(R.id.linearLayoutTransfertsTitle).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the tappable station card: the station name, then an icon for each group of lines
     * served followed by that group's line icons, an optional tour logo and optional night-line
     * icons. It needs a non-null station id on the POI.
     */
    private View getStationView() {
        // This one separator dimension drives every icon margin in the card.
        int margins = getResources().getDimensionPixelSize(R.dimen.separator);
        View view = getActivity().getLayoutInflater().inflate(R.layout.poi_info_station_item, null, false);
        final Station station = DatabaseManager.getInstance(getActivity()).getStation(mPoi.getStationId());
        ((TextView) view.findViewById(R.id.textViewStation)).setText(station.getName());

        FlowLayout mFlowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
        // Groups appear in the key iteration order of the returned map, each followed by its own
        // lines.
        Map<GroupOfLines, List<Line>> mStationOffer = DatabaseManager.getInstance(getActivity()).getStationOffer(station.getId());
        Iterator<GroupOfLines> iterator = mStationOffer.keySet().iterator();
        boolean isFirst = true;
        while (iterator.hasNext()) {
            GroupOfLines gol = iterator.next();
            ImageView ivGol = new ImageView(getActivity());
            ivGol.setImageResource(getResources().getIdentifier("ic_" + gol.getName().toLowerCase() + "_all", "drawable", getActivity().getPackageName()));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the first group icon gets a left inset of twice the margin. With a 4 px
            // separator it gets 8 px left and 4 px right, while later group icons get 0 left and 4
            // right.
            if (!isFirst) {
                params.setMargins(0, 0, margins, 0);
            } else {
                params.setMargins(margins * 2, 0, margins, 0);
            }
            ivGol.setLayoutParams(params);
            mFlowLayout.addView(ivGol);

            Iterator<Line> iterator2 = mStationOffer.get(gol).iterator();
            while (iterator2.hasNext()) {
                Line line = iterator2.next();
                ImageView ivLine = new ImageView(getActivity());
                ivLine.setImageResource(getResources().getIdentifier("ic_" + gol.getName().toLowerCase() + "_" + line.getName().toLowerCase(), "drawable", getActivity().getPackageName()));
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, margins, 0);
                ivLine.setLayoutParams(params);
                mFlowLayout.addView(ivLine);
            }

            isFirst = false;
        }

        // The tour logo is added after all line icons, with a left margin only.
        if(mPoi.getOpentour()) {
            ImageView ivOpentour = new ImageView(getActivity());
            ivOpentour.setImageResource(R.drawable.img_logo_lopentour);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margins, 0, 0, 0);
            ivOpentour.setLayoutParams(params);
            mFlowLayout.addView(ivOpentour);
        }

        if (mPoi.getNoctilien() != null) {
            FlowLayout mFlowLayoutN = (FlowLayout) view.findViewById(R.id.flow_layout_noctilien);
            // The night-line string holds drawable names separated by $, so a$b yields two icons
            // looked up as drawables a and b.
            for (String noctilienLine : mPoi.getNoctilien().split("\\$")) {
                ImageView ivLineN = new ImageView(getActivity());
                ivLineN.setImageResource(getResources().getIdentifier(noctilienLine, "drawable", mMainActivity.getPackageName()));
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, margins, 0);
                ivLineN.setLayoutParams(params);
                mFlowLayoutN.addView(ivLineN);
            }
        }

        view.setBackgroundResource(R.drawable.selector_border_end);
        // Tapping the card sends the station captured above to the schematic map under the key
        // station.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), "_station"));
                }

                Fragment fragment = new SchematicMapFragment();

                Bundle args = new Bundle();
                args.putParcelable("station", station);
                fragment.setArguments(args);

                Message msg = mMainActivity.getHandler().obtainMessage(0);
                msg.obj = fragment;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        });

        return view;
    }
}
