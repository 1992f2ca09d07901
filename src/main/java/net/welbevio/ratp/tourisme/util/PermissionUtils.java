package net.welbevio.ratp.tourisme.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.widget.CustomDialog;

/**
 * Runtime permission helpers.
 */
public class PermissionUtils {

    private PermissionUtils() {

    }

    /**
     * @param grantResults the results given to onRequestPermissionsResult
     * @return true if every permission asked was granted; false for an empty array, which means
     * the request was cancelled
     */
    public static boolean isAllPermissionsGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Explains why a permission is needed, in the app's alert dialog. The OK button closes the
     * dialog and calls acceptListener, which asks for the permission again; the close button just
     * closes it.
     *
     * @param context the Context the dialog is to run in
     * @param message the explanation shown
     * @param acceptListener called with the OK button when the user accepts
     */
    public static void showRationalPermissionDialog(Context context, String message, final View.OnClickListener acceptListener) {
        final CustomDialog dialog = new CustomDialog(context);

        View mainView = dialog.getLayoutInflater().inflate(R.layout.alert_dialog, null);
        ((TextView) mainView.findViewById(R.id.message)).setText(message);

        Button positiveButton = (Button) mainView.findViewById(R.id.positiveButton);
        positiveButton.setText(R.string.dialog_ok);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (acceptListener != null) {
                    acceptListener.onClick(v);
                }
            }
        });

        dialog.addContentView(mainView, null);
        dialog.show();
    }
}
