/*
 * Shows tickets in a RecyclerView as one flat list in which category titles, section titles and
 * ticket rows are interleaved, told apart by each model's type. fetchData reads all tickets from
 * the database on a background thread and turns them into that flat list in database order. Back
 * on the main thread it swaps the list in and tells the OnDataFetchedListener whether anything was
 * found. init performs the same swap synchronously with a prebuilt list. Ticket rows carry styled
 * names and HTML descriptions with prices filled in from the database, and they report clicks
 * through OnTicketClickListener.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.adapters.models.BaseTicketModel;
import net.welbevio.ratp.tourisme.adapters.models.TicketModel;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.Ticket;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;

public class TicketRecyclerAdapter extends RecyclerView.Adapter<TicketRecyclerAdapter.BaseViewHolder> {

    /**
     * These view types are also the type values stored in each model, so getItemViewType reads
     * them straight from the data.
     */
    public static final int SECTION_VIEW_TYPE = 1;
    public static final int ITEM_VIEW_TYPE = 2;
    public static final int CATEGORY_VIEW_TYPE = 0;

    private final Context mContext;

    /**
     * Flat list of rows in display order; replaced wholesale by init or by a non-empty fetch.
     */
    private ArrayList<BaseTicketModel> mDataSet;
    private OnDataFetchedListener mListener;
	private OnTicketClickListener mTicketClickListener;


    public TicketRecyclerAdapter(Context context, OnDataFetchedListener listener, OnTicketClickListener mTicketClickListener) {
        mContext = context;
        mListener = listener;
		this.mTicketClickListener = mTicketClickListener;
        mDataSet = new ArrayList<>();
    }

    /**
     * Sets the data on the calling thread and reports to the listener. Null or empty input reports
     * no data but still replaces the current list, unlike fetchData, which keeps the old list.
     */
    public void init(ArrayList<BaseTicketModel> dataSet) {
        mDataSet = dataSet;
        notifyDataSetChanged();
        if (mListener != null) {
            if (dataSet != null && dataSet.size() > 0) {
                mListener.onDataFetched(dataSet);
            } else {
                mListener.onNoDataFetched();
            }
        }
    }

    public void fetchData() {
        new AsyncTask<Void, Void, ArrayList<BaseTicketModel>>() {

            // Loaded in onPreExecute on the main thread, then read while models are built in the
            // background.
            private int mBlue;
            private Typeface mTypeface;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mBlue = ContextCompat.getColor(mContext, R.color.blue);
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "RATP_tourisme.ttf");
            }

            @Override
            protected ArrayList<BaseTicketModel> doInBackground(Void... params) {
                // Runs off the main thread, so the database read and all model building, price
                // lookups included, happen there.
                List<Ticket> tickets = DatabaseManager.getInstance(mContext).getAllTickets();
                if (tickets != null && tickets.size() != 0) {
                    return processData(tickets);
                }
                // Null reaches onPostExecute, which reports no data.
                return null;
            }

            private ArrayList<BaseTicketModel> processData(List<Ticket> tickets) {
                if (tickets != null) {
                    ArrayList<BaseTicketModel> dataSet = new ArrayList<>();
                    String lastCategory = null;
                    String lastSection = null;
                    for (Ticket ticket : tickets) {
                        String category = ticket.getCategory(mContext);
                        String section = ticket.getSection(mContext);
                        // A header row is added only when the value differs from the previous
                        // ticket's. Tickets must therefore arrive grouped: categories A, B, A give
                        // three category headers. A null value adds no header and keeps the
                        // earlier one. A new category clears the last section, so its first
                        // section always gets a header.
                        if (category != null && !category.equals(lastCategory)) {
                            lastCategory = category;
                            lastSection = null;
                            dataSet.add(createTicketCategoryModel(ticket));
                        }
                        if (section != null && !section.equals(lastSection)) {
                            lastSection = section;
                            dataSet.add(createTicketSectionModel(ticket));
                        }
                        // Each ticket row records the category and section it falls under. When
                        // the ticket's own values are null, these are carried over from earlier
                        // tickets.
                        dataSet.add(createTicketModel(ticket, lastCategory, lastSection));
                    }

                    return dataSet;
                }
                return null;
            }

            private CharSequence getFormattedText(String s) {
                // Turns each [link] marker into a link token pair before
                // AppUtils.setSpanBetweenTokens applies the typeface and blue colour spans. The
                // call is made twice with the same spans.
                String markupString = s.replaceAll("\\[link\\]", "<link>0</link>");
                CharSequence spannable = AppUtils.setSpanBetweenTokens(markupString,
                        "link", new CustomTypefaceSpan("sans-serif", mTypeface), new ForegroundColorSpan(mBlue));
                CharSequence spannable2 = AppUtils.setSpanBetweenTokens(spannable,
                    "link", new CustomTypefaceSpan("sans-serif", mTypeface), new ForegroundColorSpan(mBlue));
                return spannable2;
            }

            private BaseTicketModel createTicketModel(Ticket ticket, String category, String section) {
                TicketModel model = new TicketModel();
                model.id = ticket.getId();
                model.category = category;
                model.section = section;
                model.type = ITEM_VIEW_TYPE;

                model.name = getFormattedText(ticket.getName(mContext));

                // Newlines become <br> because onBindViewHolder renders the description with
                // Html.fromHtml, which treats plain newlines as whitespace.
                model.description = replacePrices(ticket.getDescription(mContext).replaceAll("\n", "<br>"));
                // Looks up the drawable by name; getIdentifier returns 0 when no drawable has that
                // name.
                model.img = mContext.getResources().getIdentifier(ticket.getImg(), "drawable", mContext.getPackageName());
                model.wifi = ticket.isWifi();
                return model;
            }

            private BaseTicketModel createTicketSectionModel(Ticket ticket) {
                BaseTicketModel model = new BaseTicketModel();
                model.type = SECTION_VIEW_TYPE;
                model.name = getFormattedText(ticket.getSection(mContext));
                return model;
            }

            private BaseTicketModel createTicketCategoryModel(Ticket ticket) {
                BaseTicketModel model = new BaseTicketModel();
                model.type = CATEGORY_VIEW_TYPE;
                model.name = getFormattedText(ticket.getCategory(mContext));
                return model;
            }

            @Override
            protected void onPostExecute(ArrayList<BaseTicketModel> result) {
                super.onPostExecute(result);
                // An empty result leaves the previous list on screen and only reports that no data
                // was found.
                if (result != null && result.size() > 0) {
                    mDataSet = result;
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onDataFetched(result);
                    }
                } else if (mListener != null) {
                    mListener.onNoDataFetched();
                }
            }
        }.execute();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than category or section gets the ticket item layout and holder.
        if (viewType == CATEGORY_VIEW_TYPE) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_category, parent, false));
        } else if (viewType == SECTION_VIEW_TYPE) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_section, parent, false));
        } else {
            return new TicketItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_item, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 only when the list is null, which can happen after init(null).
        return mDataSet != null ? mDataSet.get(position).type : -1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Only item rows are cast to TicketModel; header rows are bound as plain text.
        if (getItemViewType(position) == ITEM_VIEW_TYPE) {
            TicketItemViewHolder holder = (TicketItemViewHolder) viewHolder;
            final TicketModel model = (TicketModel) mDataSet.get(position);

            holder.mName.setText(model.name);
            holder.mDescription.setText(Html.fromHtml(model.description));

            holder.mImage.setImageResource(model.img);

            holder.mMentionWifi.setVisibility(model.wifi ? View.VISIBLE : View.GONE);
			// A new listener is set on every bind and captures this row's model, so a recycled
			// view reports the ticket it currently shows.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mTicketClickListener != null)
						mTicketClickListener.onTicketClick(model.id);
				}
			});
        } else {
            // Header layouts must have a TextView as their root view for this cast to hold.
            TextView customView = (TextView) viewHolder.itemView;
            BaseTicketModel model = mDataSet.get(position);
            customView.setText(model.name);

        }
    }

    // Replaces each [priceId=count] token with the price from the database
    private String replacePrices(String text) {
        // A token is lower-case letters, digits or underscores, then = and a count; for example,
        // [zone_1=10] gives id zone_1 and count 10.
        Pattern pattern = Pattern.compile("\\[([a-z0-9_]+)=(\\d+)\\]");
        Matcher matcher = pattern.matcher(text);
        // The matcher keeps scanning the original string, so replacing text inside the loop does
        // not shift its positions.
        while (matcher.find()) {
            String iconId = matcher.group(1);
            // A count too long for an int throws NumberFormatException.
            int count = Integer.valueOf(matcher.group(2));
            String price = DatabaseManager.getInstance(mContext).getPrice(iconId, count);
            // Replaces every occurrence of the literal token. A repeated token is filled in on its
            // first match, and later matches change nothing.
            text = text.replace(matcher.group(), price);
        }
        return text;
    }

    @Override
    public int getItemCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Header rows have no ticket id and return -1.
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_VIEW_TYPE) {
            return ((TicketModel) mDataSet.get(position)).id;
        }

        return -1;
    }

    /**
     * Holder for ticket rows; category and section rows use the bare BaseViewHolder.
     */
    static class TicketItemViewHolder extends BaseViewHolder {
        final ImageView mImage;
        final TextView mName;
        final TextView mDescription;
        final View mMentionWifi;

        TicketItemViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.imageViewTicket);
            mName = (TextView) view.findViewById(R.id.textViewName);
            mDescription = (TextView) view.findViewById(R.id.textViewDesc);
            mMentionWifi = view.findViewById(R.id.viewMentionWifi);

        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called on the main thread after fetchData or init, with either the non-empty list or a
     * no-data signal.
     */
    public interface OnDataFetchedListener {
        void onDataFetched(ArrayList<BaseTicketModel> models);
        void onNoDataFetched();
    }

	public interface OnTicketClickListener {
		void onTicketClick(int ticketId);
	}
}
