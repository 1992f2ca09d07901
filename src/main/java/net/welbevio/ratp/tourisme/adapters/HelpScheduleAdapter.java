/*
 * Shows schedule rows, each with a title, an optional line icon and an HTML description in which a
 * link marker is restyled. Rows come from the database copy made in fetchDataInBackground. They
 * are recycled through the ViewHolder kept in each row's tag and filled by bindViewHolder.
 * isEnabled returns false, so no row is selectable.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import net.welbevio.ratp.tourisme.model.Schedule;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;

public class HelpScheduleAdapter extends AbstractHelpArrayAdapter<Schedule> {

    public HelpScheduleAdapter(final Context context, final OnDataFetchedListener<Schedule> listener) {
        super(context, R.layout.schedule_item, listener);
    }

    @Override
    protected ArrayList<Schedule> fetchDataInBackground(final DatabaseManager dbManager) {
        // Copies the schedule list into a new ArrayList held by the adapter.
        return new ArrayList<>(mDbManager.getAllSchedule());
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // Reuse depends on the tag set below when the row was first created.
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

    /**
     * Returning false for every position stops the list from treating any row as clickable or
     * highlighting it.
     */
    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    private ViewHolder createViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_item, parent, false);

        final ViewHolder holder = new ViewHolder(view);

        holder.mTitle = (TextView) view.findViewById(R.id.textViewTitle);
        holder.mDescription = (TextView) view.findViewById(R.id.textViewDesc);
        holder.mImage = (ImageView) view.findViewById(R.id.imageViewTicket);

        return holder;
    }

    private void bindViewHolder(final ViewHolder holder, final int position) {
        final Schedule schedule = getItem(position);
        if (schedule.getImg() != null) {
            // replace swaps every "ico" for "ic", so "ico_orlybus_text" becomes "ic_orlybus_text",
            // which the switch then turns into ic_orlybus.
            String imgResourceName = schedule.getImg().replace("ico", "ic");
            // Three names map to drawables with a different name; any other name is used as it
            // stands.
            switch (imgResourceName) {
                case "ic_orlyval_text":
                    imgResourceName = "ic_metro_orv";
                    break;
                case "ic_orlybus_text":
                    imgResourceName = "ic_orlybus";
                    break;
                case "ic_roissybus_text":
                    imgResourceName = "ic_roissybus";
                    break;
            }
            int resource = getContext()
                .getResources()
                .getIdentifier(imgResourceName, "drawable", getContext().getPackageName());
            holder.mImage.setImageResource(resource);
            holder.mImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not
            // a row has an icon.
            holder.mImage.setVisibility(View.INVISIBLE);
        }

        holder.mTitle.setText(schedule.getTitle());

        // Newlines become <br> first because Html.fromHtml treats a bare newline as whitespace and
        // would merge the lines.
        CharSequence description = Html.fromHtml(schedule.getDescription(getContext()).replaceAll("\n", "<br>"));
        // The marker is swapped after parsing, so "<link>0</link>" stays literal text that
        // setSpanBetweenTokens can find with token "link"; if it were swapped before parsing,
        // fromHtml would read it as markup.
        description = TextUtils.replace(description, new String[]{"[link]"}, new CharSequence[]{"<link>0</link>"});
        // The font is loaded from assets on every bind and handed to CustomTypefaceSpan, paired
        // with a blue colour span.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "RATP_tourisme.ttf");
        holder.mDescription.setText(AppUtils.setSpanBetweenTokens(description,
            "link",
            new CustomTypefaceSpan("sans-serif", typeface),
            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue))));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        TextView mDescription;
        ImageView mImage;

        ViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
