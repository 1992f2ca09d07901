/*
 * Inflates the legal-notice layout, loads the legal text from resources, puts the app name in
 * place of every [app_name] placeholder, and shows the result as HTML in one TextView.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;

public class LegalFragment extends VPMFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_legal, container, false);

        String legalMentions = getActivity().getResources().getString(R.string.legal_mentions_text);
        String appName = getActivity().getResources().getString(R.string.app_name);
        // String.replace swaps every occurrence, not only the first; it runs on the raw markup
        // because Html.fromHtml returns a Spanned that has no replace method.
        legalMentions = legalMentions.replace("[app_name]", appName);

        TextView legalContent = (TextView) view.findViewById(R.id.legalContent);
        legalContent.setText(Html.fromHtml(legalMentions));

        return view;
    }
}
