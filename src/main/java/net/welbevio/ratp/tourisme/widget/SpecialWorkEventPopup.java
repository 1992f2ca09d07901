/*
 * A dialog that announces current works events. It is built like the strike popup but uses its own
 * per-locale date and count keys and its own layout. showPop fills only the body text, taking it
 * from the description of the first current works event. The info button opens a works page in
 * French or English, chosen by device language, then dismisses the dialog.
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

public class SpecialWorkEventPopup extends CustomAndroidDialog {
	private Button    buttonOk;
	private Button    buttonInfos;

	public SpecialWorkEventPopup(final MainActivity activity, BagDialog bagDialog, final FbHelper fbHelper) {

		super(activity, R.style.Dialog_RATP, "last_shown_work_dialog_date" + AppUtils.getSavedLocale(activity),
				"number_time_work_dialog_shown" + AppUtils.getSavedLocale(activity));

		setContentView(R.layout.work_dialog);

		setFrequencyPerDay(2);

		buttonOk = findViewById(R.id.okButton);
		buttonOk.setOnClickListener(view -> this.dismiss());

		buttonInfos = findViewById(R.id.infoButton);

		buttonInfos.setOnClickListener(view -> {

			// The choice is by language code alone: any "fr" locale gets the French URL, and every
			// other language gets the English one.
			String url = Locale.FRANCE.getLanguage().equals(Locale.getDefault().getLanguage()) ?
					"https://www.ratp.fr/travaux-ete-rera" : "https://www.ratp.fr/en/travaux-ete-rera";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));

			activity.startActivity(i);

			this.dismiss();

		});

		setCanceledOnTouchOutside(false);
	}

	@Override
	boolean showPop(final Activity activity) {
		List<Event> eventList = DatabaseManager.getInstance(activity).getCurrentWorkEvents(Locale.getDefault());
		TextViewFont messageBody  = (TextViewFont) findViewById(R.id.popup_text_description);

		// A null list and an empty list both give false, so the dialog is not shown.
		if (eventList != null && !eventList.isEmpty()) {
			Log.d("showPop", "showPop: " + eventList.size());
			// only the first event is considered
			for (Event event : eventList) {
				if (!event.getDescription().isEmpty()) {
					buttonOk.setText(R.string.text_button_cancel_strike);
					buttonInfos.setText(R.string.text_button_info_strike);
					// The title view is left as the layout defines it; only the body is set.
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
