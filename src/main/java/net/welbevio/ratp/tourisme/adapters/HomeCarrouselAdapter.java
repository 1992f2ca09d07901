/*
 * Feeds a horizontal RecyclerView of points of interest, where each row shows a cover drawable
 * looked up by name, an optional badge, an optional audio play/pause icon, and a title split
 * across two TextViews with a smaller distance suffix. Item and cover sizes start from dimension
 * resources, and setParentWidth recomputes them and then notifies a full data change.
 * setCurrentLocation ignores small moves and asks CarrouselHelper to prepare the list. initData
 * then loads that list on a background task, marks which POIs have audio, and swaps it in on the
 * main thread. changeStateThumbnailPoiAudioTourism rebinds one row so its audio icon follows the
 * current state.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.AudioDrawableHelper;
import net.welbevio.ratp.tourisme.helper.CarrouselHelper;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class HomeCarrouselAdapter extends RecyclerView.Adapter<HomeCarrouselAdapter.ViewHolder> {

    /**
     * The single ellipsis character. The title code checks for it, and for the two-dot leader
     * below, to tell whether TextUtils.ellipsize truncated a string.
     */
    private static final char[] ELLIPSIS_NORMAL = { '\u2026' };
    private static final String ELLIPSIS_STRING = new String(ELLIPSIS_NORMAL);
    private static final char[] ELLIPSIS_TWO_DOTS = {'\u2025'};
    private static final String ELLIPSIS_TWO_DOTS_STRING = new String(ELLIPSIS_TWO_DOTS);
    private static final String PREFIX_IMG = "carrousel_poi_";
    /**
     * Minimum move, in the metres returned by Location.distanceTo, before setCurrentLocation
     * reloads the list.
     */
    private static final float MIN_DISTANCE_REFRESH = 50;

    private final Context mContext;
    private OnPoiClickListener mListener;
    private List<PoiTourism> mDataSet;
    private POIAudioList mAudioList;
    private Location mCurrentLocation;

    private int mItemWidth;
    private int mCoverHeight;
    /**
     * Width-to-height ratio of the initial item, where the height includes one cover margin. It
     * stays fixed so setParentWidth can scale the cover height to a new width.
     */
    private final double mRatio;

    private final int mLeftMargin;
    /**
     * Half of the initial item width, fixed at construction even after setParentWidth changes
     * mItemWidth.
     */
    private final int mMinWidthNextPoiToSee;

    public HomeCarrouselAdapter(Context context, OnPoiClickListener listener, Location currentLocation, List<PoiTourism> dataset) {
        this.mContext = context;
        this.mListener = listener;
        this.mDataSet = dataset;
        this.mCurrentLocation = currentLocation;
        this.mItemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.carrousel_item_width);
        this.mCoverHeight = mContext.getResources().getDimensionPixelSize(R.dimen.carrousel_item_cover_height);
        this.mCoverHeight += mContext.getResources().getDimensionPixelSize(R.dimen.carrousel_item_cover_margin);
        mLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.carrousel_item_cover_margin);
        mRatio = (double)mItemWidth / mCoverHeight;
        mMinWidthNextPoiToSee = mItemWidth / 2;
    }

    /**
     * The item width becomes what is left after whole slots (item width plus a margin on each
     * side) are taken from the parent width. Example with item 300 px, margin 10 px and parent
     * 1080 px: 1080 goes to 760, 440, then 120. Since 120 is at most 150 it becomes 270, so
     * mItemWidth is 270 and the cover height is 270 divided by mRatio. Later calls use the updated
     * mItemWidth when computing widthItem.
     */
    public void setParentWidth(int parentWidth) {
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.carrousel_item_cover_margin);
        int widthItem = mItemWidth + 2*margin;
        while (parentWidth > widthItem) {
            parentWidth -= widthItem;
        }
        // A remainder no wider than half the original item is widened by that half.
        if (parentWidth <= mMinWidthNextPoiToSee) {
            parentWidth += mMinWidthNextPoiToSee;
        }
        if (parentWidth > 0) {
            mItemWidth = parentWidth;
            if (mRatio > 0 && parentWidth > 0) {
                mCoverHeight = (int) (parentWidth / mRatio);
            }
            // The full rebind makes onBindViewHolder apply the new item and cover sizes to every
            // row.
            notifyDataSetChanged();
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.home_poi_item, viewGroup, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        final PoiTourism model = mDataSet.get(position);
        String title = model.getName(mContext);
        final String distStr = getDistanceFromPoi(model);

        Resources res = mContext.getResources();
        // The name is PREFIX_IMG plus the model's image name, resolved at bind time. getIdentifier
        // returns 0 when no drawable has that name.
        int imgId = res.getIdentifier(PREFIX_IMG + model.getImg(),"drawable", mContext.getPackageName());
        final ImageView imgPoiView = holder.mCoverView;
        imgPoiView.setImageResource(imgId);

        // Both branches set the margins because a recycled holder keeps the values from its
        // previous item.
        if (model.isParisVisite()) {
            holder.mParisVisiteView.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams)holder.mCoverView.getLayoutParams()).leftMargin = mLeftMargin;
            ((ViewGroup.MarginLayoutParams)holder.mTitleContainerView.getLayoutParams()).leftMargin = mLeftMargin;
        } else {
            holder.mParisVisiteView.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams)holder.mCoverView.getLayoutParams()).leftMargin = 0;
            ((ViewGroup.MarginLayoutParams)holder.mTitleContainerView.getLayoutParams()).leftMargin = 0;
        }

        if (model.hasAudio()) {
            holder.mPlayPauseView.setVisibility(View.VISIBLE);
            // AudioDrawableHelper picks the icon for this POI, so rebinding the row through
            // changeStateThumbnailPoiAudioTourism refreshes it.
            holder.mPlayPauseView.setImageResource(AudioDrawableHelper.getResourceAudioPOI(mContext, model));
        } else {
            holder.mPlayPauseView.setVisibility(View.GONE);
        }

        // A new listener is made on each bind to capture this row's model. Clicks do nothing while
        // mListener is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onPoiClick(holder.mCoverView, model);
                }
            }
        });
        // Text budgets for the two title lines are half and three quarters of the item width, less
        // the left margin.
        float titleView1Width =  ((float)(mItemWidth * 0.5)) - mLeftMargin;
        float titleView2Width =  ((float)(mItemWidth * 0.75)) - mLeftMargin;
        // Before setParentWidth runs, mItemWidth still holds the dimension resource value. The
        // widths are forced on each bind because processDisplayOfTheTitle may replace the title
        // views' layout params.
        if (mItemWidth > 0) {
            holder.itemView.getLayoutParams().width = mItemWidth;
            holder.mCoverContainer.getLayoutParams().height = mCoverHeight;
            holder.mTitleView1.getLayoutParams().width = (int) (mItemWidth * 0.5);
            holder.mTitleView2.getLayoutParams().width = (int) (mItemWidth * 0.75);
        }
        processDisplayOfTheTitle(holder, titleView1Width, titleView2Width, distStr, title);
    }

    /**
     * Process the display algorithm of the title
     */
    private void processDisplayOfTheTitle(ViewHolder holder, float title1Width, float title2Width, String distanceStr,
                                          String title) {
        // ellipsize returns the title unchanged when it fits title1Width. Otherwise it returns a
        // shortened copy ending in an ellipsis, which is how overflow is detected.
        String title1 = TextUtils.ellipsize(title, holder.mTitleView1.getPaint(), title1Width,
                TextUtils.TruncateAt.END).toString();
        if (title1.endsWith(ELLIPSIS_STRING) || title1.endsWith(ELLIPSIS_TWO_DOTS_STRING)) {
            // The title does not fit in the first TextView: split it across the two TextViews
            title1 = title1.replace(ELLIPSIS_STRING, "");
            title1 = title1.replace(ELLIPSIS_TWO_DOTS_STRING, "");
            // After the ellipsis is removed, the text is cut back to its last space so line one
            // ends on a whole word. With no space past index 0, the truncated text is kept.
            int endIndex = title1.lastIndexOf(' ');
            if (endIndex > 0) {
                title1 = title1.substring(0, endIndex);
            }
            holder.mTitleView1.setText(title1);

            // Line two is the title with the first occurrence of line one removed, then trimmed
            // and ellipsized to title2Width. Pattern.quote makes regex characters in the title
            // match literally.
            String title2 = TextUtils.ellipsize(
                    title.replaceFirst(Pattern.quote(title1), "").trim(),
                    holder.mTitleView2.getPaint(), title2Width, TextUtils.TruncateAt.END).toString();
            // Tests whether line two plus the distance suffix fits within the full item width.
            String insideTitle2Tmp = getEllipsed(holder.mTitleView2, mItemWidth, title2+distanceStr);
            if (insideTitle2Tmp.endsWith(ELLIPSIS_STRING) || insideTitle2Tmp.endsWith(ELLIPSIS_TWO_DOTS_STRING)) {
                // test of the length of the string to remove in order to replace
                if (distanceStr.length()/2 < title2.length()) {
                    // Drops as many characters as half the suffix length, then adds an ellipsis if
                    // none is there. Example: a 10-character suffix with an 18-character title2
                    // keeps 13 characters. A title2 of 5 or fewer characters is not cut.
                    int endIndexSubstring = title2.length() - distanceStr.length()/2;
                    title2 = title2.substring(0, endIndexSubstring);
                }
                if (!title2.endsWith(ELLIPSIS_TWO_DOTS_STRING) && !title2.endsWith(ELLIPSIS_STRING)) {
                    title2 = title2 + ELLIPSIS_STRING;
                }
            } else {
                holder.mTitleView2.setText(title2);
            }

            // These wrap-content params replace the width set in onBindViewHolder. The next bind
            // sets the width again on these params.
            holder.mTitleView2.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            -1));

            holder.mTitleView2.setVisibility(View.VISIBLE);
            String cross = title2 + distanceStr;
            final Spannable spannable = new SpannableString(cross);
            int pos = title2.length();
            // Shrinks the distance suffix to 60% of the text size. With an empty suffix the span
            // covers nothing.
            spannable.setSpan(new RelativeSizeSpan(0.6f), pos, cross.length(), 0);
            holder.mTitleView2.setText(spannable);
        } else {
            // The title fits in the first TextView
            title1 = title1 + distanceStr;
            // The title fits on one line, so the suffix follows it on that line and the second
            // TextView is hidden.
            final Spannable spannable = new SpannableString(title1);
            int pos = title1.length() - distanceStr.length();
            spannable.setSpan(new RelativeSizeSpan(0.6f), pos, title1.length(), 0);
            holder.mTitleView1.setText(spannable);
            holder.mTitleView2.setVisibility(View.GONE);
            holder.mTitleView1.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, -1));
        }
    }

    /**
     * Ellipsizes at the end to maxLength pixels with the view's paint, so the caller can test the
     * result for a trailing ellipsis.
     */
    private String getEllipsed(TextView textView, float maxLength, String text) {
        String textEllipsis = TextUtils.ellipsize(
                text,
                textView.getPaint(),
                maxLength,
                TextUtils.TruncateAt.END).toString();
        return textEllipsis;
    }

    /**
     * Returns an empty string when there is no location or the POI is farther than
     * CarrouselHelper.MAX_DISTANCE_TO_POI. Otherwise it returns a space, the carrousel_distance_at
     * string, a space and the formatted distance, ready to append after a title.
     */
    private String getDistanceFromPoi(PoiTourism poiTourism) {
        String distStr = "";
        if (mCurrentLocation != null) {
            Location locTest = new Location("poi location");
            locTest.setLatitude(poiTourism.getLatitude());
            locTest.setLongitude(poiTourism.getLongitude());
            if (mCurrentLocation.distanceTo(locTest) <= CarrouselHelper.MAX_DISTANCE_TO_POI) {
                distStr += " " + mContext.getString(R.string.carrousel_distance_at) + " " +
                    AppUtils.formatDistanceToPoi(mContext, mCurrentLocation.distanceTo(locTest));
            }
        }
        return distStr;
    }

    public void setCurrentLocation(Location currentLocation) {
        // -1 marks that there is no previous location, and distanceTo never returns a negative, so
        // the first fix is always accepted. After that, only a move of more than 50 m reloads; a
        // 30 m move is ignored and mCurrentLocation stays as it was.
        float distance = mCurrentLocation == null ? -1 : mCurrentLocation.distanceTo(currentLocation);
        if (distance == -1 || distance > MIN_DISTANCE_REFRESH) {
            this.mCurrentLocation = currentLocation;
            // The helper is prepared before initData starts its task, which reads the list through
            // getPoiToDisplayed.
            CarrouselHelper.initPoiToDisplayed(currentLocation, MainApplication.get());
            initData(currentLocation);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null dataset counts as empty.
        return mDataSet != null ? mDataSet.size() : 0;
    }


    public PoiTourism getItem(int position) {
        if (position >= 0 && position < getItemCount())
            return mDataSet.get(position);
        return null;
    }

    /**
     * doInBackground runs off the main thread and only builds the new list. The dataset is
     * replaced and the adapter notified in onPostExecute, which runs on the main thread.
     */
    public void initData(final Location currentLocation) {
        new AsyncTask<Void, Void, List<PoiTourism>>() {
            @Override
            protected List<PoiTourism> doInBackground(Void... voids) {
                mAudioList = CarrouselHelper.getAudioList(mContext);
                List<PoiTourism> newList = CarrouselHelper.getPoiToDisplayed(currentLocation, MainApplication.get());
                // Audio keys are matched against the POI id as a string. A POI missing from the
                // map, or any POI when the map is null, is marked without audio. A null audio list
                // leaves every flag unchanged.
                if (mAudioList != null) {
                    Map<?, ?> mapAudioList = mAudioList.getPoi();
                    for (PoiTourism model : newList) {
                        if (mapAudioList != null && mapAudioList.containsKey(String.valueOf(model.getId()))) {
                            model.setHasAudio(true);
                        } else {
                            model.setHasAudio(false);
                        }
                    }
                }
                return newList;
            }

            @Override
            protected void onPostExecute(List<PoiTourism> currentPoiList) {
                super.onPostExecute(currentPoiList);
                mDataSet = currentPoiList;
                notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * look for poi by id
     */
    public void changeStateThumbnailPoiAudioTourism(int poiId) {
        // Rebinds only the first row whose POI id matches, refreshing its play/pause icon. An id
        // that is not found does nothing.
        int size = getItemCount();
        if(size > 0){
            for(int i=0; i<size; i++){
                if(mDataSet.get(i).getId()==poiId) {
                    this.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Holds the views of one inflated home_poi_item row, looked up once so binds avoid repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleView1;
        TextView mTitleView2;
        View mTitleContainerView;
        ImageView mPlayPauseView;
        ImageView mCoverView;
        ImageView mParisVisiteView;
        RelativeLayout mCoverContainer;
        ViewHolder(View v) {
            super(v);
            mTitleView1 = (TextView) v.findViewById(R.id.home_poi_item_name1);
            mTitleView2 = (TextView) v.findViewById(R.id.home_poi_item_name2);
            mTitleContainerView = v.findViewById(R.id.home_poi_item_name_container);
            mPlayPauseView = (ImageView) v.findViewById(R.id.home_poi_item_playpause);
            mCoverView = (ImageView) v.findViewById(R.id.home_poi_item_cover);
            mParisVisiteView = (ImageView) v.findViewById(R.id.home_poi_item_img_paris_visite);
            mCoverContainer = (RelativeLayout) v.findViewById(R.id.home_poi_item_cover_container);
        }
    }

    public interface OnPoiClickListener {
        void onPoiClick(View view, PoiTourism model);
    }

    /**
     * Returns the list the adapter currently holds, which initData replaces with a new list.
     */
    public List<PoiTourism> getData() {
        return mDataSet;
    }
}
