/*
 * Builds a detail screen for one partner point of interest at a chosen location. onCreateView
 * reads the partner and location from the arguments and swaps the partner for the entry with the
 * same id from the remote data manager. It then moves the chosen location to the front of the
 * partner's location list and fills the banner, title, description and a column of address,
 * transport and opening-hours rows. Clicks open the map, itinerary or schematic map through
 * MainActivity. mPartner and mCurrentLocation are set in onCreateView and read by every click
 * listener, so the listeners rely on that call having run first.
 */
package net.welbevio.ratp.tourisme;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.bus.ZoomOnPartnerEvent;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.TimeSlotHelper;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.model.partner.PartnerLocation;
import net.welbevio.ratp.tourisme.model.partner.StationPosition;
import net.welbevio.ratp.tourisme.model.partner.TimeSlot;
import net.welbevio.ratp.tourisme.model.partner.Transport;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.ExpandCollapseTextView;
import net.welbevio.ratp.tourisme.widget.TransportLineLayout;

import org.greenrobot.eventbus.EventBus;

public class PoiPartnerFragment extends VPMFragment {

    public static final String PARTNER = "net.welbevio.ratp.tourisme.PARTNER";
    public static final String PARTNER_LOCATION = "net.welbevio.ratp.tourisme.PARTNER_LOCATION";

    public static final int MAX_LINES = 3;

    /** Nombres d'addresses proposées d'entrée par défaut. Ensuite il y a un
     * bouton permettant d'afficher toutes les addresses sur la carte. */
    private static int MAX_ADDRESSES_DISPLAYED = 1;
    /**
     * Partner resolved by reinitPartnerFetchedLang. Its location list is reordered in place by
     * reorganizeAddresses and searchPartnerOnMap, and the map zoom events carry this same object.
     */
    private Partner mPartner;
    /**
     * Location passed in the arguments. The phone, URL, address, transports and time slots shown
     * on screen all come from it, not from the partner's list.
     */
    private PartnerLocation mCurrentLocation;
    /**
     * Receives the address, transport and hours rows. It must be assigned before
     * buildAddressAndTransports runs.
     */
    private LinearLayout mAddressContainer;

    /**
     * Ouvre la carte et centre sur toutes les adresses du partenaire
     */
    private View.OnClickListener mGoToOtherAddressesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tracking label is built from the partner name plus a fixed suffix that
            // identifies which control was tapped.
            if (mFbTracker != null) {
                mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI,
                        String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPartner.getName(), "_autres_adresses"));
            }

            // Tab index 1 is passed under SHOW_TAB so the new MapsFragment opens on that tab.
            Bundle args = new Bundle();
            args.putInt("net.welbevio.ratp.tourisme.SHOW_TAB", 1);
            MapsFragment fragment = new MapsFragment();
            MainActivity mainActivity = (MainActivity) getActivity();
            fragment.setArguments(args);
            mainActivity.switchContent(fragment,0);
            // The zoom event is posted 75 ms later on the activity handler, so it goes out after
            // this click has returned and switchContent has been called. Posting it inline would
            // send it before the handler runs any later work.
            mainActivity.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ZoomOnPartnerEvent(mPartner));
                }
            }, 75);
        }
    };

    /**
     * Both objects are stored as parcelables under PARTNER and PARTNER_LOCATION, which
     * onCreateView reads back.
     */
    public static PoiPartnerFragment getInstance(Partner partner, PartnerLocation location) {
        PoiPartnerFragment fragment = new PoiPartnerFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARTNER, partner);
        args.putParcelable(PARTNER_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_partner_poi, container, false);

        // The order matters: mPartner must be set before reorganizeAddresses, because that method
        // walks mPartner's locations.
        mCurrentLocation = getArguments().getParcelable(PARTNER_LOCATION);
        Partner partner = getArguments().getParcelable(PARTNER);
        mPartner = reinitPartnerFetchedLang(partner);
        reorganizeAddresses(mCurrentLocation);

        ImageView cover = (ImageView) layout.findViewById(R.id.poi_partner_cover);
        TextView textViewTitle = (TextView) layout.findViewById(R.id.poi_partner_name);
        ExpandCollapseTextView textViewDescription = (ExpandCollapseTextView) layout.findViewById(R.id.expandCollapseDescriptionView);
        // Assigned here, before buildAddressAndTransports adds rows to it a few lines below.
        mAddressContainer = (LinearLayout) layout.findViewById(R.id.poi_partner_transports);

        textViewDescription.setPoi(mPartner.getName());
        textViewDescription.setTracker(mFbTracker);
        buildAddressAndTransports();

        if (mPartner != null) {
            // The banner is a file path. The image is set only when that file exists; otherwise
            // the layout's default stays.
            File file = new File(mPartner.getBanner());
            if (file.exists()) {
                setBanner(cover, file);
            }

            textViewTitle.setText(mPartner.getName());

            // Joins the text pieces with HTML line breaks. For example, description D, offer O,
            // phone P and no URL give "D<br/>O<br/><br/>P".
            String descPlusOffer = mPartner.getDescription();
            if (mPartner.getOffer() != null && !mPartner.getOffer().isEmpty()) {
                descPlusOffer += "<br/>" + mPartner.getOffer();
            }

            String phone = mCurrentLocation.getPhone();
            String url = mCurrentLocation.getURL();

            if (phone != null && !phone.isEmpty()) {
                descPlusOffer += "<br/><br/>" + phone;
            }

            if (url != null && !url.isEmpty()) {
                descPlusOffer += "<br/>" + url;
            }

            textViewDescription.setDescription(descPlusOffer);
        }
        // Other addresses
        View otherAddressContainer = layout.findViewById(R.id.poi_partner_other_addresses);

        // With MAX_ADDRESSES_DISPLAYED at 1, the other-addresses entry stays visible only when the
        // partner has two or more locations.
        if (mPartner.getLocations().size() > MAX_ADDRESSES_DISPLAYED) {
            otherAddressContainer.setOnClickListener(mGoToOtherAddressesClickListener);
        } else {
            otherAddressContainer.setVisibility(View.GONE);
        }

        View goToBtn = layout.findViewById(R.id.poi_partner_go_to_btn);
        // The go-to button needs a non-empty address on the current location; otherwise it is
        // hidden.
        if (mCurrentLocation.getAddress() != null && !mCurrentLocation.getAddress().isEmpty()) {
            goToBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentLocation != null) {
                        if (mFbTracker != null) {
                            mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI,
                                    String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPartner.getName(), "y_aller"));
                        }
                        searchItinary(mCurrentLocation);
                    }
                }
            });
        } else {
            goToBtn.setVisibility(View.GONE);
        }

        return layout;
    }

    /**
     * Tries a bitmap resized for the screen density. On IOException it falls back to loading the
     * file URI unresized.
     */
    private void setBanner(ImageView image, File file) {
        try {
            image.setImageBitmap(AppUtils.resizePictureToTheRightDensity(getActivity(), file));
        } catch (IOException e) {
            e.printStackTrace();
            image.setImageURI(Uri.fromFile(file));
        }
    }

    /**
     * Returns the first partner in the fetched list whose id equals the given one. It returns the
     * argument itself when that is null or has no match.
     */
    private Partner reinitPartnerFetchedLang(Partner partner) {
        ArrayList<Partner> allPartners = MainApplication.get().getRemoteDataManager().getPartnersPOI(getActivity());
        Partner res = partner;
        if (partner != null) {
            for (Partner p : allPartners) {
                if (p.getId() == partner.getId()) {
                    res = p;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Finds the first location whose longitude and latitude are exactly equal to the given one,
     * removes it and inserts the given object at index 0. For example, [A, B, C] with a match on B
     * becomes [given, A, C]. With no match the list is left unchanged. The loop stops right after
     * add, so the iterator is never advanced after the list was changed outside it.
     */
    private void reorganizeAddresses(PartnerLocation location) {
        if (location != null) {
            Iterator<PartnerLocation> it = mPartner.getLocations().iterator();

            while (it.hasNext()) {
                PartnerLocation next = it.next();
                if (next.getLongitude() == location.getLongitude() && next.getLatitude() == location.getLatitude()) {
                    it.remove();
                    mPartner.getLocations().add(0, location);
                    break;
                }
            }
        }
    }

    /**
     * Rows are added in a fixed order: the address if it is non-empty, then one line per
     * transport, then the hours if there are any slots. setBackgroundSelectors depends on that
     * final order.
     */
    private void buildAddressAndTransports() {
        if (mCurrentLocation != null) {
            String address = mCurrentLocation.getAddress();
            if (address != null && !address.isEmpty()) {
                View adressLayout = LayoutInflater.from(mAddressContainer.getContext()).inflate(R.layout.poi_partner_address_item, mAddressContainer, false);
                TextView title = (TextView) adressLayout.findViewById(R.id.poi_partner_name_item);
                title.setText(mCurrentLocation.getAddress());
                adressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFbTracker != null) {
                            mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI,
                                    String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPartner.getName(), "_adresse"));
                        }
                        searchPartnerOnMap(mCurrentLocation);
                    }
                });
                mAddressContainer.addView(adressLayout);
            }

            if (mCurrentLocation.getTransport() != null) {
                for (final Transport transport : mCurrentLocation.getTransport()) {
                    TransportLineLayout transportLineLayout = new TransportLineLayout(getContext());
                    transportLineLayout.buildTransportLine(transport);
                    mAddressContainer.addView(transportLineLayout);

                    // Only transports with a schematic position get a click handler, because
                    // goToStation reads its coordinates.
                    if (transport.getPosition() != null) {
                        transportLineLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFbTracker != null) {
                                    mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPartner.getName(), "station"));
                                }

                                // Plan schématique
                                goToStation(transport.getStation(), transport.getPosition());
                            }
                        });
                    }
                }
            }

            // The hours layout is always inflated but is added only when the location has time
            // slots.
            View adressLayout = LayoutInflater.from(mAddressContainer.getContext()).inflate(R.layout.poi_partner_timeslots_item, mAddressContainer, false);
            TimeSlot timeslots = mCurrentLocation.getTimeslots();
            if (timeslots != null && timeslots.hasSlots()) {
                TextView tv = (TextView) adressLayout.findViewById(R.id.poi_partner_timeslot_item);

                displayTimeSlots(tv, timeslots);
                mAddressContainer.addView(adressLayout);

            }
        }

        // Also runs when mCurrentLocation is null; the container then has no children and gets
        // hidden.
        setBackgroundSelectors();

    }

    /**
     * Uniformise de backgroud selector selon le format adresse + éventuellement des transports. Il
     * faut fiare ça en dernier, après mise en place des transports.
     */
    private void setBackgroundSelectors() {
        // Three children get start, middle and end backgrounds. A single child first gets start,
        // then selector_border below.
        int childs = mAddressContainer.getChildCount();

        for (int i = 0; i < childs; i++) {
            View child = mAddressContainer.getChildAt(i);
            if (i == 0) {
                // First
                child.setBackgroundResource(R.drawable.selector_border_start);
            } else if (i == childs - 1) {
                // Last
                child.setBackgroundResource(R.drawable.selector_border_end);
            } else {
                child.setBackgroundResource(R.drawable.selector_border_middle);
            }
        }

        if (childs == 0) {
            mAddressContainer.setVisibility(View.GONE);
        } else if (childs == 1) {
            // Si un seul child, alors il faut qu'il soit aux coins arrondis
            mAddressContainer.getChildAt(0).setBackgroundResource(R.drawable.selector_border);
        }
    }

    /**
     * The destination is the location's name under EXTRA_END. The fragment goes to MainActivity's
     * handler as message what 0 with arg1 0.
     */
    private void searchItinary(PartnerLocation location) {
        ItineraryFragment fragment = new ItineraryFragment();
        Bundle args = new Bundle();

        args.putString("net.welbevio.ratp.tourisme.EXTRA_END", location.getName());
        fragment.setArguments(args);
        Message msg = ((MainActivity) getActivity()).getHandler().obtainMessage(0, fragment);
        msg.arg1 = 0;
        msg.sendToTarget();

    }

    /**
     * Affiche le partenaire sur une carte
     *
     * @param location la localisation à afficher
     */
    private void searchPartnerOnMap(PartnerLocation location) {
        // On remet cette localisation en premier:
        mPartner.getLocations().remove(location);
        // remove uses equals, so a location already in the list moves to the front. One not found
        // is simply inserted, making the list one longer.
        mPartner.getLocations().add(0, location);

        // Et on crée la carte avec ce partenaire déjà centré dessus:
        Bundle args = new Bundle();
        args.putInt("net.welbevio.ratp.tourisme.SHOW_TAB", 1);

        // If the container already shows a MapsFragment, only its tab is switched to 1 and args
        // goes unused. Otherwise a new map is built with those args.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (f instanceof MapsFragment) {
            // Mettre à jour les données de la carte:
            ((MapsFragment) f).switchTab(1);
        } else {
            // Mettre à jour la carte:
            MapsFragment fragment = new MapsFragment();
            fragment.setArguments(args);
            ((MainActivity) getActivity()).switchContent(fragment, 0);
        }

        ((MainActivity) getActivity()).getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the other-addresses handler, this event passes true as a second argument.
                EventBus.getDefault().post(new ZoomOnPartnerEvent(mPartner, true));
            }
        }, 75);
    }

    /**
     * Hides the view when there are no slots or the helper returns null or an empty string.
     * Otherwise the helper's text is placed into the hours string resource.
     */
    private void displayTimeSlots(TextView timeSlots, TimeSlot timeSlot) {
        if (timeSlot == null || !timeSlot.hasSlots()) {
            timeSlots.setVisibility(View.GONE);
        } else {
            String sTimeSlot = TimeSlotHelper.timeSlotToString(getActivity(), timeSlot);
            if (sTimeSlot == null || sTimeSlot.isEmpty()) {
                timeSlots.setVisibility(View.GONE);
            } else {
                timeSlots.setText(getString(R.string.poi_partner_address_item_hours, sTimeSlot));
            }
        }
    }

    /**
     * Affichage du plan schématique sur la station concernée
     */
    private void goToStation(String name, StationPosition stationPosition) {
        // Builds a Station from the transport's station name and schematic X/Y coordinates. It is
        // passed under the "station" key using the same handler message pattern as searchItinary.
        Station station = new Station();
        station.setName(name, getActivity());
        station.setX(stationPosition.getX());
        station.setY(stationPosition.getY());
        SchematicMapFragment fragment = new SchematicMapFragment();
        Bundle args = new Bundle();
        args.putParcelable("station", station);
        fragment.setArguments(args);

        Message msg = ((MainActivity) getActivity()).getHandler().obtainMessage(0, fragment);
        msg.arg1 = 0;
        msg.sendToTarget();
    }

}
