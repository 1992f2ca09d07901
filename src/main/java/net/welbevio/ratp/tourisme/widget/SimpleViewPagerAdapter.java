package net.welbevio.ratp.tourisme.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager over a fixed set of fragments, each with its title. Titles and fragments are paired by
 * index, so both arrays must have the same length. The titles are the page titles a TabLayout
 * reads in setupWithViewPager.
 */
public class SimpleViewPagerAdapter extends FragmentPagerAdapter {

    private final String[] mTitles;
    private final Fragment[] mFragments;

    public SimpleViewPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    /**
     * Only called for a page the fragment manager does not hold yet. After a recreation the
     * restored fragments are used and these instances stay unused.
     */
    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
