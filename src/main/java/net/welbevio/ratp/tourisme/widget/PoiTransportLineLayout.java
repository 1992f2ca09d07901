/*
 * Transport line layout that adds a second flow container for Noctilien line icons and can append
 * an OpenTour logo to the main flow container. initViews must run before the build methods, since
 * it binds mFlowLayoutNoctilien.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.welbevio.ratp.tourisme.R;

public class PoiTransportLineLayout extends TransportLineLayout {

    private FlowLayout mFlowLayoutNoctilien;

    public PoiTransportLineLayout(Context context) {
        this(context, null);
    }

    public PoiTransportLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mFlowLayoutNoctilien = (FlowLayout) findViewById(R.id.flow_layout_noctilien);
    }

    /**
     * OpenTour
     */
    public void buildOpenTour() {
        // The logo is appended after whatever the main flow already holds, with a left margin of
        // mThreeDp from the base class.
        ImageView imageViewNoctilien = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        imageViewNoctilien.setImageResource(R.drawable.img_logo_lopentour);
        layoutParams.setMargins(mThreeDp, 0, 0, 0);
        imageViewNoctilien.setLayoutParams(layoutParams);
        mFlowLayout.addView(imageViewNoctilien);
    }

    public void buildNoctilien(String[] lines) {
        for (String currentLine : lines) {
            ImageView imageViewNoctilien = new ImageView(getContext());
            // Each entry is used directly as a drawable name. An unknown name gives id 0, which
            // leaves that image empty.
            int resId = getResources().getIdentifier(currentLine, "drawable", getContext().getPackageName());
            imageViewNoctilien.setImageResource(resId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // The right margin spaces successive icons. Calling this twice adds the icons again,
            // since nothing is removed first.
            layoutParams.setMargins(0, 0, mThreeDp, 0);
            imageViewNoctilien.setLayoutParams(layoutParams);
            mFlowLayoutNoctilien.addView(imageViewNoctilien);
        }
    }
}
