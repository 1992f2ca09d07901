/*
 * Specialises the help list screen for useful sentences by plugging in a sentence adapter and
 * title, then showing the flag block with the image for the current language. Loading, state
 * saving and the locale check all come from HelpSubFragment.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import net.welbevio.ratp.tourisme.adapters.HelpUsefulSentenceAdapter;
import net.welbevio.ratp.tourisme.model.Sentence;

public class HelpUsefulSentencesFragment extends HelpSubFragment<Sentence> {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View view = super.onCreateView( inflater, container, savedInstanceState );

        // Must follow super.onCreateView, which assigns the list view that setAdapter attaches the
        // adapter to; passing this makes this fragment receive the fetch callbacks.
        setAdapter( new HelpUsefulSentenceAdapter( getContext(), this ) );
        setViewTitle( getString(R.string.help_useful_sentences ) );

        if( view != null ){

            LinearLayout layout = (LinearLayout) view.findViewById( R.id.linearLayoutFlags );
            layout.setVisibility( View.VISIBLE );

            ImageView flagView = (ImageView) view.findViewById( R.id.imageViewFlag );
            // The drawable name is built from the default locale's language code, so "fr" gives
            // ic_flag_fr; getIdentifier returns 0 when no such drawable exists.
            int flagId = getResources().getIdentifier( "ic_flag_" + Locale.getDefault().getLanguage(), "drawable",
                                                       getActivity().getPackageName() );
            flagView.setImageResource( flagId );
        }

        return view;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {

        // Adds nothing of its own; the parent's override records the locale and drops data fetched
        // under another one.
        super.onViewCreated( view, savedInstanceState );
    }
}
