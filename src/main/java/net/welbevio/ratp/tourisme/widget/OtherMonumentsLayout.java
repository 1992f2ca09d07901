/*
 * Row view for another monument in a POI list, built on the transport line layout with its own
 * layout resource and views. setPoi shows the monument's icon and name, and setDistance shows or
 * hides its distance. enableAudioBtnForThePoi reveals the play button when the monument has audio,
 * and attaches a holder of that button and monument as the view's tag.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.AudioDrawableHelper;
import net.welbevio.ratp.tourisme.model.PoiTourism;

/**
 * Use for other monuments listed in poi items
 */
public class OtherMonumentsLayout extends PoiTransportLineLayout {

    private final int mFiveDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    private ImageView mIcon;
    private TextView mDistance;
    private ImageView mPlayPauseView;

    public OtherMonumentsLayout(Context context) {
        this(context, null);
    }

    public OtherMonumentsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // Binds this layout's ids, filling the inherited mFlowLayout and mName; the play button
        // starts hidden.
        mFlowLayout = (FlowLayout) findViewById(R.id.flowLayoutNearLines);
        mIcon = (ImageView) findViewById(R.id.imageViewIcon);
        mName  = (TextView) findViewById(R.id.textViewPoiName);
        mDistance = (TextView) findViewById(R.id.textViewDistance);
        mPlayPauseView = (ImageView) findViewById(R.id.playPause);
        mPlayPauseView.setVisibility(GONE);
    }

    public void setPoi(PoiTourism poi) {
        Resources resources = getResources();
        String packageName = getContext().getPackageName();
        // The icon is looked up by name, so an image key of "abc" resolves to drawable pop_abc.
        // getIdentifier returns 0 when no such drawable exists.
        int resId = resources.getIdentifier("pop_" + poi.getImg(), "drawable", packageName);
        mIcon.setImageResource(resId);
        mName.setText(poi.getName(this.getContext()));
    }

    public void setDistance(String distance) {
        if (distance == null || distance.isEmpty()) {
            // A null or empty distance hides the text view instead of showing an empty label.
            mDistance.setVisibility(View.GONE);
        } else {
            mDistance.setText(distance);
        }
    }

    public void enableAudioBtnForThePoi(PoiTourism poiTourism) {
        int drawableId = AudioDrawableHelper.getResourceAudioPOI(getContext(), poiTourism);
        // If 0 then no audio available
        if (drawableId > 0) {
            mPlayPauseView.setImageResource(drawableId);
            mPlayPauseView.setVisibility(VISIBLE);
        }
        // The holder is set as the tag even when there is no audio, in which case the button stays
        // hidden.
        PoiTourismViewHolder viewHolder = new PoiTourismViewHolder();
        viewHolder.imageView = mPlayPauseView;
        viewHolder.poiTourism = poiTourism;
        setTag(viewHolder);
    }

    public class PoiTourismViewHolder {
        public ImageView imageView;
        public PoiTourism poiTourism;
    }

    @Override
    protected int getLayoutInflated() {
        return R.layout.other_monument;
    }

}
