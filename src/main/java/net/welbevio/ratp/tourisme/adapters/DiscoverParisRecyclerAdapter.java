/*
 * Feeds a sectioned grid of points of interest. setData takes a POI list, processData turns it
 * into rows with a header row before each run of POIs that share a first letter, and
 * onBindViewHolder lays the rows out with GridSLM using each row's section start. The same headers
 * back the SectionIndexer methods. getFilter searches the full list given to setOriginalData by
 * accent-free name and passes the matches back through setData. Audio availability from
 * setAudioData, plus the two single-row refresh methods, decide how each POI row is redrawn.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.GridSLM;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.adapters.itemviews.DiscoverParisAdapterBaseContent;
import net.welbevio.ratp.tourisme.adapters.itemviews.DiscoverParisAdapterBaseContentTouchView;
import net.welbevio.ratp.tourisme.adapters.itemviews.DiscoverParisAdapterBaseContentView;
import net.welbevio.ratp.tourisme.adapters.itemviews.DiscoverParisAdapterBaseHeader;
import net.welbevio.ratp.tourisme.adapters.itemviews.DiscoverParisAdapterBaseRow;
import net.welbevio.ratp.tourisme.audio.AudioGuide;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;

public class DiscoverParisRecyclerAdapter extends RecyclerView.Adapter<DiscoverParisRecyclerAdapter.ViewHolder>
        implements SectionIndexer, Filterable {

    /**
     * View type constants shared by getItemViewType and onCreateViewHolder; getItemViewType
     * returns -1 for any other row, and onCreateViewHolder rejects that value.
     */
    private static final int VIEW_TYPE_HEADER = 0;

    private static final int VIEW_TYPE_CONTENT = 1;

    /**
     * Interface for callbacks to be invoked by the adapter.
     */
    public interface Callback {
        /**
         * Called when a grid item UI is clicked
         */

        void onGridItemClick(PointOfInterest poi);

        void onGridItemAudioDownload(PointOfInterest poi);

        void onGridItemAudioCancelDownload(PointOfInterest poi);

        void onGridItemAudioPlay(PointOfInterest poi);
    }

    private Context mContext;

    private Callback mCallback;

    /**
     * POIs currently shown, which may be a filtered subset of mAllPois.
     */
    private List<PointOfInterest> mPois;

    /**
     * Full list that the filter searches; it starts empty, so filtering before setOriginalData
     * finds nothing.
     */
    private List<PointOfInterest> mAllPois;

    /**
     * Flattened rows by adapter position: header rows interleaved with content rows.
     */
    private List<DiscoverParisAdapterBaseRow> mData;

    /**
     * Header rows only, in display order, read by the SectionIndexer methods.
     */
    private List<DiscoverParisAdapterBaseHeader> mHeader;

    /**
     * Its poi map is keyed by POI id as a string; a present key marks a POI that has an audio
     * guide.
     */
    private POIAudioList mPoiAudioList;

    public DiscoverParisRecyclerAdapter(Context context, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mPois = new ArrayList<>();
        this.mData = new ArrayList<>();
        this.mHeader = new ArrayList<>();
        this.mAllPois = new ArrayList<>();
    }

    public void setOriginalData(List<PointOfInterest> pois) {
        mAllPois = pois;
    }

    public void setData(List<PointOfInterest> poiList) {
        // The list is held by reference, not copied; processData then rebuilds mData and mHeader
        // from it.
        mPois = poiList;

        processData();

        notifyDataSetChanged();
    }

    public void setAudioData(POIAudioList audioList) {
        mPoiAudioList = audioList;
        notifyDataSetChanged();
    }

    /**
     * Transforms the POI list into an adapter list that contains headers.
     */
    private void processData() {
        // With a null list the previous rows are kept and the listener is not notified.
        if (mPois != null) {
            mData.clear();
            mHeader.clear();
            // Starting from an empty section makes sure the first named POI always opens a header.
            String currentSection = "";
            int sectionFirstPosition = 0;
            String firstLetter;
            int headerCount = 0;

            /** Look at each elements in real ListPOI */
            for (int i = 0; i < mPois.size(); i++) {
                PointOfInterest poiTmp = mPois.get(i);
                /** Get the 1st letter*/
                firstLetter = currentSection;

                // A POI with a null or empty name keeps firstLetter equal to the current section,
                // so it joins the preceding section; if such a POI comes first in the list, it is
                // added with no header before it.
                if (poiTmp.getName(mContext) != null && !poiTmp.getName(mContext).isEmpty())
                    firstLetter = poiTmp.getName(mContext).substring(0, 1);

                /** test if section is different, if so get the position*/
                if (!currentSection.equals(firstLetter)) {
                    // The header's position in mData is the POI index plus the headers already
                    // inserted. Example: Arc, Ave, Bac give rows A at 0, Arc, Ave, B at 3, Bac,
                    // because Bac has index 2 and one header came before it.
                    sectionFirstPosition = i + headerCount;
                    currentSection = firstLetter;
                    mData.add(new DiscoverParisAdapterBaseHeader(sectionFirstPosition, firstLetter));
                    mHeader.add(new DiscoverParisAdapterBaseHeader(sectionFirstPosition, firstLetter));

                    /** Header counter to deals with real ListPOI position */
                    headerCount++;
                }

                // Each content row stores the position of its section's header, which GridSLM uses
                // to group the row under that header.
                DiscoverParisAdapterBaseContent data = new DiscoverParisAdapterBaseContent(sectionFirstPosition, poiTmp);
                mData.add(data);

            }

            if (mListener != null) {
                mListener.OnDataSetChanged();
            }
        }
    }

    /**
     * Refreshes the item of the POI whose audio guide is currently loaded.
     */
    public void setPausePlayPosition() {
        // Reads the audio guide held statically by AudioService; nothing is refreshed when no
        // guide is loaded.
        AudioGuide audioGuide = AudioService.mAudioGuide;
        int position = -1;

        if (mData != null && audioGuide != null)
            for (int i = 0; i < mData.size(); i++) {
                DiscoverParisAdapterBaseRow row = mData.get(i);
                if (row instanceof DiscoverParisAdapterBaseContent) {
                    DiscoverParisAdapterBaseContent data = (DiscoverParisAdapterBaseContent) row;
                    // Ids are compared with ==, and the loop stops at the first match, so at most
                    // one row is refreshed.
                    if (data.getPoi() != null && (data.getPoi().getId() == audioGuide.getPoiTourism().getId())) {

                        position = i;
                        break;
                    }
                }
            }

        // notifyItemChanged rebinds only that row instead of redrawing the whole grid.
        if (position != -1) notifyItemChanged(position);

    }

    /**
     * Refreshes the item of the given POI.
     */
    public void setDownloadPosition(PoiTourism poiTourism) {
        // Same lookup as setPausePlayPosition, but keyed on the given POI; a null POI or no match
        // refreshes nothing.
        int position = -1;

        if (mData != null && poiTourism != null)
            for (int i = 0; i < mData.size(); i++) {
                DiscoverParisAdapterBaseRow row = mData.get(i);
                if (row instanceof DiscoverParisAdapterBaseContent) {
                    DiscoverParisAdapterBaseContent data = (DiscoverParisAdapterBaseContent) row;
                    if (data.getPoi() != null && (data.getPoi().getId() == poiTourism.getId())) {
                        position = i;
                        break;
                    }
                }
            }

        if (position != -1) notifyItemChanged(position);

    }

    private OnNotifyDataSetChangedListener mListener = null;

    public void setNotifyDataSetChangedListener(OnNotifyDataSetChangedListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v;
        // Build appropriate layout with data.
        switch (viewType) {
            case VIEW_TYPE_CONTENT:
                DiscoverParisAdapterBaseContentView view = new DiscoverParisAdapterBaseContentTouchView(mContext);
                return new ViewHolder(view);
            case VIEW_TYPE_HEADER:
                v = LayoutInflater.from(mContext).inflate(R.layout.poi_list_item_header, parent, false);
                return new ViewHolder(v);
            default:
                throw new IllegalArgumentException("No holder to create for the view type : " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DiscoverParisAdapterBaseRow row = mData.get(position);
        View itemView = holder.itemView;

        // Converts the existing layout params into GridSLM params so that every row, header or
        // content, carries the grid settings below.
        GridSLM.LayoutParams lp = (GridSLM.LayoutParams) GridSLM.LayoutParams.from(itemView.getLayoutParams());

        lp.setSlm(GridSLM.ID);

        lp.setNumColumns(3);

        // Together with the three columns set above, this dimension resource gives the width of
        // each grid column.
        lp.setColumnWidth(mContext.getResources().getDimensionPixelSize(R.dimen.discover_paris_recycler_grid_colum_width));

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_CONTENT:
                DiscoverParisAdapterBaseContent content = (DiscoverParisAdapterBaseContent) row;

                DiscoverParisAdapterBaseContentView contentView = (DiscoverParisAdapterBaseContentView) holder.itemView;

                contentView.setCallback(mCallback, this);

                contentView.setPoi(content.getPoi());

                // The audio flag is set only for PoiTourism rows, and only once the audio list and
                // its map are loaded; otherwise setHasAudio is not called here for that row.
                if (content.getPoi() instanceof PoiTourism) {
                    if (mPoiAudioList != null && mPoiAudioList.getPoi() != null)
                        contentView.setHasAudio(mPoiAudioList.getPoi().containsKey(String.valueOf(content.getPoi().getId())));
                } else //No audio for other kinds of POI
                    contentView.setHasAudio(false);
                break;

            case VIEW_TYPE_HEADER:
                DiscoverParisAdapterBaseHeader header = (DiscoverParisAdapterBaseHeader) row;
                // Guarded because the holder's header lookup can return null.
                if (holder.header != null) {
                    holder.header.setText(header.getTitle());
                }

                break;
            default:
                throw new IllegalArgumentException("No data to view to holder for position : " + holder.getItemViewType());
        }

        // Ties every row to its section's header position, which is the same value for a header
        // and its content rows.
        lp.setFirstPosition(row.sectionFirstPosition);
        itemView.setLayoutParams(lp);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView header;

        ViewHolder(View rootView) {
            super(rootView);
            header = (TextView) rootView.findViewById(R.id.textViewHeader);
        }

    }

    @Override
    public int getItemCount() {
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end get -1.
        if (position < getItemCount()) {
            if (mData.get(position) instanceof DiscoverParisAdapterBaseHeader) {
                return VIEW_TYPE_HEADER;
            } else if (mData.get(position) instanceof DiscoverParisAdapterBaseContent) {
                return VIEW_TYPE_CONTENT;
            }
        }
        return -1;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                if (constraint != null && constraint.length() != 0) {
                    List<PointOfInterest> filterList = new ArrayList<>();
                    // NFD splits accented letters into a base letter plus combining marks,
                    // removing non-ASCII characters drops those marks, and uppercasing follows
                    // French rules, e.g. "café" becomes "CAFE"; a match is a substring anywhere in
                    // getNormalizedName.
                    String normalizedConstraint = Normalizer.normalize(constraint, Normalizer.Form.NFD)
                            .replaceAll("[^\\p{ASCII}]", "")
                            .toUpperCase(Locale.FRENCH);

                    for (PointOfInterest poi : mAllPois) {
                        if (poi.getNormalizedName().contains(normalizedConstraint)) {
                            filterList.add(poi);
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();

                } else {
                    // An empty or null constraint restores the full list.
                    results.values = mAllPois;
                    results.count = mAllPois.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    // Runs on the main thread and replaces the shown POIs, which rebuilds the rows
                    // and headers.
                    setData((List<PointOfInterest>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }

    public DiscoverParisAdapterBaseRow getItem(int position) {
        // Returns null only when mData is null; a position out of range throws.
        return (mData != null) ? mData.get(position) : null;
    }

    @Override
    public Object[] getSections() {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < mHeader.size(); i++) {
            strings.add(mHeader.get(i).getTitle());
        }
        return strings.toArray(new String[strings.size()]);
    }

    @Override
    public int getPositionForSection(int i) {
        // A section index out of range maps to position 0.
        return (i < mHeader.size()) ? mHeader.get(i).sectionFirstPosition : 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Finds the header whose position equals the row's section start. With the Arc/Ave/Bac
        // example, position 4 (Bac) has start 3, which matches header index 1 (B). Positions out
        // of range map to section 0.
        if (i < mData.size()) {
            int first = mData.get(i).sectionFirstPosition;
            for (int s = 0; s < mHeader.size(); s++) {
                if (mHeader.get(s).sectionFirstPosition == first) return s;
            }
        }
        return 0;
    }

    /**
     * Inner interface used to set the on notify data set changed
     */
    public interface OnNotifyDataSetChangedListener {
        void OnDataSetChanged();
    }
}
