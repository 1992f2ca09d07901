/*
 * Shows a dialog announcing an end of service, with text that depends on whether the device is
 * online. The constructor inflates the layout and wires it through updateData. Both buttons
 * dismiss the dialog and close every activity in the task with finishAffinity. The two key strings
 * passed to the parent each get the saved locale appended, so each locale gets its own pair of
 * keys.
 */
package net.welbevio.ratp.tourisme.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class EndPopup extends CustomAndroidDialog {


    private boolean isOnline;
    private Activity activity;

    @Override
    boolean showPop(Activity activity) {
        return true;
    }

    public EndPopup(MainActivity activity, boolean isOnline) {
        super(activity, R.style.Dialog_RATP, "last_shown_strike_dialog_date" + AppUtils.getSavedLocale(activity), "number_time_strike_dialog_shown" + AppUtils.getSavedLocale(activity));
        this.activity = activity;
        this.isOnline = isOnline;
        // The layout must be set before updateData, which looks up the buttons and text views
        // inside it.
        setContentView(R.layout.strike_dialog);
        updateData();
        // A tap outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    public void updateData() {

        Button ok = findViewById(R.id.okButton);
        ok.setOnClickListener(view -> {
            EndPopup.this.dismiss();
            activity.finishAffinity();
        });

        Button info = findViewById(R.id.infoButton);
        info.setOnClickListener(view -> {
            // The link comes from string resources and is opened from the activity, then the app
            // closes just as it does with the OK button.
            String link = this.activity.getResources().getString(R.string.link_end);
            Intent spp = new Intent(Intent.ACTION_VIEW);
            spp.setData(Uri.parse(link));
            this.activity.startActivity(spp);
            EndPopup.this.dismiss();
            activity.finishAffinity();
        });

        TextViewFont descTitle = findViewById(R.id.popup_text_title);
        TextViewFont description = findViewById(R.id.popup_text_description);

        // Both branches below replace this label with dialog_ok.
        ok.setText(R.string.close);

        if (isOnline) {
            ok.setText(R.string.dialog_ok);
            info.setText(R.string.popup_news_info);
            info.setVisibility(View.VISIBLE);
            descTitle.setText(R.string.end_title);
            description.setText(R.string.end_description);

        } else {
            ok.setText(R.string.dialog_ok);
            info.setText(R.string.popup_news_info);
            // When offline the info button is removed from the layout, leaving only OK.
            info.setVisibility(View.GONE);
            descTitle.setText(R.string.end_title_offline);
            description.setText(R.string.end_description_offline);

        }
    }
}
