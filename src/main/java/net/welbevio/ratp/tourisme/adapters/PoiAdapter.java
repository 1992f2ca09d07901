/*
 * Backs a drop-down list of points of interest that narrows as the user types. Rows are read from
 * subItems, which starts as the same list as allItems. The Filter builds a new list from allItems
 * on a worker thread, and publishResults swaps it into subItems before notifying, so count, item
 * and view lookups follow the latest published result. Each row shows the point's name and one
 * category icon, chosen in a fixed order.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.model.PointOfInterest;

public class PoiAdapter extends ArrayAdapter<PointOfInterest> {
	
    /**
     * Rows currently shown; replaced wholesale by each published filter result and never edited in
     * place here.
     */
    private ArrayList<PointOfInterest> subItems;
    private Context context;
    /**
     * Full list that every search runs over; the same list object the constructor receives.
     */
    private ArrayList<PointOfInterest> allItems;

    static class ViewHolder {
        TextView text;
        ImageView image;
    }

    public PoiAdapter(Context context, int textViewResourceId,
                               ArrayList<PointOfInterest> subItems) {
        super(context, textViewResourceId, subItems);
        // Both fields point to the same list, so before any filtering the shown rows are the full
        // set.
        this.subItems = subItems;
        this.allItems = subItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return subItems.size();
    }

    @Override
    public PointOfInterest getItem(int position) {
        return subItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the point's own id rather than the row position, so an id stays with the same point
        // across filtering.
        return subItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and looks up its two views only for a new row; recycled rows reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_item, parent, false);

            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.textViewPoiName);
            holder.image = convertView.findViewById(R.id.imageViewCategory);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        PointOfInterest item = subItems.get(position);
        holder.text.setText(item.getName(context));
        // First match wins: a point tagged both GARE and CULTUREL gets the station icon.
        if (item.getCategories().contains(PointOfInterest.POICategory.AEROPORT.name())) {
            holder.image.setImageResource(R.drawable.ic_poi_airport);
        } else if (item.getCategories().contains(PointOfInterest.POICategory.GARE.name())) {
            holder.image.setImageResource(R.drawable.ic_poi_station);
        } else if (item.getCategories().contains(PointOfInterest.POICategory.PARIS_VISITE.name())) {
            holder.image.setImageResource(R.drawable.ic_poi_parisvisite);
        } else if (item.getCategories().contains(PointOfInterest.POICategory.CULTUREL.name())) {
            holder.image.setImageResource(R.drawable.ic_poi_culturel);
        } else {
            // Clears the icon so a recycled row does not keep the previous point's image.
            holder.image.setImageDrawable(null);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
		return new Filter() {
		    @Override
		    protected void publishResults(CharSequence constraint,
		            FilterResults pois) {
			    // Unchecked cast; performFiltering always puts a list of points in values.
			    subItems = (ArrayList<PointOfInterest>) pois.values;
			    notifyDataSetChanged();
		    }
		
		    @Override
		    protected FilterResults performFiltering(CharSequence constraint) {
			    FilterResults oReturn = new FilterResults();
			    ArrayList<PointOfInterest> results = new ArrayList<PointOfInterest>();
			    if (constraint != null && constraint.length() != 0) {
				    // Decomposes accents and drops the non-ASCII marks before upper-casing, so
				    // typing "elysée" gives "ELYSEE" to compare against each point's normalized
				    // name.
				    String search = Normalizer.normalize(constraint, Normalizer.Form.NFD)
				            .replaceAll("[^\\p{ASCII}]", "")
				            .toUpperCase(Locale.FRENCH);
				    for (PointOfInterest item : allItems) {
					    if (checkName(item.getNormalizedName(), search)) {
						    results.add(item);
					    }
				    }
				    oReturn.values = results;
				    oReturn.count = results.size();
			    } else {
				    oReturn.values = allItems;
				    oReturn.count = allItems.size();
			    }
			    return oReturn;
		    }
		};
	}

    // Matches the whole query, or else every word of it separately
    private boolean checkName(String itemName, String query) {
        // The whole query is tried first: "TOUR EIFFEL" matches a name containing that exact
        // phrase.
        if (itemName.contains(query)) {
            return true;
        }
        // Otherwise every piece split on hyphen, space or underscore must appear somewhere in the
        // name, in any order, so "EIFFEL TOUR" also matches. Doubled separators give empty pieces,
        // which contains always accepts.
        for (String splitPart : query.split("[- _]")) {
            if (!itemName.contains(splitPart)) {
                return false;
            }
        }
        return true;
    }


}
