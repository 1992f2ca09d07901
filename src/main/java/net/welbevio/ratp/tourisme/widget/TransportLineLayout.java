/*
 * A row showing a station name plus, for each network, a group of line icons placed in a
 * FlowLayout. buildTransportLine sets the name, then calls buildNetworkViews for metro, sncf, rer
 * and tramway in that order. Each call adds a horizontal LinearLayout tagged with the network
 * name, holding the network's "all" icon followed by one icon for each line whose drawable
 * resolves. Nothing is removed first, so calling buildTransportLine twice adds every group again.
 * The inflated layout must provide flow_layout and textViewStation.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.TransportLineHelper;
import net.welbevio.ratp.tourisme.model.partner.Transport;
import net.welbevio.ratp.tourisme.model.partner.TransportLine;

public class TransportLineLayout extends FrameLayout {
    /**
     * 3dp in pixels, e.g. 6 at density 2.0. It is computed in a field initializer, which runs
     * after the View constructor has set the context and resources.
     */
    final int mThreeDp = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    /**
     * Gap after each network group, twice the 3dp gap used after each icon.
     */
    private final int mThreeDp2 = mThreeDp * 2;
    FlowLayout mFlowLayout;
    TextView mName;

    public TransportLineLayout(Context context) {
        this(context, null);
    }

    public TransportLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutInflated is called from the constructor. An override in a subclass runs before
        // that subclass's fields are initialized, so it must not depend on them.
        inflate(getContext(), getLayoutInflated(), this);
        initViews();
        setBackgroundResource(R.drawable.selector_border_middle);
    }

    void initViews() {
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        mName = (TextView) findViewById(R.id.textViewStation);
    }

    public void buildTransportLine(Transport t) {
        // mName is null when the inflated layout has no textViewStation, so the station text is
        // then skipped.
        if (mName != null)
            mName.setText(t.getStation());

        TransportLine transportLine = t.getLines();

        if (transportLine != null) {
            if (transportLine.getMetro() != null) {
                buildNetworkViews(mFlowLayout, "metro", transportLine.getMetro());
            }
            if (transportLine.getSncf() != null) {
                buildNetworkViews(mFlowLayout, "sncf", transportLine.getSncf());
            }
            if (transportLine.getRer() != null) {
                buildNetworkViews(mFlowLayout, "rer", transportLine.getRer());
            }
            if (transportLine.getTramway() != null) {
                buildNetworkViews(mFlowLayout, "tramway", transportLine.getTramway());
            }
        }
    }

    private void buildNetworkViews(FlowLayout layout, String network, String[] lignes) {
        // A null or empty line array adds nothing, not even the network's own icon. A null
        // FlowLayout, from a layout without flow_layout, is also tolerated here.
        if (layout == null || lignes == null || lignes.length <= 0) {
            return;
        }

        // init network layout
        final LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The network name is the tag, so groups can be found later with findViewWithTag.
        linearLayout.setTag(network);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutParams.setMargins(0, 0, mThreeDp2, 0);
        linearLayout.setLayoutParams(linearLayoutParams);

        // init image view layout
        final ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, mThreeDp, 0);
        imageView.setLayoutParams(layoutParams);

        // The network's "all" icon gates the whole group. If its resource id is 0 or less, no icon
        // is added, but the empty LinearLayout is still added to the flow layout below.
        int resId = TransportLineHelper.getResourceIdFromNetworkAndCode(getContext(), network, "all");

        // get the appropriate drawable
        if (resId > 0) {
            Drawable res = ContextCompat.getDrawable(getContext(), resId);
            imageView.setImageDrawable(res);
            //add the image view to the linear layout
            linearLayout.addView(imageView);

            // add the different images to linear layout depending on the network
            for (String ligne : lignes) {

                // Line codes are lowercased, e.g. "A" on "rer" is looked up as "a". Lines without
                // a matching resource are skipped silently.
                resId = TransportLineHelper.getResourceIdFromNetworkAndCode(getContext(), network, ligne.toLowerCase());

                // get the appropriate drawable
                if (resId > 0) {

                    final ImageView imageView2 = new ImageView(getContext());

                    // The same LayoutParams instance is shared by every icon in this group,
                    // including the network icon, so changing it changes them all.
                    imageView2.setLayoutParams(layoutParams);
                    Drawable lineRes = ContextCompat.getDrawable(getContext(), resId);
                    imageView2.setImageDrawable(lineRes);
                    //add the image view to the linear layout
                    linearLayout.addView(imageView2);
                }
            }
        }
        //add the linear layout to the view
        layout.addView(linearLayout);
    }

    /**
     * Package-private hook for the layout to inflate; subclasses in this package may return
     * another layout with the same two view ids.
     */
    int getLayoutInflated() {
        return R.layout.poi_info_station_item;
    }
}
