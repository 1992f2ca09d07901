package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import net.welbevio.ratp.tourisme.locale.CustomActionBarHelper;

/**
 * Tutorial page pointing at the language button of the action bar. It shows a copy of that
 * button, with the flag and label of the current language, where the real one sits.
 */
public class TutoLangFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tuto_lang, container, false);

		// Same choice as CustomActionBarHelper.bindTheLangBtnImageToTheCurrentLocale: a language
		// missing from its maps shows the English flag and label.
		String language = Locale.getDefault().getLanguage();
		Integer flagRes = CustomActionBarHelper._mapLocaleDrawable.containsKey(language)
				? CustomActionBarHelper._mapLocaleDrawable.get(language)
				: CustomActionBarHelper.DEFAULT_LANGUAGE_ICON_RES;
		String langKey = CustomActionBarHelper._languageMap.containsKey(language)
				? CustomActionBarHelper._languageMap.get(language)
				: CustomActionBarHelper.DEFAULT_LANGUAGE;

		((ImageView) view.findViewById(R.id.tuto_lang_flag)).setImageResource(flagRes);
		((TextView) view.findViewById(R.id.tuto_lang_text)).setText(langKey.toUpperCase());

		// The copy is as high as the action bar, so it lines up with the real button. If the
		// theme does not resolve actionBarSize, the layout height stays.
		TypedValue typedValue = new TypedValue();
		if (getActivity() != null
				&& getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
			View vLangBtn = view.findViewById(R.id.tuto_lang_btn);
			ViewGroup.LayoutParams lpLangBtn = vLangBtn.getLayoutParams();
			lpLangBtn.height = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
			vLangBtn.setLayoutParams(lpLangBtn);
		}

		return view;
	}
}
