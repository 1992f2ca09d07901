/*
 * A RelativeLayout that shows a description collapsed to a few lines ending in "...", with a more
 * button and a less button that swap. The full text is kept in mDescription, while the collapsed
 * text is cut from the text as currently rendered. After the first layout the text is trimmed to
 * four lines. The more button restores the full text, and the less button trims it to
 * mMaxLineCount lines. Every text change reruns linkifyText, and expanding sends a POI click event
 * when a tracker is set.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;

public class ExpandCollapseTextView extends RelativeLayout {

    /**
     * Per instance, so a value read from one instance's attributes applies to that instance only.
     */
    private int mMaxLineCount = 4; // default max line count
    private final TextView mDescriptionTextView;
    private final ImageButton mBtnMore;
    private ImageButton mBtnLess;
    private FbHelper mFbTracker = null;
    /**
     * Read from attribute index 0; when true, text is parsed as HTML and links are made tappable
     * through LinkMovementMethod.
     */
    private boolean mEnableHtml = false;
    /**
     * Inserted into the tracking label; it stays empty until setPoi is called.
     */
    private String poiName = "";
    /**
     * Holds the full text, so expanding can bring back what trimming removed from the TextView.
     */
    private String mDescription = "";

    private final View.OnClickListener mBtnMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Restores the stored full text, not the trimmed text that is on display.
            mDescriptionTextView.setText(mEnableHtml ? Html.fromHtml(mDescription) : mDescription);
            // setText replaces the text along with its link spans, so links are added again after
            // each change.
            linkifyText();
            mBtnMore.setVisibility(View.INVISIBLE);
            mBtnLess.setVisibility(View.VISIBLE);

            if (mFbTracker != null) {
                // Uses the US locale so the label does not vary with the device locale; it fills
                // EVLBL_CLICK_POI with the POI name and the plus action.
                String evlabel = String.format(
                        Locale.US,
                        FbConstants.EVLBL_CLICK_POI,
                        poiName,
                        FbConstants.EVACT_CLIC_PLUS
                );
                mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, evlabel);
            }
        }
    };

    private final View.OnClickListener mBtnLessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDescriptionTextView.getLineCount() > mMaxLineCount) {
                // With mMaxLineCount 4, getLineEnd(3) is the offset after the fourth line; if that
                // is 200, the cut below keeps 200 - 4 - 1 = 195 characters and adds "...".
                int lastCharShown = mDescriptionTextView.getLayout().getLineEnd(mMaxLineCount - 1);
                CharSequence description = mDescriptionTextView.getText().subSequence(0, (lastCharShown - mMaxLineCount - 1)) + "...";
                mDescriptionTextView.setText(mEnableHtml ? Html.fromHtml(description.toString()) : description);
                linkifyText();
            }
            // The buttons swap even when the text was short enough that no trimming was needed.
            mBtnLess.setVisibility(View.INVISIBLE);
            mBtnMore.setVisibility(View.VISIBLE);
        }
    };

    public ExpandCollapseTextView(Context context) {
        this(context, null);
    }

    public ExpandCollapseTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The layout is inflated before the findViewById calls, and attributes are read before any
        // text is set.
        inflate(getContext(), R.layout.expand_collapse_layout, this);

        initMaxLineCount(attributeSet);

        mDescriptionTextView = (TextView) findViewById(R.id.textViewFontPoiDescription);
        mBtnMore = (ImageButton) findViewById(R.id.imageButtonMore);
        mBtnLess = (ImageButton) findViewById(R.id.imageButtonLess);
        // Line counts and the text layout only exist after layout, so trimming waits for the first
        // global layout pass.
        mDescriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so later relayouts, such as after expanding, do not trim the
                // text again.
                mDescriptionTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // This first pass uses a fixed 4 lines and trims 3 characters, independent of
                // mMaxLineCount.
                if (mDescriptionTextView.getLineCount() > 4) {
                    // If the fourth line ends at offset 180, the first 177 characters are kept,
                    // followed by "...".
                    int lastCharShown = mDescriptionTextView.getLayout().getLineEnd(3);
                    CharSequence description = mDescriptionTextView.getText().subSequence(0, lastCharShown - 3) + "...";
                    mDescriptionTextView.setText(mEnableHtml ? Html.fromHtml(description.toString()) : description);
                    linkifyText();
                }
            }
        });
        mBtnMore.setOnClickListener(this.mBtnMoreClickListener);
        mBtnLess.setOnClickListener(this.mBtnLessClickListener);
    }

    private void initMaxLineCount(AttributeSet attributeSet) {
        if (attributeSet != null) {
            // Fields that are missing from the attributes keep their defaults; without an
            // AttributeSet nothing is read.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.ExpandCollapseTextView, 0, 0);
            try {
                // Indexes 1 and 0 depend on the attribute order declared in the
                // ExpandCollapseTextView styleable.
                mMaxLineCount = ta.getInteger(1, mMaxLineCount);
                mEnableHtml = ta.getBoolean(0, false);
            } finally {
                ta.recycle();
            }
        }
    }

    public void setDescription(String description) {
        mDescription = description;
        // A null description is stored but leaves the shown text unchanged.
        if (mDescription != null) {
            mDescriptionTextView.setText(mEnableHtml ? Html.fromHtml(description) : description);
            linkifyText();
        }
    }

    private void linkifyText() {
        // Matches French numbers: a +33, 0033 or 0 prefix, then a digit from 1 to 7, then four
        // two-digit groups with optional spaces, for example 01 23 45 67 89.
        String regExp = "((\\+|00)33\\s?|0)[1-7](\\s?\\d{2}){4}";
        Pattern pattern = Pattern.compile(regExp);
        if (!mEnableHtml) {
            // Web links are added only to plain text; with HTML, link spans come from
            // Html.fromHtml.
            Linkify.addLinks(mDescriptionTextView, Linkify.WEB_URLS);
        }
        Linkify.addLinks(mDescriptionTextView, pattern, "tel:");
        if (mEnableHtml) {
            mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance()); //to activate links
        }
    }

    public void setPoi(String poi) {
        this.poiName = poi;
    }

    public void setTracker(FbHelper helper) {
        this.mFbTracker = helper;
    }
}
