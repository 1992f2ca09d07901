/*
 * Shows a modal audio-guide dialog with OK and Cancel buttons and saves the day it was shown.
 * shouldDisplayAudioGuideDialog offers it again only when that saved day differs from DateUtil's
 * current day.
 */
package net.welbevio.ratp.tourisme.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.util.DateUtil;

public class DialogHelper {

	public interface DialogCallback {
		void onClickOk();
		void onClickCancel();
	};
	
	private DialogHelper() {
		
	}
	
	public static void showAudioGuide(Context context, DialogCallback callback) {
		showDialog(context, R.layout.dialog_discover_paris, callback);
		// The day is saved as soon as the dialog is shown, before any button click, so merely
		// displaying it counts.
		PrefsHelper.saveDisplayingAudioGuideDialogDay(context);
	}
	
	public static boolean shouldDisplayAudioGuideDialog(Context context) {
		int prefsDay = PrefsHelper.getDisplayingAudioGuideDialogDay(context);
		return (prefsDay != DateUtil.getDayToday());
	}
	private static void showDialog(Context context, int res, final DialogCallback callback)
	{
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
		dialog.setContentView(res);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		// The layout must contain views with ids dialog_ok and dialog_cancel, or findViewById
		// returns null and this call throws. With cancel and outside touches disabled, these two
		// buttons are the only way to close the dialog.
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onClickOk();
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onClickCancel();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
