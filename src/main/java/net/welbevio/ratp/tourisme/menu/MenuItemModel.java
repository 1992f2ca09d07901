/*
 * Plain UI model for one menu row: a title, an icon and an int type that MenuAdapter reads
 * directly from the public fields. The type selects the news layout and controls the partner
 * colouring in the adapter. A nested subclass fixes the type to partner and also carries the
 * Partner object.
 */
package net.welbevio.ratp.tourisme.menu;

import android.graphics.drawable.Drawable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.welbevio.ratp.tourisme.model.partner.Partner;

/**
 * Objet Model UI utilisé pour remplir l'adapter du menu.
 */
public class MenuItemModel {

    /**
     * Source retention means the check is done by lint only, and any int is accepted at runtime.
     * TYPE_ITINERARY is absent from this list, so passing it where MenuItemType is required is
     * flagged.
     */
    @IntDef({TYPE_HEADER, TYPE_PARTNER, TYPE_DOWNLOAD_MAP, TYPE_TUTO, TYPE_PLAN, TYPE_RATE, TYPE_NEWS, TYPE_DISCOVER, TYPE_HELP, TYPE_NIGHT, TYPE_TICKET, TYPE_HELP_US, TUTO_INFORMATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuItemType {
    }

    /**
     * MenuAdapter compares mType with TYPE_NEWS to choose the badge row and with TYPE_PARTNER to
     * pick border colours.
     */
    public static final int TYPE_HEADER = -1,
            TYPE_ITINERARY = -4,
            TYPE_PARTNER = 1,
            TYPE_DOWNLOAD_MAP = 2,
            TYPE_TUTO = 3,
            TYPE_PLAN = 4,
            TYPE_RATE = 5,
            TYPE_NEWS = 6,
            TYPE_DISCOVER = 7,
            TYPE_HELP = 8,
            TYPE_NIGHT = 9,
            TYPE_TICKET = 10,
            TYPE_HELP_US = 11,
            TUTO_INFORMATION = 12;


    public String mTitle;
    public Drawable mIcon;
    public int mType;

    public MenuItemModel(String title, Drawable icon, @MenuItemType int type) {
        mTitle = title;
        mIcon = icon;
        mType = type;
    }

    public static class MenuItemPartnerModel extends MenuItemModel {

        public MenuItemPartnerModel(String title, Drawable icon) {
            super(title, icon, TYPE_PARTNER);
        }

        /**
         * The partner is null until this is called. MenuAdapter calls it right after constructing
         * each partner row.
         */
        public void setPartner(Partner partner) {
            mPartner = partner;
        }

        public Partner getPartner() {
            return mPartner;
        }

        private Partner mPartner;
    }
}
