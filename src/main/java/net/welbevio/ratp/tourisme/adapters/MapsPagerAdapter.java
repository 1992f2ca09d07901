/*
 * Supplies the three tabs of a map pager (schematic, Paris map and night map), with titles from
 * string resources. Each fragment is created on its first request and cached in a field, so later
 * getItem calls for that position return the same instance. The constructor's flag fixes whether
 * the Paris tab shows the online or the offline map.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import net.welbevio.ratp.tourisme.NoctilienMapFragment;
import net.welbevio.ratp.tourisme.OfflineMapFragment;
import net.welbevio.ratp.tourisme.OnlineMapFragment;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.SchematicMapFragment;

/**
 * This adapter provides the fragment related
 * with the tab number.
 *
 */
public class MapsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The number of pages to show.
     */
    public static final int PAGE_COUNT = 3;
    public static final int OFFSET_LIMIT = 3;

    /**
     * These tab indexes match the switch cases in getItem and the order of titles.
     */
    public static final int TAB_SCHEMATIC_METRO_RER =0;
    public static final int TAB_MAP_PARIS=1;
    public static final int TAB_NIGHT=2;

    private boolean mIsOnline;

    private Context mContext;
    private OnlineMapFragment mOnlineMapFragment;
    private OfflineMapFragment mOfflineMapFragment;
    private NoctilienMapFragment mNoctilienMapFragment;
    private SchematicMapFragment mSchematicMapFragment;

    /**
     * getPageTitle indexes this array by position, so its length has to stay equal to PAGE_COUNT.
     * A position outside 0..2 throws.
     */
    private int[] titles = new int[] { R.string.tab_metro, R.string.tab_paris, R.string.tab_noctilien };

    public MapsPagerAdapter(Context context, FragmentManager fm, boolean isOnline) {
        super(fm);
        mIsOnline = isOnline;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions outside 0..2 fall through to default and return null.
        switch (position) {
            case 0:
                if(mSchematicMapFragment ==null) {
                    mSchematicMapFragment = new SchematicMapFragment();
                }
                fragment = mSchematicMapFragment;
                break;
            case 1:
                if(mIsOnline) {
                    if (mOnlineMapFragment == null) {
                        mOnlineMapFragment = new OnlineMapFragment();
                    }
                    fragment = mOnlineMapFragment;
                } else {
                    if (mOfflineMapFragment == null) {
                        mOfflineMapFragment = new OfflineMapFragment();
                    }
                    fragment = mOfflineMapFragment;
                }
                break;
            case 2:
                if (mNoctilienMapFragment == null){
                    mNoctilienMapFragment = new NoctilienMapFragment();
                }
                fragment = mNoctilienMapFragment;
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getText(titles[position]);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
