/*
 * Feeds a sectioned, filterable list of points of interest to a ListView through AmazingAdapter,
 * with one alphabetical section per initial letter. The constructor sets a number of header rows
 * that come before the points, and every conversion between positions and sections adds or
 * subtracts that offset. Filtering searches the full list, mPois. Rows, counts and sections read
 * the shown list, pois, so initSections must run again whenever pois changes to keep the section
 * maps in step. Each data change also reattaches the adapter to its ListView before notifying.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.amazing_list_view.AmazingAdapter;
import net.welbevio.ratp.tourisme.model.PoiPartner;
import net.welbevio.ratp.tourisme.model.PointOfInterest;

public class PoiListAdapter extends AmazingAdapter implements Filterable {

	private final Context mContext;
	private final ListView mListViewPoi;
	/**
	 * Full list that searches run over; replaced only by setDataAndNotify.
	 */
	private List<PointOfInterest> mPois;
	/**
	 * List currently displayed; this initial empty list is replaced in the constructor.
	 */
	private List<PointOfInterest> pois = new ArrayList<PointOfInterest>();
	/**
	 * Maps each letter to the first point found with that initial, sorted by letter because it is
	 * a TreeMap.
	 */
	private Map<String, PointOfInterest> sections;
	/**
	 * Maps each section index to its letter, in the same sorted order as sections.
	 */
	private Map<Integer, String> sectionKeys;
	/**
	 * Number of leading positions taken by header rows before the first point.
	 */
	private int lastSearchSize;

	class AmazingViewViewHolder {
		TextView mTvName;
		ImageView mIvCategory;
	}

	public PoiListAdapter(Context context, ListView lvPois, boolean giveMePadding, List<PointOfInterest> mPois, List<PointOfInterest> lastSearch) {
		mContext = context;
		mListViewPoi = lvPois;
		this.mPois = mPois;
		this.pois = mPois;

		// With padding, the offset is the last-search count plus two, or three when there is no
		// last search; for example, 4 recent searches give 6. Without padding it is 0.
		int padding = giveMePadding ? (lastSearch == null ? 1 : lastSearch.size()) + 2 : 0;
		this.lastSearchSize = padding;
		// Tells the base adapter how many header rows to reserve ahead of the points.
		super.setHeaderItemCount(lastSearchSize);
		initSections();
	}


	private void initSections() {
		sections = new TreeMap<String, PointOfInterest>();

		for (PointOfInterest item : pois) {
			// NFD splits an accented capital such as É into E plus a combining mark, so
			// substring(0, 1) keeps E. A first character with no ASCII base becomes empty and gets
			// no section.
			String firstLetter = Normalizer.normalize(item.getName(mContext), Normalizer.Form.NFD).substring(0, 1).replaceAll("[^\\p{ASCII}]", "").toUpperCase(Locale.FRENCH);
			// Only the first point met for each letter is stored, so getPositionForSection jumps
			// to that point's index in pois.
			if (!sections.containsKey(firstLetter) && !firstLetter.isEmpty()) {
				sections.put(firstLetter, item);
			}
		}
		sectionKeys = new LinkedHashMap<Integer, String>();
		int i = 0;
		// Numbering follows the TreeMap's sorted keys: letters A, C and E become sections 0, 1 and
		// 2.
		for (String key : sections.keySet()) {
			sectionKeys.put(i, key);
			i++;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Reassigns this adapter to the ListView before notifying, so every data change goes
		// through setAdapter.
		this.mListViewPoi.setAdapter(this);
		super.notifyDataSetChanged();
	}

	public void setDataAndNotify(List<PointOfInterest> pois) {
		// Updates both the full and the shown list, so a later empty filter returns this new data.
		this.pois = this.mPois = pois;
		initSections();
		notifyDataSetChanged();
	}

	@Override
	protected void onNextPageRequested(int page) {
	}

	@Override
	public int getCount() {
		return pois.size();
	}

	@Override
	public PointOfInterest getItem(int position) {
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they do not follow a point across filtering.
		return position;
	}

	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
		// The position is shifted by the header count before the lookup, because
		// getSectionForPosition counts the header rows.
		if (displaySectionHeader) {
			view.findViewById(R.id.textViewHeader).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.textViewHeader)).setText(sectionKeys.get(getSectionForPosition(position + lastSearchSize)));
		} else {
			view.findViewById(R.id.textViewHeader).setVisibility(View.GONE);
		}
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {

		// A fresh holder is built on every call, but it is replaced below by the one stored in the
		// view's tag.
		AmazingViewViewHolder viewHolder = new AmazingViewViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_list_item, parent, false);
			viewHolder.mTvName = convertView.findViewById(R.id.textViewPoiName);
			viewHolder.mIvCategory = convertView.findViewById(R.id.imageViewCategory);
			convertView.setTag(viewHolder);
		}

		viewHolder = (AmazingViewViewHolder) convertView.getTag();
		String nomPoi;
		PointOfInterest pointOfInterest = getItem(position);
		nomPoi = pointOfInterest.getName(parent.getContext());

		viewHolder.mTvName.setText(nomPoi);

		List<String> categories = pointOfInterest.getCategories();
		if (categories.contains(PointOfInterest.POICategory.AEROPORT.name())) {
			viewHolder.mIvCategory.setImageResource(R.drawable.ic_poi_airport);
		} else if (categories.contains(PointOfInterest.POICategory.GARE.name())) {
			viewHolder.mIvCategory.setImageResource(R.drawable.ic_poi_station);
		} else if (categories.contains(PointOfInterest.POICategory.PARIS_VISITE.name())) {
			viewHolder.mIvCategory.setImageResource(R.drawable.ic_poi_parisvisite);
		} else if (categories.contains(PointOfInterest.POICategory.CULTUREL.name())) {
			viewHolder.mIvCategory.setImageResource(R.drawable.ic_poi_culturel);
		} else if (categories.contains(PointOfInterest.POICategory.PARTENAIRE.name()) && pointOfInterest instanceof PoiPartner) {
			File logoFile = new File(((PoiPartner) pointOfInterest).getPartner().getLogo());
			if (logoFile.exists()) {
				viewHolder.mIvCategory.setImageURI(Uri.fromFile(logoFile));
			} else {
				viewHolder.mIvCategory.setImageDrawable(null);
			}
		} else {
			// Clearing matters for recycled rows, which would otherwise keep the last icon.
			viewHolder.mIvCategory.setImageDrawable(null);
		}
		return convertView;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView textView = (TextView) header;
		// The position is passed as given, without the header shift applied in bindSectionHeader.
		textView.setText(sectionKeys.get(getSectionForPosition(position)));
	}

	@Override
	public int getPositionForSection(int section) {
		// Section indexes outside 0 to sections.size() - 1 map to position 0.
		if (section < 0)
			return 0;
		if (section >= sections.size())
			return 0;
		// Adds the header offset: with 6 header rows, a section whose first point sits at index 10
		// of pois starts at position 16.
		return pois.indexOf(sections.get(sectionKeys.get(section))) + lastSearchSize;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions within the header rows belong to section 0.
		if (position < lastSearchSize || (position - lastSearchSize) > getCount()) {
			return 0;
		}
		for (Integer section : sectionKeys.keySet()) {
			// Recomputes the point's initial the same way initSections does, then returns the
			// index of the matching letter. An initial with no section gives 0.
			String firstLetter = Normalizer.normalize(getItem(position - lastSearchSize).getName(mContext), Normalizer.Form.NFD).substring(0, 1).replaceAll("[^\\p{ASCII}]", "").toUpperCase(Locale.FRENCH);
			if (!firstLetter.isEmpty() && sectionKeys.get(section).equals(firstLetter)) {
				return section;
			}
		}
		return 0;
	}

	@Override
	public String[] getSections() {
		return sectionKeys.values().toArray(new String[sectionKeys.size()]);
	}

	/*
	 * Filter
	 */

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults pois) {
				// Rebuilding the sections here keeps the letter index in step with the filtered
				// list.
				PoiListAdapter.this.pois = (List<PointOfInterest>) pois.values;
				PoiListAdapter.this.initSections();
				PoiListAdapter.this.notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults oReturn = new FilterResults();
				ArrayList<PointOfInterest> results = new ArrayList<PointOfInterest>();
				if (constraint != null && constraint.length() != 0) {
					String search = Normalizer.normalize(constraint, Normalizer.Form.NFD)
							.replaceAll("[^\\p{ASCII}]", "")
							.toUpperCase(Locale.FRENCH);
					for (PointOfInterest item : mPois) {
						// Plain substring match on the whole query, without the per-word matching
						// PoiAdapter uses.
						if (item.getNormalizedName().contains(search)) {
							results.add(item);
						}
					}
					oReturn.values = results;
					oReturn.count = results.size();
				} else {
					// A null or empty query shows the full list again.
					oReturn.values = mPois;
					oReturn.count = mPois.size();
				}
				return oReturn;
			}
		};
	}

}
