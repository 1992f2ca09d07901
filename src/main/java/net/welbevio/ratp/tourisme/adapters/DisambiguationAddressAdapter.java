/*
 * List adapter for choosing one address among several candidates. Each row shows two parts of an
 * address, and tapping a row toggles it as the single selected address, reports the new selection
 * (or null) to the registered listener and redraws the list so that only the selected row is
 * highlighted. Row views are reused through a holder stored in the view's tag.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.model.Address;

public class DisambiguationAddressAdapter extends ArrayAdapter<Address> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mAddressPart1;
        TextView mAddressPart2;

        ViewHolder(View rootView) {
            super(rootView);

            mAddressPart1 = (TextView) rootView.findViewById(R.id.textViewAddressPart1);
            mAddressPart2 = (TextView) rootView.findViewById(R.id.textViewAddressPart2);
            mAddressPart2.setSingleLine();
        }
    }

    /**
     * The listener that we will notify to handle click events
     */
    private OnAddressClickListener mAddressClickListener;

    /**
     * The single selected address, matched with equals; null when nothing is selected.
     */
    private Address mAddressSelected = null;

    public DisambiguationAddressAdapter(@NonNull Context context, List<Address> addresses) {
        super(context, R.layout.disambiguation_list_item, addresses);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled view carries the holder that createViewHolder stored in its tag.
        if (convertView == null)
            viewHolder = createViewHolder(parent);
        else
            viewHolder = (ViewHolder) convertView.getTag();

        // Declared final so the click listener below captures this row's address.
        final Address model = getItem(position);

        // Selected item appearance
        if (model.equals(mAddressSelected))
            viewHolder.itemView.setBackgroundResource(R.color.list_view_selected);
        else
            viewHolder.itemView.setBackgroundResource(0);

        viewHolder.mAddressPart1.setText(model.getAddressPart1());
        // Prefixing part 2 with " - " makes the two text views read as "part1 - part2".
        viewHolder.mAddressPart2.setText(" - " + model.getAddressPart2());

        // Handle click events
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the address that is already selected clears the selection, so the
                // listener can receive null.
                if (model.equals(mAddressSelected))
                    mAddressSelected = null; // When user unselects the address
                else
                    mAddressSelected = model; // When user selects the address

                // Notify the listener
                if (mAddressClickListener != null)
                    mAddressClickListener.onAddressSelected(mAddressSelected);

                // A full refresh repaints every row, which removes the highlight from the
                // previously selected one.
                notifyDataSetChanged();
            }
        });

        return viewHolder.itemView;
    }

    @NonNull
    private ViewHolder createViewHolder(@NonNull final ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.disambiguation_list_item,
                parent, false);

        ViewHolder viewHolder = new ViewHolder(rootView);

        rootView.setTag(viewHolder);

        return viewHolder;
    }

    public void setOnAddressClickListener(OnAddressClickListener listener) {
        mAddressClickListener = listener;
    }

    public interface OnAddressClickListener {
        void onAddressSelected(Address address);
    }
}
