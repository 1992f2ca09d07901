/*
 * Message asking for a zoom onto a Partner, with a flag that defaults to false. The two-argument
 * constructor chains to the one-argument one and then sets that flag.
 */
package net.welbevio.ratp.tourisme.bus;

import net.welbevio.ratp.tourisme.model.partner.Partner;

public class ZoomOnPartnerEvent {

    public Partner mPartner;
    public boolean mZoomOnFirst = false;

    public ZoomOnPartnerEvent(Partner partner) {
        mPartner = partner;
    }

    public ZoomOnPartnerEvent(Partner partner, boolean zoomOnFirst) {
        this(partner);

        mZoomOnFirst = zoomOnFirst;
    }
}
