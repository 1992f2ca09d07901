/*
 * Supplies the six tutorial pages of a pager, one fragment per position. getItem first maps the
 * page position to a tutorial type, then builds a fresh fragment for that type. Together the two
 * steps fix the page order: language, bottom bar, monuments, itinerary, help, audio guide. COUNT
 * must equal the number of positions the mapping handles.
 */
package net.welbevio.ratp.tourisme.adapters;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.welbevio.ratp.tourisme.TutoAudioGuideFragment;
import net.welbevio.ratp.tourisme.TutoBottomBarFragment;
import net.welbevio.ratp.tourisme.TutoHelpFragment;
import net.welbevio.ratp.tourisme.TutoItineraryFragment;
import net.welbevio.ratp.tourisme.TutoLangFragment;
import net.welbevio.ratp.tourisme.TutoMonumentsPoiFragment;

public class TutoAdapter extends FragmentPagerAdapter {

    /**
     * Returned for positions outside 0 to 5; it is not one of the TutoType values.
     */
    private static final int TUTO_DEFAULT = -1;
    public static final int TUTO_LANG = 0;
    private static final int TUTO_NAVIGATION_BOTTOM = 1;
    public static final int TUTO_MONUMENTS = 2;
    private static final int TUTO_ITINERARY = 3;
    public static final int TUTO_HELP = 4;
    private static final int TUTO_AUDIO_GUIDE= 5;
    public static final int COUNT = 6;

    /**
     * Source-only retention lets lint check values assigned to annotated ints, with no effect at
     * run time.
     */
    @IntDef({TUTO_LANG, TUTO_NAVIGATION_BOTTOM, TUTO_MONUMENTS, TUTO_ITINERARY,
            TUTO_HELP, TUTO_AUDIO_GUIDE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface TutoType {
    }

    public TutoAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        @TutoType
        int tutoType = getTutoTypeFromPosition(position);

        if (tutoType == TUTO_LANG)
            return new TutoLangFragment();
        if (tutoType == TUTO_AUDIO_GUIDE)
            return new TutoAudioGuideFragment();
        if (tutoType == TUTO_ITINERARY)
            return new TutoItineraryFragment();
        if (tutoType == TUTO_MONUMENTS)
            return new TutoMonumentsPoiFragment();
        if (tutoType == TUTO_NAVIGATION_BOTTOM)
            return new TutoBottomBarFragment();

        // Reached both for TUTO_HELP and for TUTO_DEFAULT, so an out-of-range position also shows
        // the help page.
        return new TutoHelpFragment();
    }

    @TutoType
    private int getTutoTypeFromPosition(int position) {
        @TutoType
        int tutoType = TUTO_DEFAULT;
        // Positions and types currently share the same numbers, but the switch keeps the page
        // order separate from the constants.
        switch (position) {
            case 0:
                tutoType = TUTO_LANG;
                break;
            case 1:
                tutoType = TUTO_NAVIGATION_BOTTOM;
                break;
            case 2:
                tutoType = TUTO_MONUMENTS;
                break;
            case 3:
                tutoType = TUTO_ITINERARY;
                break;
            case 4:
                tutoType = TUTO_HELP;
                break;
            case 5:
                tutoType = TUTO_AUDIO_GUIDE;
                break;
            default:
        }
        return tutoType;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
