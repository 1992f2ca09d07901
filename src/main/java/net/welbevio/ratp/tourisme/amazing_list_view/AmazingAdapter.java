package net.welbevio.ratp.tourisme.amazing_list_view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter of an AmazingListView: a sectioned list whose current section header stays pinned at
 * the top of the list, and which asks for the next page of data when its last row is shown.
 *
 * Positions: getView, getAmazingView and bindSectionHeader get adapter positions (0 is the first
 * item). getSectionForPosition, getPositionForSection, getPinnedHeaderState and
 * configurePinnedHeader work with list positions, which count the header rows the list shows
 * before the items (setHeaderItemCount).
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * No pinned header: the list top shows header rows, or the list is empty.
     */
    public static final int PINNED_HEADER_GONE = 0;

    /**
     * The pinned header is drawn at the top of the list.
     */
    public static final int PINNED_HEADER_VISIBLE = 1;

    /**
     * The top row is the last one of its section: the pinned header is pushed up by the next
     * section.
     */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * Number of list header rows shown before the items.
     */
    private int mHeaderItemCount;

    /**
     * Last page asked for through onNextPageRequested; the data first given is page 1.
     */
    private int mPage = 1;

    /**
     * Item count when the last page was asked for. Another page is asked for only once the list
     * has grown past it, so showing the last row again does not ask twice for the same page.
     */
    private int mCountAtPageRequest;

    /**
     * Called when the last row is shown, on the UI thread. The subclass loads the page and adds
     * it to its data, then notifies the change.
     *
     * @param page number of the page wanted, 2 for the first call
     */
    protected abstract void onNextPageRequested(int page);

    /**
     * Shows or hides the section header inside a row.
     *
     * @param position             adapter position of the row
     * @param displaySectionHeader true when the row is the first of its section
     */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /**
     * The row view, like getView in a plain adapter. Section headers are bound afterwards.
     */
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * Fills the pinned header for the section of the given list position.
     *
     * @param alpha 255 when fully shown, lower while the header is pushed up
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    public void setHeaderItemCount(int headerItemCount) {
        mHeaderItemCount = headerItemCount;
    }

    public int getHeaderItemCount() {
        return mHeaderItemCount;
    }

    /**
     * State of the pinned header when the given list position is the first visible row.
     */
    public int getPinnedHeaderState(int position) {
        if (position < mHeaderItemCount || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }

        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        // Only a following section that starts right after this row pushes the header.
        if (nextSectionPosition > mHeaderItemCount && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);

        int listPosition = position + mHeaderItemCount;
        boolean firstOfSection = getPositionForSection(getSectionForPosition(listPosition)) == listPosition;
        bindSectionHeader(view, position, firstOfSection);

        int count = getCount();
        if (position == count - 1 && count > mCountAtPageRequest) {
            mCountAtPageRequest = count;
            mPage++;
            onNextPageRequested(mPage);
        }

        return view;
    }
}
