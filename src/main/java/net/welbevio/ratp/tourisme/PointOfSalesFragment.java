/*
 * Lists every point of sale from the local database on a titled help screen. All Pos rows are read
 * in onCreateView and given to an ArrayAdapter whose rows show a formatted description, with <h>
 * sections in bold blue, and an image resolved by name when one exists. A screen view is logged
 * once the view has been created.
 */
package net.welbevio.ratp.tourisme;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.Pos;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class PointOfSalesFragment extends VPMFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_sub, container, false);

        // All rows are loaded synchronously each time the view is created.
        List<Pos> pos = DatabaseManager.getInstance(getActivity()).getAllPos();

        ((TextView) rootView.findViewById(R.id.textViewTitle)).setText(getString(R.string.ticket_detail_pos_parisvisite));
        ((ListView) rootView.findViewById(R.id.listView1)).setAdapter(new PosAdapter(getContext(), pos));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen tracking runs after the view is built, again each time the view is recreated.
        mFbTracker.TrackScreen(FbConstants.EVSCN_POINTSEL,FbConstants.EVCONTG_TICKET);
    }

    /**
     * getView builds the rows itself; the layout id given to the superclass matches the one
     * inflated in createViewHolder.
     */
    private class PosAdapter extends ArrayAdapter<Pos> {

        PosAdapter(Context context, List<Pos> pos) {
            super(context, R.layout.security_item, pos);
        }

        @Override
        public View getView(int position,  View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row creates and tags its holder, while a recycled row reuses the holder stored
            // in its tag, so findViewById runs only once per row view.
            if (convertView == null) {
                viewHolder = createViewHolder(parent);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Pos pos = getItem(position);
            // Newlines become <br/>, and the custom <h> tags become [h] markers so Html.fromHtml,
            // which drops unknown tags, keeps them as text. They are restored afterwards so
            // setSpanBetweenTokens can make each h section bold and blue.
            String htmlText = pos.getDescription(getActivity()).replaceAll("\n", "<br/>").replaceAll("<h>", "[h]").replaceAll("</h>", "[/h]");
            Spanned spanned = Html.fromHtml(htmlText);
            CharSequence charSequence = TextUtils.replace(spanned, new String[]{"[h]", "[/h]"}, new String[]{"<h>", "</h>"});
            viewHolder.mDescriptionView.setText(AppUtils.setSpanBetweenTokens(charSequence, "h", new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(ContextCompat.getColor(viewHolder.mDescriptionView.getContext(), R.color.blue))));

            // The image appears only when a name is set and resolves to a drawable; getIdentifier
            // gives 0 for an unknown name. Each branch sets visibility explicitly because a
            // recycled row may still hold the previous item's state.
            if (pos.getImg() != null) {
                int resId = getResources().getIdentifier(pos.getImg(), "drawable", getActivity().getPackageName());
                if (resId > 0) {
                    viewHolder.mImageView.setImageResource(resId);
                    viewHolder.mImageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mImageView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mImageView.setVisibility(View.GONE);
            }
            return viewHolder.itemView;
        }

        ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            return viewHolder;
        }

        /**
         * Extends the RecyclerView holder only to reuse its itemView field; this ListView adapter
         * looks it up through the row's tag.
         */
        public class ViewHolder extends RecyclerView.ViewHolder  {

            ImageView mImageView;
            TextView mDescriptionView;

            ViewHolder(final View itemView) {
                super(itemView);
                mImageView = (ImageView) itemView.findViewById(R.id.imageViewTicket);
                mDescriptionView = (TextView) itemView.findViewById(R.id.textViewSentence);
            }
        }
    }
}
