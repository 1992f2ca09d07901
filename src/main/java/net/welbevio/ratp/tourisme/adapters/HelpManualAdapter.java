/*
 * Shows the manual entries as list rows, each with a title, a styled description and up to three
 * pictures. fetchDataInBackground copies every manual from DatabaseManager into a new list.
 * getView either reuses the ViewHolder stored in a recycled row's tag or inflates a fresh row
 * through createViewHolder, then fills it in bindViewHolder. Pictures are looked up by drawable
 * name at bind time, so a bad name only shows up when its row is displayed.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.adapters.listener.OnDataFetchedListener;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.Manual;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class HelpManualAdapter extends AbstractHelpArrayAdapter<Manual> {

    public HelpManualAdapter(final Context context, final OnDataFetchedListener<Manual> listener) {
        super(context, R.layout.manual_item, listener);
    }

    /**
     * Wraps the database result in a new ArrayList, so the adapter works on its own list rather
     * than the one DatabaseManager returned.
     */
    @Override
    protected ArrayList<Manual> fetchDataInBackground(final DatabaseManager dbManager) {
        return new ArrayList<>(dbManager.getAllManual());
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // A recycled row carries the ViewHolder that was put in its tag below when the row was
        // first created, so no views are looked up again here.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = createViewHolder(parent);
        }

        View rowView = holder.itemView;
        // Storing the holder on the row is what lets the recycled branch above find it later;
        // setting it again on a reused row does no harm.
        rowView.setTag(holder);
        bindViewHolder(holder, position);
        return rowView;
    }

    /**
     * Inflates with attachToRoot false so the ListView adds the row itself, and finds each child
     * view once so later binds skip findViewById.
     */
    private ViewHolder createViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manual_item, parent, false);

        final ViewHolder holder = new ViewHolder(view);

        holder.mImageView1 = (ImageView) view.findViewById(R.id.imageView1);
        holder.mImageView2 = (ImageView) view.findViewById(R.id.imageView2);
        holder.mImageView3 = (ImageView) view.findViewById(R.id.imageView3);

        holder.mTitleView = (TextView) view.findViewById(R.id.textViewTitle);

        holder.mDescription = (TextView) view.findViewById(R.id.textViewDesc);

        return holder;
    }

    /**
     * Every branch below sets the visibility of all three image views, because a recycled row
     * still shows whatever the previous item left visible.
     */
    private void bindViewHolder(final ViewHolder holder, final int position) {
        final Manual manual = getItem(position);
        if (manual.getImg() != null) {
            // Image names are separated by '$'
            String imgNumbers[];
            // split takes a regex, so the dollar sign is escaped; "4$12" gives ["4", "12"], which
            // become the drawables memploi_4 and memploi_12.
            imgNumbers = manual.getImg().split("\\$");

            // Two names fill the first two slots and hide the third.
            if (imgNumbers.length == 2) {
                int resource1 = getContext()
                    .getResources()
                    .getIdentifier("memploi_" + imgNumbers[0], "drawable", getContext().getPackageName());
                holder.mImageView1.setImageResource(resource1);
                holder.mImageView1.setVisibility(View.VISIBLE);

                int resource2 = getContext()
                    .getResources()
                    .getIdentifier("memploi_" + imgNumbers[1], "drawable", getContext().getPackageName());
                holder.mImageView2.setImageResource(resource2);
                holder.mImageView2.setVisibility(View.VISIBLE);

                holder.mImageView3.setVisibility(View.GONE);

            } else if (imgNumbers.length == 3) {
                int resource1 = getContext()
                    .getResources()
                    .getIdentifier("memploi_" + imgNumbers[0], "drawable", getContext().getPackageName());
                holder.mImageView1.setImageResource(resource1);
                holder.mImageView1.setVisibility(View.VISIBLE);

                int resource2 = getContext()
                    .getResources()
                    .getIdentifier("memploi_" + imgNumbers[1], "drawable", getContext().getPackageName());
                holder.mImageView2.setImageResource(resource2);
                holder.mImageView2.setVisibility(View.VISIBLE);

                int resource3 = getContext()
                    .getResources()
                    .getIdentifier("memploi_" + imgNumbers[2], "drawable", getContext().getPackageName());
                holder.mImageView3.setImageResource(resource3);
                holder.mImageView3.setVisibility(View.VISIBLE);

            } else {
                // Any other count, including a single name, shows only the first picture; names
                // past the third are ignored here.
                int resource = getContext()
                    .getResources()
                    .getIdentifier("memploi_" + imgNumbers[0], "drawable", getContext().getPackageName());
                holder.mImageView1.setImageResource(resource);
                holder.mImageView1.setVisibility(View.VISIBLE);
                holder.mImageView2.setVisibility(View.GONE);
                holder.mImageView3.setVisibility(View.GONE);
            }

        } else {
            // With no image string the row shows text only.
            holder.mImageView1.setVisibility(View.GONE);
            holder.mImageView2.setVisibility(View.GONE);
            holder.mImageView3.setVisibility(View.GONE);
        }

        holder.mTitleView.setText(manual.getTitle(getContext()));
        // The description goes to AppUtils.setSpanBetweenTokens with token "i", an italic
        // StyleSpan and a text_color_777 colour span.
        holder.mDescription.setText(AppUtils.setSpanBetweenTokens(
            manual.getDescription(getContext()),
            "i",
            new StyleSpan(Typeface.ITALIC),
            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_color_777))));
    }

    /**
     * Its itemView field is the row that getView returns; the holder lives in that row's tag
     * rather than being managed by a RecyclerView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView1;
        ImageView mImageView2;
        ImageView mImageView3;

        TextView mTitleView;
        TextView mDescription;

        ViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
