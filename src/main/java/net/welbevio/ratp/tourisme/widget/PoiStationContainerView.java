/*
 * Vertical list of station rows whose borders are styled by position. A styleable attribute can
 * give a row count, and that many station rows are then inflated at construction;
 * setPoiStationNames fills their labels in order. On every layout pass, unless disabled by the
 * attribute or by enableUIBackgroundChanged(false), a single row gets a full border; otherwise
 * rows get start, middle and end borders.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.welbevio.ratp.tourisme.R;

public class PoiStationContainerView extends LinearLayout {

    private boolean mEnableUIBackgroundChanged = true;

    public PoiStationContainerView(Context context) {
        this(context, null);
    }

    public PoiStationContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PoiStationContainerView,
                0, 0
        );

        try {
            // Index 1: number of children, index 0: background change enabled
            int childrenCount = a.getInteger(1, 0);
            // A count of 0, the default, inflates no rows.
            if (childrenCount > 0) {
                initChildren(childrenCount);
            }
            mEnableUIBackgroundChanged = a.getBoolean(0, true);
        } finally {
            a.recycle();
        }
    }

    private void initChildren(int childrenCount) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < childrenCount; i++) {
            // Inflating with the container as root but not attached gives each row this
            // container's layout params before addView adds it.
            View childView = layoutInflater.inflate(R.layout.poi_info_station_item, this, false);
            addView(childView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mEnableUIBackgroundChanged) {
            int totalChildren = getChildCount();
            // With zero children nothing happens, since the loop below runs no times.
            if (totalChildren == 1) {
                getChildAt(0).setBackgroundResource(R.drawable.selector_border);
            }
            else {
                // With three rows, row 0 gets the start border, row 1 the middle one and row 2 the
                // end one, while two rows get only start and end.
                for (int i = 0; i < totalChildren; i++) {
                    View curentChild = getChildAt(i);
                    if (i == 0) {
                        curentChild.setBackgroundResource(R.drawable.selector_border_start);
                    } else if (i == totalChildren - 1) {
                        curentChild.setBackgroundResource(R.drawable.selector_border_end);
                    } else {
                        curentChild.setBackgroundResource(R.drawable.selector_border_middle);
                    }
                }
            }
        }
    }

    public void setPoiStationNames(List<String> names){
        int totalChild = getChildCount();
        int totalNames = names.size();
        for (int i = 0; i < totalChild; i++) {
            // Rows beyond the end of the names list keep their old text, and extra names are
            // ignored.
            if (i >= totalNames) {
                break;
            }
            View currentView = getChildAt(i);
            TextView stationTextView = (TextView) currentView.findViewById(R.id.textViewStation);
            // Rows without a textViewStation view are skipped.
            if (stationTextView != null) {
                stationTextView.setText(names.get(i));
            }
        }
    }

    public void enableUIBackgroundChanged(boolean enable) {
        mEnableUIBackgroundChanged = enable;
    }
}
