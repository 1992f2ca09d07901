/*
 * Shows phrase rows, each with a sentence rendered from HTML and its French translation as plain
 * text. Sentences are fetched for the device's default locale and copied into a list the adapter
 * holds. getView reuses the ViewHolder kept in a recycled row's tag or inflates
 * help_sentence_item, and bindViewHolder then sets both texts.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.adapters.listener.OnDataFetchedListener;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.Sentence;

public class HelpUsefulSentenceAdapter extends AbstractHelpArrayAdapter<Sentence> {

    public HelpUsefulSentenceAdapter(final Context context, final OnDataFetchedListener<Sentence> listener) {
        super(context, R.layout.help_sentence_item, listener);
    }

    @Override
    protected ArrayList<Sentence> fetchDataInBackground(final DatabaseManager dbManager) {
        // Locale.getDefault() is read when the fetch runs, so a change of device language changes
        // the list only on the next fetch.
        return new ArrayList<>(dbManager.getAllSentences(Locale.getDefault()));
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // Reuse depends on the holder tag set below when the row was first created.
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
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_sentence_item, parent, false);

        final ViewHolder holder = new ViewHolder(view);

        holder.mTextSentenceView = (TextView) view.findViewById(R.id.textViewSentence);
        holder.mTextSentenceFrenchView = (TextView) view.findViewById(R.id.textViewSentenceFr);

        return holder;
    }

    private void bindViewHolder(final ViewHolder holder, final int position) {
        final Sentence sentence = getItem(position);
        // Only the sentence goes through Html.fromHtml, so its markup is rendered, while the
        // translation is set as it stands.
        holder.mTextSentenceView.setText(Html.fromHtml(sentence.getSentence()));
        holder.mTextSentenceFrenchView.setText(sentence.getFrenchTranslation());
    }

    /**
     * Kept in the row's tag so a recycled row can be rebound without looking up its two text views
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextSentenceView;
        TextView mTextSentenceFrenchView;

        ViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
