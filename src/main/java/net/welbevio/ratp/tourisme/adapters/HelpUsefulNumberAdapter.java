/*
 * Shows useful-number rows: a title, an optional picture, and a description cut into plain text
 * pieces and call buttons. bindViewHolder splits the description on [number=N] tokens and builds
 * one TextView per piece inside the row's LinearLayout. For each token it looks the number up
 * through DatabaseManager.getInstance, styles it with span tokens, and wires a click that reports
 * the PhoneNumber to the listener given at construction. The pieces are rebuilt on every bind;
 * only the title, picture and container come from the recycled ViewHolder.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.adapters.listener.OnDataFetchedListener;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.PhoneNumber;
import net.welbevio.ratp.tourisme.model.UsefulNumber;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class HelpUsefulNumberAdapter extends AbstractHelpArrayAdapter<UsefulNumber> {

    /**
     * Set once in the constructor and may be null, in which case number taps do nothing.
     */
    private OnPhoneNumberClickListener mOnPhoneNumberClickListener;

    /**
     * Receives the PhoneNumber behind a tapped number button, so the host screen decides what a
     * tap does.
     */
    public interface OnPhoneNumberClickListener {

        void onPhoneNumberClick(final PhoneNumber phoneNumber);
    }

    public HelpUsefulNumberAdapter(final Context context,
                                   final OnPhoneNumberClickListener onPhoneNumberClickListener,
                                   final OnDataFetchedListener<UsefulNumber> listener) {
        super(context, R.layout.help_useful_number_item, listener);
        mOnPhoneNumberClickListener = onPhoneNumberClickListener;
    }

    @Override
    protected ArrayList<UsefulNumber> fetchDataInBackground(final DatabaseManager dbManager) {
        // Copies the list so the adapter holds its own ArrayList.
        return new ArrayList<>(dbManager.getAllUsefulNumbers());
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = createViewHolder(parent);
        }

        View rowView = holder.itemView;
        rowView.setTag(holder);
        bindViewHolder(holder, position);
        return rowView;
    }

    private ViewHolder createViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_useful_number_item, parent, false);

        final ViewHolder holder = new ViewHolder(view);

        holder.mTextTitleView = (TextView) view.findViewById(R.id.textViewTitle);
        holder.mImageTicketView = (ImageView) view.findViewById(R.id.imageViewTicket);
        holder.mLinearLayoutNumber = (LinearLayout) view.findViewById(R.id.linearLayoutNumbers);

        return holder;
    }

    private void bindViewHolder(final ViewHolder holder, final int position) {
        final UsefulNumber usefulNumber = getItem(position);
        if (usefulNumber.getImg() != null) {
            int resource = getContext()
                .getResources()
                .getIdentifier(usefulNumber.getImg(), "drawable", getContext().getPackageName());
            holder.mImageTicketView.setImageResource(resource);
            holder.mImageTicketView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the picture's space so titles stay aligned.
            holder.mImageTicketView.setVisibility(View.INVISIBLE);
        }

        holder.mTextTitleView.setText(usefulNumber.getTitle(getContext()));

        // A recycled row still holds the previous item's pieces, so they are removed before new
        // ones are added.
        holder.mLinearLayoutNumber.removeAllViews();
        // Loaded from assets on every bind and shared by all pieces of this row.
        final Typeface regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "ParisineOffice-Regular.ttf");

        // The split below cuts before each token (not at position 0) with a lookahead and after it
        // with a lookbehind, so "Call [number=3] now" gives "Call ", "[number=3]" and " now" with
        // the token kept whole. A token with three or more digits is not split out and stays
        // inside plain text.
        final String useFullNumberString = usefulNumber.getDescription(getContext());
        // Split the description into plain text parts and [number=N] tokens
        final String[] splitText = useFullNumberString.split("(?=(?!^)\\[number=\\d{1,2}\\])|(?<=\\[number=\\d{1,2}\\])");
        // Each piece gets a new full-width TextView with the regular font, 14sp text and
        // text_color_444; number pieces change gravity and colour below.
        for (final String text : splitText) {
            final TextView numberOrTextView = new TextView(getContext());
            numberOrTextView.setTypeface(regularTypeface);
            numberOrTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_444));
            numberOrTextView.setTextSize(14);
            final LinearLayout.LayoutParams numberLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // matches needs the whole piece to be a token, so text around a token never enters
            // this branch.
            if (text.matches("\\[number=\\d+\\]")) {
                final Pattern numberPattern = Pattern.compile("\\d+");
                final Matcher m = numberPattern.matcher(text);
                if (m.find()) {
                    numberOrTextView.setGravity(Gravity.CENTER);
                    numberOrTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_777));
                    // "[number=12]" yields 12, which is the key passed to getPhoneNumber.
                    final int number = Integer.valueOf(m.group());
                    final PhoneNumber phoneNumber = DatabaseManager.getInstance(getContext()).getPhoneNumber(number);
                    // The number is wrapped in <h> tags so that setSpanBetweenTokens can style it
                    // with token "h" below.
                    String phoneNumberFormatted = "<h>" + phoneNumber.getNumber() + "</h>";
                    // International numbers get a blue button, with the number_international label
                    // wrapped in <w> on the first line and the number on the second.
                    if (phoneNumber.isInternational()) {
                        numberOrTextView.setBackgroundResource(R.drawable.call_blue_button);
                        phoneNumberFormatted = "<w>" + getContext().getString(R.string.number_international) + "</w>";
                        phoneNumberFormatted = phoneNumberFormatted.concat("\n" + "<h>" + phoneNumber.getNumber() + "</h>");
                    } else {
                        numberOrTextView.setBackgroundResource(R.drawable.call_grey_button);
                    }

                    // A non-null price is appended on its own line, below the number.
                    if (phoneNumber.getPrice(getContext()) != null) {
                        phoneNumberFormatted = phoneNumberFormatted.concat("\n" + phoneNumber.getPrice(getContext()));
                    }
                    final CharSequence formatedString;
                    // Only the colour differs between the two cases: blue for international
                    // numbers, service_client_number otherwise. Both add bold and an
                    // AbsoluteSizeSpan of 18 whose second argument true means dip units.
                    if (phoneNumber.isInternational()) {
                        formatedString = AppUtils.setSpanBetweenTokens(phoneNumberFormatted,
                            "h",
                            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)),
                            new StyleSpan(Typeface.BOLD),
                            new AbsoluteSizeSpan(18, true));
                    } else {
                        formatedString = AppUtils.setSpanBetweenTokens(phoneNumberFormatted,
                            "h",
                            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.service_client_number)),
                            new StyleSpan(Typeface.BOLD),
                            new AbsoluteSizeSpan(18, true));
                    }
                    // The "w" pass runs on the already spanned text so the label turns white on
                    // the blue button; domestic numbers have no <w> part.
                    final CharSequence formatedString1 =
                        AppUtils.setSpanBetweenTokens(formatedString, "w", new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.white)));
                    numberOrTextView.setText(formatedString1);
                    // setMargins takes pixels, so the inset is 60px on each side whatever the
                    // screen density.
                    numberLayoutParam.setMargins(60, 0, 60, 0);
                    // The listener captures this row's phoneNumber and reads the callback field
                    // when the tap happens, not when the row is bound.
                    final View.OnClickListener phoneClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (mOnPhoneNumberClickListener != null) {
                                mOnPhoneNumberClickListener.onPhoneNumberClick(phoneNumber);
                            }
                        }
                    };
                    numberOrTextView.setOnClickListener(phoneClickListener);
                }
            } else {
                numberOrTextView.setText(text);
            }

            // Pieces are added in description order, so text and buttons appear in the order they
            // are written.
            holder.mLinearLayoutNumber.addView(numberOrTextView, numberLayoutParam);
        }

    }

    /**
     * Kept in the row's tag; it holds only the fixed views, since the pieces inside
     * mLinearLayoutNumber are recreated on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextTitleView;
        ImageView mImageTicketView;
        LinearLayout mLinearLayoutNumber;

        ViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
