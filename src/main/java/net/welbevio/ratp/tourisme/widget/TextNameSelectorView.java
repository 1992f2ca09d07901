/*
 * A FrameLayout that inflates the station item layout into itself. When it is created from XML, it
 * copies a string attribute into its textViewStation label. Built from code with no attrs, the
 * label keeps whatever the inflated layout holds.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.R;

/**
 * Displays a station name text, set through a custom attribute.
 */
public class TextNameSelectorView extends FrameLayout {

    public TextNameSelectorView(Context context) {
        this(context, null);
    }

    public TextNameSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate contents
        inflate(context, R.layout.poi_info_station_item, this);
        // Init
        if (attrs != null)
            initAttrs(context, attrs);
    }


    /**
     * Init view with custom attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {

        // The PoiStationContainerView styleable is read with no default style attribute or
        // resource, so the value comes only from the XML tag and the theme. Index 0 is that
        // styleable's first attribute.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PoiStationContainerView, 0, 0);

        try {
            String text = typedArray.getString(0);
            if (text != null) {
                // The text is set only if both the attribute and the label view exist; otherwise
                // the label is silently left as is.
                TextView textView = (TextView) findViewById(R.id.textViewStation);
                if (textView != null) {
                    textView.setText(text);
                }
            }
        } finally {
            // recycle runs in finally so the TypedArray is released even if setText throws.
            typedArray.recycle();
        }
    }
}
