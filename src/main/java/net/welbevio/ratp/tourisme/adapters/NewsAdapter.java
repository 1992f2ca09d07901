/*
 * Shows News items in a list, each row with a trimmed title, a trimmed description and an icon
 * loaded from a file path. Rows are never selectable because isEnabled always returns false.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.model.News;

public class NewsAdapter extends ArrayAdapter<News> {

    private String imagesNewsPath;
    private LayoutInflater inflater = LayoutInflater.from(getContext());

    public NewsAdapter(Context context, List<News> objects, String imagesNewsPath) {
        super(context, R.layout.news_item, objects);
        this.imagesNewsPath = imagesNewsPath;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        // Reuses the recycled row when one is given and otherwise inflates news_item.
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.news_item,null);
        } else {
            itemView = convertView;
        }
        News n = getItem(position);
        // An icon name ending in neither .png nor .jpg gets .png appended.
        final String iconName = (n.getIcon() != null && !n.getIcon().endsWith(".png") && !n.getIcon().endsWith(".jpg"))
                ? n.getIcon() + ".png"
                : n.getIcon();

        if (n.getTitle() != null) {
            ((TextView) itemView.findViewById(R.id.title)).setText(n.getTitle().trim());
        }
        if (n.getDescription() != null) {
            ((TextView) itemView.findViewById(R.id.description)).setText(n.getDescription().trim());
        }
        // The URI is imagesNewsPath and the icon name joined directly, so the path must end with
        // its separator. A load failure is logged and the row is still returned.
        try {
            ((ImageView) itemView.findViewById(R.id.icon)).setImageURI(Uri.parse(imagesNewsPath + iconName));
        } catch (Exception e) {
            Log.e("NewsAdapter", "Unable to load news image : " + e.getMessage(), e);
        }

        return itemView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
