/*
 * Shows safety advice rows, each a sentence with an optional picture, and turns phone numbers in
 * the sentence into tappable links. Data is a copy of the database's security list. getView reuses
 * the ViewHolder from a recycled row's tag or inflates security_item, and bindViewHolder then
 * fills it.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.adapters.listener.OnDataFetchedListener;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.Security;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class HelpSecurityAdapter extends AbstractHelpArrayAdapter<Security> {

    public HelpSecurityAdapter(final Context context, final OnDataFetchedListener<Security> listener) {
        super(context, R.layout.security_item, listener);
    }

    @Override
    protected ArrayList<Security> fetchDataInBackground(final DatabaseManager dbManager) {
        // Copies the list so the adapter holds its own ArrayList.
        return new ArrayList<>(dbManager.getAllSecurity());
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
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item, parent, false);

        final ViewHolder holder = new ViewHolder(view);

        holder.mTextSentenceView = (TextView) view.findViewById(R.id.textViewSentence);
        holder.mImageTicketView = (ImageView) view.findViewById(R.id.imageViewTicket);

        return holder;
    }

    private void bindViewHolder(final ViewHolder holder, final int position) {
        final Security security = getItem(position);
        // The image string is used directly as the drawable name, with no prefix or rewriting.
        if (security.getImg() != null) {
            int resource = getContext()
                .getResources()
                .getIdentifier(security.getImg(), "drawable", getContext().getPackageName());
            holder.mImageTicketView.setImageResource(resource);
            holder.mImageTicketView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the picture's space entirely, unlike INVISIBLE.
            holder.mImageTicketView.setVisibility(View.GONE);
        }

        String description = security.getDescription(getContext());
        // Passes token "h" with a bold StyleSpan and a blue colour span to
        // AppUtils.setSpanBetweenTokens.
        holder.mTextSentenceView.setText(AppUtils.setSpanBetweenTokens(description,
            "h",
            new StyleSpan(Typeface.BOLD),
            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue))));

        // Linkify must run after setText because it adds link spans to the text already in the
        // view. Locale.FRANCE equals only fr_FR and Locale.FRENCH only plain fr, so fr_CA or fr_BE
        // take the else branch.
        if (Locale.getDefault().equals(Locale.FRANCE) || Locale.getDefault().equals(Locale.FRENCH)) {
            // Only the literal text "32 46" becomes a link, and "tel:" is prefixed to the matched
            // text to form its URI.
            Pattern pattern = Pattern.compile("32 46");
            Linkify.addLinks(holder.mTextSentenceView, pattern, "tel:");
        } else {
            // Other locales rely on Linkify's built-in phone number detection instead.
            Linkify.addLinks(holder.mTextSentenceView, Linkify.PHONE_NUMBERS);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextSentenceView;
        ImageView mImageTicketView;

        ViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
