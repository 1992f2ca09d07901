package net.welbevio.ratp.tourisme;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.model.WalkItinerary;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;

/**
 * Walking route between a station and a place (or between two stations), stored in the database:
 * its title, a picture of the route and the walking instructions in two parts.
 * The WalkItinerary comes in the arguments under EXTRA_WALK_ITINERARY. A missing itinerary (an
 * unknown id gives null) leaves the screen empty.
 */
public class WalkItineraryFragment extends VPMFragment {

    public static final String EXTRA_WALK_ITINERARY = "net.welbevio.ratp.tourisme.EXTRA_WALK_ITINERARY";

    private WalkItinerary mWalkItinerary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_walk_itinerary, container, false);

        if (getArguments() != null) {
            mWalkItinerary = getArguments().getParcelable(EXTRA_WALK_ITINERARY);
        }

        TextView textViewTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
        ImageView imageViewWalk = (ImageView) rootView.findViewById(R.id.imageViewWalkItinerary);
        TextView textViewDescription1 = (TextView) rootView.findViewById(R.id.textViewDescription1);
        TextView textViewDescription2 = (TextView) rootView.findViewById(R.id.textViewDescription2);

        if (mWalkItinerary == null) {
            textViewTitle.setVisibility(View.GONE);
            imageViewWalk.setVisibility(View.GONE);
            textViewDescription1.setVisibility(View.GONE);
            textViewDescription2.setVisibility(View.GONE);
            return rootView;
        }

        // The long title is the one meant for this screen; the short one (the transfer row text)
        // stands in when there is none.
        String title = mWalkItinerary.getLongTitle(getActivity());
        if (title == null) {
            title = mWalkItinerary.getShortTitle(getActivity());
        }
        setFormattedText(textViewTitle, title);

        // img is a drawable name. No name, or a name with no drawable, hides the picture.
        int imageId = 0;
        if (!TextUtils.isEmpty(mWalkItinerary.getImg())) {
            imageId = getResources().getIdentifier(mWalkItinerary.getImg(), "drawable", getActivity().getPackageName());
        }
        if (imageId != 0) {
            imageViewWalk.setImageResource(imageId);
            imageViewWalk.setVisibility(View.VISIBLE);
        } else {
            imageViewWalk.setVisibility(View.GONE);
        }

        setFormattedText(textViewDescription1, mWalkItinerary.getDescription1(getActivity()));
        setFormattedText(textViewDescription2, mWalkItinerary.getDescription2(getActivity()));

        return rootView;
    }

    /**
     * Shows the text the way the station screen shows the transfer titles: HTML with its raw
     * newlines kept, and each "[link]" marker drawn as the blue link glyph of RATP_tourisme.ttf.
     * A null text hides the view.
     */
    private void setFormattedText(TextView textView, String text) {
        if (text == null) {
            textView.setVisibility(View.GONE);
            return;
        }

        Typeface linkTypeface = Typeface.createFromAsset(getActivity().getAssets(), "RATP_tourisme.ttf");
        Spanned spanned = Html.fromHtml(text.replaceAll("\n", "<br>"));
        // TextUtils.replace swaps only the first copy of a marker, hence the loop.
        CharSequence charSequence = spanned;
        while (TextUtils.indexOf(charSequence, "[link]") >= 0) {
            charSequence = TextUtils.replace(charSequence, new String[]{"[link]"}, new CharSequence[]{"<link>0</link>"});
        }
        textView.setText(AppUtils.setSpanBetweenTokens(charSequence, "link", new CustomTypefaceSpan("sans-serif", linkTypeface),
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue))));
        textView.setVisibility(View.VISIBLE);
    }
}
