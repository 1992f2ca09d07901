/*
 * A dialog that warns about current strike events. The CustomAndroidDialog base receives a date
 * key and a count key, each suffixed with the saved locale, so every language keeps its own
 * record. The constructor wires the layout and the two buttons. The showPop override reads the
 * current strike events for the default locale, fills the title and body, and reports whether
 * there is anything to show. The info button opens an RATP information page chosen by device
 * language, then dismisses the dialog.
 */
package net.welbevio.ratp.tourisme.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;

import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.Event;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class SpecialStrikeEventPopup extends CustomAndroidDialog {
	private Button    buttonOk;
	private Button    buttonInfos;

	public SpecialStrikeEventPopup(final MainActivity activity, BagDialog bagDialog, final FbHelper fbHelper) {

		super(activity, R.style.Dialog_RATP, "last_shown_strike_dialog_date" + AppUtils.getSavedLocale(activity),
				"number_time_strike_dialog_shown" + AppUtils.getSavedLocale(activity));

		setContentView(R.layout.strike_dialog);

		setFrequencyPerDay(2);

		buttonOk = findViewById(R.id.okButton);
		buttonOk.setOnClickListener(view -> this.dismiss());

		buttonInfos = findViewById(R.id.infoButton);

		buttonInfos.setOnClickListener(view -> {

			// Only the language codes are compared, so any French locale, Canadian French
			// included, gets the French page; every other language gets the English one.
			String url = Locale.FRANCE.getLanguage().equals(Locale.getDefault().getLanguage()) ?
					"https://www.ratp.fr/informations" : "https://www.ratp.fr/en/informations";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));

			activity.startActivity(i);

			this.dismiss();

		});

		// Touching outside the dialog does not dismiss it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	boolean showPop(final Activity activity) {
		// The list is used without a null check, because size() is called before isEmpty().
		List<Event> eventList = DatabaseManager.getInstance(activity).getCurrentStrikeEvents(Locale.getDefault());

		TextViewFont messageTitle = (TextViewFont) findViewById(R.id.popup_text_title);
		TextViewFont messageBody  = (TextViewFont) findViewById(R.id.popup_text_description);

		Log.d("showPop", "showPop: " + eventList.size());

		if (!eventList.isEmpty()) {
			// only the first event is considered
			for (Event event : eventList) {
				if (!event.getTitle().isEmpty()) {
					// Button labels are replaced only when an event is actually displayed.
					buttonOk.setText(R.string.text_button_cancel_strike);
					buttonInfos.setText(R.string.text_button_info_strike);

					messageTitle.setText(event.getTitle());
					messageBody.setText(event.getDescription());
					return true;
				}
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
