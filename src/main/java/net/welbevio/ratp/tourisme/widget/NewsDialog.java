/*
 * News popup that lists the current news for the device locale, or otherwise may hand over to the
 * bag dialog. showPop loads the news from the database, fills the list and records in shared
 * preferences whether there was any. Both buttons close the popup after showing the bag dialog if
 * one was given. The info button first posts a message carrying a new EventFragment to the main
 * activity's handler.
 */
package net.welbevio.ratp.tourisme.widget;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.EventFragment;
import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.adapters.NewsAdapter;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.News;
import net.welbevio.ratp.tourisme.util.FileUtils;

public class NewsDialog extends CustomAndroidDialog {

	private BagDialog bagDialog;
	private MainActivity mActivity;
	private List<News> listNews;
	
	public NewsDialog(MainActivity mainActivity,
			BagDialog bagDialog, FbHelper fbHelper ) {

		super(mainActivity, R.style.Dialog_RATP,"last_shown_news_dialog_date","number_time_news_dialog_shown");
		
		setContentView(R.layout.news_dialog);
		this.mActivity = mainActivity;
		this.bagDialog = bagDialog;

		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showRbpDialog();
				NewsDialog.this.dismiss();
			}
		});

		Button linkButton = (Button) findViewById(R.id.infoButton);
		linkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.getFbTracker().TrackAction(
						FbConstants.EVCAT_POPUP, FbConstants.EVACT_POPUP, FbConstants.EVLBL_WORKS);
				
				EventFragment eventFrament = new EventFragment();
				// The fragment is sent through the activity's handler rather than shown directly,
				// with what 0 and arg1 -1 as the codes the handler receives.
				Message msg = new Message();
				msg.obj = eventFrament;
				msg.arg1 = -1;
				msg.what = 0;
				mainActivity.getHandler().sendMessage(msg);
				showRbpDialog();
				NewsDialog.this.dismiss();
			}
		});
		
		setCanceledOnTouchOutside(false);
	}

	@Override
	boolean showPop(Activity activity) {
			// A database failure is only logged and leaves listNews as it was, so the empty check
			// below decides the outcome.
			try {
				listNews = DatabaseManager.getInstance(activity).getCurrentNews(Locale.getDefault());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (listNews!=null && listNews.size()>0) {
				NewsAdapter listAdapter = new NewsAdapter(activity, listNews,
						FileUtils.getFilesDir(MainApplication.get()));
				final ListView list = (ListView) findViewById(R.id.listView);
				list.setAdapter(listAdapter);
				// The no_news_to_display flag is cleared here and set below, so it always reflects
				// the latest check.
				mSharedPreferences.edit().putBoolean("no_news_to_display", false).apply();
				return true;
			} else {
				// With no news, the bag dialog is shown instead, but only while its recorded show
				// count is still 0. Returning false reports that there was nothing to show.
				if (mSharedPreferences.getInt("number_time_bag_dialog_shown", 0) == 0) {
					// The bag dialog has never been shown yet
					showRbpDialog();
				}
				mSharedPreferences.edit().putBoolean("no_news_to_display", true).apply();
				return false;
			}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void showRbpDialog() {
		// Does nothing when no bag dialog was given.
		if (bagDialog!=null) {
			mActivity.getFbTracker().TrackScreen(
					FbConstants.EVSCN_EVENTS, FbConstants.EVCONTG_POPUP);
			bagDialog.showDialog();
		}
	}
}
