/*
 * Builds the airport detail screen from the point of interest passed in the fragment arguments.
 * onCreateView loads the POI's transport modes from the database, groups them by cartouche id
 * through buildSortedModeByCartouche, and collects one ticket per mode plus one fixed ticket. From
 * these it builds the station views, adds night bus images to the first station view, linkifies
 * the description and lists the tickets, with replacePrices filling in prices. Each click on the
 * go-to button, a station, a ticket or the point-of-sale button posts a Message holding a new
 * fragment to MainActivity's handler, with arg1 0 and what 0.
 */
package net.welbevio.ratp.tourisme;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.model.Ticket;
import net.welbevio.ratp.tourisme.model.TransportMode;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;
import net.welbevio.ratp.tourisme.widget.FlowLayout;

/**
 * Airport point of interest fragment.<br>
 * Its main goal is to display airport details.
 */

public class PoiAirportFragment extends VPMFragment {

    /**
     * ONE_ELEM is compared with the station view count, and FIRST_ELEM indexes the first mode of a
     * cartouche, whose title names the whole cartouche.
     */
    private static final int ONE_ELEM = 1;
    private static final int FIRST_ELEM = 0;
    private PoiAirport mPoi;
    /**
     * Maps cartouche id to its modes in database order; it is recreated on each onCreateView call,
     * so a rebuilt view does not add the same modes twice.
     */
    private SparseArray<List<TransportMode>> mModesSortedByCartouche;
    private MainActivity mMainActivity;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poi_airport, container, false);

        // The cast assumes the host is MainActivity; the click listeners need its getHandler().
        mMainActivity = (MainActivity) getActivity();

        DatabaseManager database = DatabaseManager.getInstance(mMainActivity);
        List<Ticket> tickets = new ArrayList<>();
        // -1 means no RIS-only mode was found; if several modes are RIS-only, the last one in the
        // list wins.
        int risOnlyStationId = -1;
        mModesSortedByCartouche = new SparseArray<>();
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "ParisineOffice-Regular.ttf");
        Bundle args = getArguments();

        if (args == null)
            throw new IllegalArgumentException("A POI must be provided.");

        mPoi = args.getParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI");
        List<TransportMode> modes = database.getTransportModes(mPoi.getId(),
                PointOfInterest.POICategory.AEROPORT);

        // Each mode adds its own ticket, so two modes with the same ticket id list that ticket
        // twice.
        for (TransportMode tm : modes) {
            if (tm.isRisOnly())
                risOnlyStationId = tm.getStationId();

            buildSortedModeByCartouche(tm);

            tickets.add(database.getTicket(tm.getTicketId()));
        }
        // Ticket id 2 is always appended after the modes' tickets, so it is listed last, even when
        // the POI has no mode.
        tickets.add(database.getTicket(2));

        ImageView imgPoi = (ImageView) rootView.findViewById(R.id.imageViewFP);
        // The drawable name is "fp_poi_" plus the POI image name; getIdentifier returns 0 when no
        // such drawable exists.
        int id = getResources().getIdentifier("fp_poi_" + mPoi.getImg(), "drawable", getActivity().getPackageName());
        imgPoi.setImageResource(id);

        TextView tvCopyright = (TextView) rootView.findViewById(R.id.textViewCopyright);
        tvCopyright.setText(mPoi.getCopyright());

        // Display POI informations.
        TextView tvPoiName = (TextView) rootView.findViewById(R.id.textViewFontPoiName);
        tvPoiName.setText(mPoi.getName(mMainActivity));

        LinearLayout llInfo = (LinearLayout) rootView.findViewById(R.id.linearLayoutInfosPoi);

        // Add stations by cartouche.
        for (int i = 0; i < mModesSortedByCartouche.size(); i++) {
            // Station views are built only when a RIS-only station was found, and every cartouche
            // view opens that same station. For example, modes in cartouches 3 and 7 with a
            // RIS-only mode at station 42 give two views that both open station 42; with no
            // RIS-only mode, no view is added.
            if (risOnlyStationId != -1) {
                // SparseArray keeps its keys sorted, so the cartouches are shown in ascending id
                // order, not in database order.
                int key = mModesSortedByCartouche.keyAt(i);
                List<TransportMode> transportModes = mModesSortedByCartouche.get(key);
                if (!transportModes.isEmpty()) {
                    llInfo.addView(getStationView(risOnlyStationId, transportModes.get(FIRST_ELEM).getCartoucheTitle(mMainActivity), transportModes));
                }
            }
        }

        // Add night bus.
        if (llInfo.getChildCount() > 0)
            addNoctilien(llInfo.getChildAt(0));

        // We have at least two station views.
        if (llInfo.getChildCount() > ONE_ELEM) {
            // Change the layout background of the first and last children.
            llInfo.getChildAt(0).setBackgroundResource(R.drawable.selector_border_start);
            // With two or more views, the first and last get the start and end borders, and the
            // middle ones keep the middle border set in getStationView.
            llInfo.getChildAt(llInfo.getChildCount() - 1).setBackgroundResource(R.drawable.selector_border_end);
        }
        // Only one station view.
        else if (llInfo.getChildCount() == ONE_ELEM) {
            // A single view gets the full border, since it is both first and last.
            llInfo.getChildAt(0).setBackgroundResource(R.drawable.selector_border);
        }

        // Display POI informations.
        TextView tvPoiDescription = (TextView) rootView.findViewById(R.id.textViewFontPoiDescription);
        tvPoiDescription.setText(mPoi.getDescriptionText(mMainActivity));

        // Link to phone and web site.
        Pattern pattern = Pattern.compile("(http://|)www\\.\\S+\\.[a-zA-Z]{2,3}/?");
        Linkify.addLinks(tvPoiDescription, pattern, "http://");
        // Matches "+", two digits, then four or five groups of one or two digits, each optionally
        // followed by a dot or a space. For example, "+33 1 23 45 67 89" is "+33", then five
        // groups, and becomes a "tel:" link.
        pattern = Pattern.compile("\\+\\d{2}[\\.\\s]?(\\d{1,2}[\\.\\s]?){4,5}");
                Linkify.addLinks(tvPoiDescription, pattern, "tel:");

        // GoTo button.
        Button btnGoTo = (Button) rootView.findViewById(R.id.buttonGoTo);
        btnGoTo.setTypeface(tf);
        btnGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs only when a tracker is set; the label joins the POI name with
                // "y_aller".
                if (mFbTracker != null)
                    mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), "y_aller"));

                Fragment frag = new ItineraryFragment();
                Bundle b = new Bundle();
                // The itinerary gets its destination as the POI's display name, not as an id.
                b.putString("net.welbevio.ratp.tourisme.EXTRA_END", mPoi.getName(mMainActivity));
                frag.setArguments(b);

                // obtainMessage(0) sets what to 0, matching the ticket and point-of-sale clicks
                // that set what explicitly.
                Message msg = mMainActivity.getHandler().obtainMessage(0);
                msg.obj = frag;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        });

        // Without any transport mode, there is nowhere to go.
        if (modes.isEmpty())
            btnGoTo.setVisibility(View.INVISIBLE);

        // Display tickets informations.
        String lastSection = null;
        // This font styles the "[link]" markers in ticket sections and names.
        Typeface backToParis = Typeface.createFromAsset(getActivity().getAssets(), "RATP_tourisme.ttf");
        LinearLayout llTicket = (LinearLayout) rootView.findViewById(R.id.linearLayoutTransferts);

        // A section header is added only when a ticket's section differs from the previous section
        // shown, so consecutive tickets of one section share a header, while a section that comes
        // back later gets a new one. A ticket with no section but a category gets its own category
        // header each time, and lastSection is left unchanged.
        for (Ticket ticket : tickets) {
            if (ticket.getSection(mMainActivity) != null) {
                if (!ticket.getSection(mMainActivity).equals(lastSection)) {
                    lastSection = ticket.getSection(mMainActivity);

                    // Display the section for the first ticket of this section.
                    TextView tvSection = (TextView) inflater.inflate(R.layout.ticket_section, null, false);
                    // Each "[link]" becomes "<link>0</link>" so that setSpanBetweenTokens can
                    // apply the font and the blue color to the text between the tokens.
                    String section = ticket.getSection(mMainActivity).replaceAll("\\[link\\]", "<link>0</link>");
                    tvSection.setText(AppUtils.setSpanBetweenTokens(section,
                            "link",
                            new CustomTypefaceSpan("sans-serif", backToParis),
                            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue))));
                    llTicket.addView(tvSection);
                }
            }
            else if (ticket.getCategory(mMainActivity) != null) {
                TextView tvCategory = (TextView) inflater.inflate(R.layout.ticket_section, null, false);
                tvCategory.setText(ticket.getCategory(mMainActivity));
                llTicket.addView(tvCategory);
            }

            // Display the ticket information.
            View ticketItem = inflater.inflate(R.layout.ticket_item, llTicket, false);
            TextView tvTicketName = (TextView) ticketItem.findViewById(R.id.textViewName);
            TextView tvTicketDesc = (TextView) ticketItem.findViewById(R.id.textViewDesc);
            ImageView imgTicket = (ImageView) ticketItem.findViewById(R.id.imageViewTicket);

            // Ticket names use the same "[link]" replacement and spans as section headers.
            CharSequence inter = ticket.getName(mMainActivity).replaceAll("\\[link\\]", "<link>0</link>");
            inter = AppUtils.setSpanBetweenTokens(inter, "link",
                    new CustomTypefaceSpan("sans-serif", backToParis),
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)));
            inter = AppUtils.setSpanBetweenTokens(inter, "link",
                    new CustomTypefaceSpan("sans-serif", backToParis),
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)));
            tvTicketName.setText(inter);

            // Newlines become "<br>" because Html.fromHtml treats raw newlines as plain
            // whitespace. Price tags are replaced before the HTML is parsed.
            String plainText = ticket.getDescription(mMainActivity).replaceAll("\n", "<br>");
            tvTicketDesc.setText(Html.fromHtml(replacePrices(plainText)));

            // The ticket image name is used as the drawable name as it is, with no prefix, unlike
            // the POI and line images.
            id = getResources().getIdentifier(ticket.getImg(), "drawable", getActivity().getPackageName());
            imgTicket.setImageResource(id);

            // GONE rather than INVISIBLE, so tickets without wifi keep no empty space for the
            // mention.
            ticketItem.findViewById(R.id.viewMentionWifi).setVisibility(ticket.isWifi() ? View.VISIBLE : View.GONE);

            ticketItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the loop's ticket, so each item reports and opens its
                    // own ticket.
                    if (mFbTracker != null)
                        mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), ticket.getName(mMainActivity)));

                    Fragment fragment = new TicketDetailsFragment();
                    Bundle args = new Bundle();
                    // Only the ticket id is passed; the details screen gets nothing else about the
                    // ticket.
                    args.putInt("net.welbevio.ratp.tourisme.EXTRA_TICKET_ID", ticket.getId());
                    fragment.setArguments(args);

                    Message msg = new Message();
                    msg.obj = fragment;
                    msg.arg1 = 0;
                    msg.what = 0;
                    mMainActivity.getHandler().sendMessage(msg);
                }
            });

            llTicket.addView(ticketItem);
        }

        // Display POS Button.
        final Button btnPos = (Button) rootView.findViewById(R.id.buttonPoS);
        btnPos.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "ParisineOffice-Regular.ttf"));
        btnPos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The point-of-sale screen is opened with no arguments, so it does not depend on
                // this POI.
                Fragment fragment = new PointOfSalesFragment();

                Message msg = new Message();
                msg.obj = fragment;
                msg.arg1 = 0;
                msg.what = 0;
                mMainActivity.getHandler().sendMessage(msg);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only delegates; all view setup happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Build a station view showing the network and line images of the given transport modes.<br>
     * A click on it opens the schematic map of the station.
     * @param stationId id of the station to open on click
     * @param title title of the cartouche
     * @param transportModes transport modes of the cartouche
     * @return the station view
     */
    private View getStationView(int stationId, String title, List<TransportMode> transportModes) {
        // The separator dimension in pixels sets the spacing between network and line icons.
        final int margin = getResources().getDimensionPixelSize(R.dimen.separator);
        // The view is inflated without a parent, and the caller adds it to the info layout.
        View stationView = getActivity().getLayoutInflater().inflate(R.layout.poi_info_station_item, null, false);

        LinearLayout.LayoutParams params;

        DatabaseManager database = DatabaseManager.getInstance(getActivity());
        // The station is loaded once and captured for the click listener, so a click does no
        // database lookup.
        final Station station = database.getStation(stationId);


        TextView tvTitle = (TextView) stationView.findViewById(R.id.textViewStation);
        tvTitle.setText(title);

        ImageView imgView;
        FlowLayout flowLayout = (FlowLayout) stationView.findViewById(R.id.flow_layout);

        // A network icon is added only when the mode's network image is non-empty and differs from
        // the previous one shown, so consecutive modes of one network share an icon. For example,
        // networks RER, RER, BUS with lines A, B, 91 give RER, A, B, BUS, 91.
        String imgNetworkLastValue = "";
        boolean first = true;
        int id;

        for (TransportMode transportMode : transportModes) {
            if (!TextUtils.isEmpty(transportMode.getImgNetwork())
                    && !imgNetworkLastValue.equals(transportMode.getImgNetwork())) {
                imgView = new ImageView(getActivity());
                id = getResources().getIdentifier("ic_" + transportMode.getImgNetwork(), "drawable", getActivity().getPackageName());
                imgView.setImageResource(id);

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first network icon has only a right margin, and later ones get a double left
                // margin to set each network group apart.
                if (first)
                    params.setMargins(0, 0, margin, 0);
                else
                    params.setMargins(margin * 2, 0, margin, 0);
                imgView.setLayoutParams(params);

                flowLayout.addView(imgView);

                imgNetworkLastValue = transportMode.getImgNetwork();
                first = false;
            }
            // Every mode adds a line icon, whether or not a network icon came before it.
            imgView = new ImageView(getActivity());
            id = getResources().getIdentifier("ic_" + transportMode.getImgLine(), "drawable", getActivity().getPackageName());
            imgView.setImageResource(id);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, margin, 0);
            imgView.setLayoutParams(params);

            flowLayout.addView(imgView);
        }

        // The middle border is the default; onCreateView replaces it for the first and last views.
        stationView.setBackgroundResource(R.drawable.selector_border_middle);
        stationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFbTracker != null)
                    mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), "transport"));

                Fragment frag = new SchematicMapFragment();
                Bundle b = new Bundle();
                // The station is passed under the key "station", which the schematic map fragment
                // reads.
                b.putParcelable("station", station);
                frag.setArguments(b);

                Message msg = mMainActivity.getHandler().obtainMessage(0);
                msg.obj = frag;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        });

        return stationView;
    }

    /**
     * Replace the generic price tags with the real prices.
     * @param rawPlainText use generic price like [ratp_mobile=13]
     * @return a text with the real price
     */
    private String replacePrices(String rawPlainText) {
        String cardCategory;
        int price;

        // A tag is a name of lowercase letters, digits and underscores, then "=", then digits. For
        // example, "[ratp_mobile=13]" looks up getPrice("ratp_mobile", 13) and puts the result in
        // place of the tag.
        Pattern p = Pattern.compile("\\[([a-z0-9_]+)=(\\d+)\\]");
        Matcher m = p.matcher(rawPlainText);

        String s;
        while(m.find()) {
            cardCategory = m.group(1);
            // Integer.valueOf throws NumberFormatException when the digits exceed the int range.
            price = Integer.valueOf(m.group(2));

            s = DatabaseManager.getInstance(getActivity()).getPrice(cardCategory, price);

            // The matcher keeps scanning the original string, and replace swaps every copy of the
            // tag. A tag that appears again later is then already gone from rawPlainText, so
            // replacing it again changes nothing.
            rawPlainText = rawPlainText.replace(m.group(), s);
        }

        return rawPlainText;
    }

    /**
     * Add the night bus images for the given view.
     *
     * @param v the view holding the night bus flow layout
     */
    private void addNoctilien(View v) {
        final int margin = getResources().getDimensionPixelSize(R.dimen.separator);
        // With no night bus value, the flow layout is left empty.
        if (mPoi.getNoctilien() != null) {
            FlowLayout flowLayout = (FlowLayout) v.findViewById(R.id.flow_layout_noctilien);

            // The value is split on a literal "$", and each piece is used as the drawable name as
            // it is, with no prefix.
            String[] noctiliensTab = mPoi.getNoctilien().split("\\$");

            String strImg;
            for (String noctiliens : noctiliensTab) {
                strImg = noctiliens;
                ImageView imgView = new ImageView(getActivity());

                int resId = getResources().getIdentifier(strImg, "drawable", mMainActivity.getPackageName());
                imgView.setImageResource(resId);

                // Add a margin between images.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, margin, 0);
                imgView.setLayoutParams(params);

                // Add images in the flow layout.
                flowLayout.addView(imgView);
            }

        }
    }

    /**
     * Add a transport mode sorted by cartouche in mModesSortedByCartouche.
     * @param transportMode the transport mode to add
     */
    private void buildSortedModeByCartouche(TransportMode transportMode) {
        int cartoucheId = transportMode.getCartoucheId();
        List<TransportMode> lstModes = mModesSortedByCartouche.get(cartoucheId);
        // The first mode of a cartouche creates its list, and later modes with the same id are
        // added to that list in order.
        if (lstModes == null) {
            List<TransportMode> transportModes = new ArrayList<>();
            transportModes.add(transportMode);

            // append is fastest when keys arrive in increasing order but also stores out-of-order
            // keys correctly.
            mModesSortedByCartouche.append(cartoucheId, transportModes);
        }
        else
            lstModes.add(transportMode);
    }
}
