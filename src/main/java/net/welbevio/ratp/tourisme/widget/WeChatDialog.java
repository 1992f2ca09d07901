/*
 * A dialog without a title bar that offers two buttons. The left button dismisses it; the right
 * button opens the URL held in the wechat_url string resource through an ACTION_VIEW intent. Its
 * display keys are fixed names with no locale suffix, so one record is shared across languages.
 * showPop always returns true, so the content never blocks display.
 */
package net.welbevio.ratp.tourisme.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.lang.ref.WeakReference;

import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.R;

public class WeChatDialog extends CustomAndroidDialog
{
    public WeChatDialog (final MainActivity activity)
    {
        super(activity, R.style.Dialog_RATP, "last_shown_wechat_dialog_date",
                "number_time_wechat_dialog_shown");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wechat_dialog);

        ((Button)findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatDialog.this.dismiss();
            }
        });

        ((Button)findViewById(R.id.rightButton)).setOnClickListener(new View.OnClickListener() {
            // The activity is held only weakly by this listener. If the activity has been
            // collected, the click does nothing.
            WeakReference<Context> mCtx = new WeakReference<Context>(activity);
            @Override
            public void onClick(View v) {
                Context ctx = mCtx.get();
                if(null == ctx)
                    return;

                Resources res = ctx.getResources();
                if(null == res)
                    return;

                Uri uri = Uri.parse(res.getString(R.string.wechat_url));
                // The dialog is not dismissed here, so it stays open behind the launched viewer.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        // Touching outside the dialog does not dismiss it.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    boolean showPop(final Activity activity) {
        // No content check is needed, since the text comes entirely from the layout.
        return true;
    }
}
