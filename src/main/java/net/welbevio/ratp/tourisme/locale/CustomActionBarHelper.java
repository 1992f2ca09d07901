/*
 * Drives the language button in the action bar and the language picker dialog. Two static maps
 * keyed by language code give the flag drawable and the short label for the current default
 * locale, and unknown codes fall back to English. initLangListeners attaches one listener per flag
 * button. Picking a different language notifies the caller, switches the locale through
 * ChangeLocaleHelper and invalidates the options menu, and every click closes the dialog.
 */
package net.welbevio.ratp.tourisme.locale;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Locale;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;

public class CustomActionBarHelper {

    /**
     * Keys must match the codes passed in initLangListeners, otherwise the button falls back to
     * the English flag.
     */
    public static final HashMap<String, Integer> _mapLocaleDrawable = new HashMap<>();

    public static final String DEFAULT_LANGUAGE = "en";
    public static final int DEFAULT_LANGUAGE_ICON_RES = R.drawable.ic_flag_en;

    static {
        _mapLocaleDrawable.put("fr", R.drawable.ic_flag_fr);
        _mapLocaleDrawable.put("en", R.drawable.ic_flag_en);
        _mapLocaleDrawable.put("es", R.drawable.ic_flag_es);
        _mapLocaleDrawable.put("de", R.drawable.ic_flag_de);
        _mapLocaleDrawable.put("it", R.drawable.ic_flag_it);
        _mapLocaleDrawable.put("nl", R.drawable.ic_flag_nl);
        _mapLocaleDrawable.put("ja", R.drawable.ic_flag_ja);
        _mapLocaleDrawable.put("zh", R.drawable.ic_flag_zh);
        _mapLocaleDrawable.put("pt", R.drawable.ic_flag_pt);
        _mapLocaleDrawable.put("ru", R.drawable.ic_flag_ru);

    }


    /**
     * Map used to display the correct flux LANGUAGE in the top right
     */
    public static final HashMap<String, String> _languageMap = new HashMap<>();

    static {
        // Maps a language code to the label shown beside the flag, upper-cased on display: "ja"
        // shows JP, "de" shows D and "pt" shows BR.
        _languageMap.put("fr", "fr");
        _languageMap.put("en", "en");
        _languageMap.put("es", "es");
        _languageMap.put("de", "d");
        _languageMap.put("it", "it");
        _languageMap.put("nl", "nl");
        _languageMap.put("ja", "jp");
        _languageMap.put("zh", "cn");
        _languageMap.put("pt", "br");
        _languageMap.put("ru", "ru");
    }


    public static void bindTheLangBtnImageToTheCurrentLocale(LayoutInflater inflater, MenuItem langBtn, View.OnClickListener onClickListener) {
        if (langBtn != null) {
            Locale l = Locale.getDefault();
            // A null default locale is treated as English.
            String language = l == null ? DEFAULT_LANGUAGE : Locale.getDefault().getLanguage();

            // An unmapped language such as "ko" gets the English flag here and the label "en"
            // below, shown as EN.
            Integer drawableInteger = _mapLocaleDrawable.containsKey(language) ? _mapLocaleDrawable.get(language) : DEFAULT_LANGUAGE_ICON_RES;

            // Inflated with no parent, so the view stays detached until setActionView installs it
            // on the menu item.
            View langBtnView = inflater.inflate(R.layout.lang_notif_layout, null, false);
            String langKey = _languageMap.containsKey(language) ? _languageMap.get(language) : DEFAULT_LANGUAGE;

            ((ImageView) langBtnView.findViewById(R.id.lang_flag)).setImageResource(drawableInteger);
            ((TextView) langBtnView.findViewById(R.id.lang_text)).setText(langKey.toUpperCase());

            langBtn.setActionView(langBtnView);
            // With a null listener the custom view gets no click handler.
            if (onClickListener != null) {
                langBtnView.setOnClickListener(onClickListener);
            }
        }
    }

    public interface OnLangIconClickListener {
        void onLangIconClick(String mLocale);
    }

    /**
     * Holds one language code per flag button; all instances made for a dialog share the same
     * dialog, activity and callback.
     */
    private static class OnLangClickListener implements View.OnClickListener {

        final AppCompatActivity context;
        final MainApplication application;
        final Resources res;
        final String lang;
        private final Dialog dialog;
        private final OnLangIconClickListener listener;

        /**
         * The activity's application must be a MainApplication, or the cast throws
         * ClassCastException.
         */
        OnLangClickListener(Resources res, Dialog dialog, AppCompatActivity context, OnLangIconClickListener listener, String lang) {
            this.context = context;
            this.listener = listener;
            application = (MainApplication) context.getApplication();
            this.dialog = dialog;
            this.res = res;
            this.lang = lang;
        }

        @Override
        public void onClick(View v) {


            // Choosing the language already in use only closes the dialog.
            if (!Locale.getDefault().getLanguage().equals(lang)) {
                if (res != null) {
                    // The callback runs before the switch, so Locale.getDefault() inside it still
                    // returns the previous language.
                    listener.onLangIconClick(lang);
                    ChangeLocaleHelper.changeLocaleImmediatly(context, application, res, lang);

                    // Rebuilds the options menu so the language button can be bound again to the
                    // new default locale.
                    context.supportInvalidateOptionsMenu();
                }
            }
            // Reached on every click, including when Resources is null and the change is skipped.
            dialog.dismiss();


        }

    }

    /**
     * Used to bind the different callback from the lang dialog items
     */
    public static void initLangListeners(Resources res, Dialog dialog, AppCompatActivity context, OnLangIconClickListener listener, View langLayout) {

        // The Locale constants give "fr", "en", "de", "it", "ja" and "zh", which match the keys of
        // both maps; the Br button passes "pt".
        langLayout.findViewById(R.id.imageButtonFr).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, Locale.FRANCE.getLanguage()));
        langLayout.findViewById(R.id.imageButtonEn).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, Locale.ENGLISH.getLanguage()));
        // java.util.Locale defines no constants for Spanish, Dutch, Portuguese or Russian, and
        // these literals are the matching map keys.
        langLayout.findViewById(R.id.imageButtonEs).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, "es"));
        langLayout.findViewById(R.id.imageButtonDe).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, Locale.GERMAN.getLanguage()));
        langLayout.findViewById(R.id.imageButtonIt).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, Locale.ITALIAN.getLanguage()));
        langLayout.findViewById(R.id.imageButtonNl).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, "nl"));
        langLayout.findViewById(R.id.imageButtonJp).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, Locale.JAPANESE.getLanguage()));
        langLayout.findViewById(R.id.imageButtonZh).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, Locale.CHINESE.getLanguage()));
        langLayout.findViewById(R.id.imageButtonBr).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, "pt"));
        langLayout.findViewById(R.id.imageButtonRu).setOnClickListener(new OnLangClickListener(res, dialog, context, listener, "ru"));


    }
}
