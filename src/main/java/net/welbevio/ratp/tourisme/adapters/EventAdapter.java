/*
 * List adapter for event items. Each row shows a trimmed title, an HTML-rendered description, a
 * two-colour note built from a label and a value, a small icon and a larger image; both pictures
 * are loaded from files under the images path given at construction. Rows reuse a holder kept in
 * the view tag and are not clickable, since isEnabled returns false.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.model.Event;
import net.welbevio.ratp.tourisme.widget.ScaleImageView;

public class EventAdapter extends ArrayAdapter<Event> {

    /**
     * Prefix joined directly to file names with no separator added, so the value needs a trailing
     * separator when it names a folder.
     */
    private String imagesNewsPath;

    class ViewHolder {
        final View mItemView;

        TextView mTitle;
        TextView mDescription;
        TextView mNote;
        ImageView mIcon;
        ScaleImageView mImage;

        ViewHolder(View mItemView) {
            this.mItemView = mItemView;
        }

    }

    public EventAdapter(Context context, List<Event> events, String imagesNewsPath) {
        super(context, R.layout.event_item, events);
        this.imagesNewsPath = imagesNewsPath;
    }

    /**
     * Looks up every child view once and stores the holder in the tag, so getView can reuse it for
     * recycled rows.
     */
    private ViewHolder createViewHolder(@NonNull final ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item,
                parent, false);

        ViewHolder viewHolder = new ViewHolder(rootView);
        viewHolder.mTitle = (TextView) rootView.findViewById(R.id.title);
        viewHolder.mDescription = (TextView) rootView.findViewById(R.id.description);
        viewHolder.mNote = (TextView) rootView.findViewById(R.id.note);
        viewHolder.mIcon = (ImageView) rootView.findViewById(R.id.icon);
        viewHolder.mImage = (ScaleImageView) rootView.findViewById(R.id.image);

        rootView.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null)
            viewHolder = createViewHolder(parent);
        else
            viewHolder = (ViewHolder) convertView.getTag();
        
        // A null event is tolerated: icon and image stay null, and every text field is cleared.
        Event event = getItem(position);
        String icon = event != null ? event.getIcon() : null;
        String image = event != null ? event.getImage() : null;

        // A name that ends in neither .png nor .jpg gets ".png" appended, e.g. "metro" becomes
        // "metro.png" while "map.jpg" stays as it is; a null name stays null.
        if (icon != null && !icon.endsWith(".png") && !icon.endsWith(".jpg")) {
            icon += ".png";
        }

        if (image != null && !image.endsWith(".png") && !image.endsWith(".jpg")) {
            image += ".png";
        }

        // Each text field is set when both its value and its view are present, and cleared otherwise.
        if (event != null && event.getTitle() != null && viewHolder.mTitle != null)
            viewHolder.mTitle.setText(event.getTitle().trim());
        else if (viewHolder.mTitle != null)
            viewHolder.mTitle.setText(null);

        // The description is trimmed and then parsed as HTML, so markup in the event text is
        // rendered.
        if (event != null && event.getDescription() != null && viewHolder.mDescription != null)
            viewHolder.mDescription.setText(Html.fromHtml(event.getDescription().trim()));
        else if (viewHolder.mDescription != null)
            viewHolder.mDescription.setText(null);

        // The note needs both a label and a value: the label is orange, the value grey, and a
        // space separates them inside the HTML passed to Html.fromHtml.
        if (event != null && event.getNoteLabel() != null && event.getNote() != null && viewHolder.mNote != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<font color=\"#e55023\">");
            stringBuilder.append(event.getNoteLabel());
            stringBuilder.append(" ");
            stringBuilder.append("</font>");

            stringBuilder.append("<font color=\"#777777\">");
            stringBuilder.append(event.getNote());
            stringBuilder.append("</font>");

            viewHolder.mNote.setText(Html.fromHtml(stringBuilder.toString()));
        } else if (viewHolder.mNote != null) {
            viewHolder.mNote.setText(null);
        }

        try {
            // Any exception while the icon is set hides the icon view.
            viewHolder.mIcon.setImageURI(Uri.parse(imagesNewsPath + icon));
        } catch (Exception e) {
            viewHolder.mIcon.setVisibility(View.GONE);
        }

        try {
            // decodeFile returns null for a missing or undecodable file. In that case the image
            // view is hidden.
            Bitmap bitmap = BitmapFactory.decodeFile(imagesNewsPath + image);
            if (bitmap != null) {
                viewHolder.mImage.setImageBitmap(bitmap);
            }
            viewHolder.mImage.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            viewHolder.mImage.setVisibility(View.GONE);
        }

        // Returns the holder's root view, which is convertView itself when a row is reused.
        return viewHolder.mItemView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
