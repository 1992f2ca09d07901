package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.FbConstants;

/**
 * 
 * Affiche une alerte avec une case à cocher "Ne plus voir cette alerte"
 */
public class CheckBoxDialog extends CustomDialog implements CompoundButton.OnCheckedChangeListener {
	/** Clé stockée dans les préférences **/
	private String mCheckBoxId;
	/**
	 * Name of the preferences file. The int under mCheckBoxId is DO_NOT_SHOW, a count of show()
	 * calls still to skip (>0), or a value ≤0 meaning show on the next call.
	 */
	private String mSharedPreferencesId;
	/** Vue principale **/
	private View mMainView;
	/** Affiche la popup désormais **/
	private static final int NO_DELAY = -12356151;
	/** Ne jamais réafficher la popup **/
	private static final int DO_NOT_SHOW = -12356153;
	/** Délai avant réaffichage **/
	private int mReShowDelay;
	
	/**
	 * Popup
	 * @param context Contexte
	 * @param messageId Message
	 * @param ckbId Texte de la checkbox
	 * @param sharedPreferencesId Nom du fichier de préférences
	 * @param checkBoxId Nom de la clé
	 * @param delay Délai avant réaffichage
	 */
	public CheckBoxDialog(Context context,
						  int messageId,
			  int ckbId,
			  String sharedPreferencesId, String checkBoxId,
			  int delay) {
		super(context);
		mSharedPreferencesId = sharedPreferencesId;
		mCheckBoxId = checkBoxId;
		
		mMainView = getLayoutInflater().inflate(R.layout.check_box_dialog, null);
		((CheckBox) mMainView.findViewById(R.id.neverShowAgain)).setOnCheckedChangeListener(this);
		((CheckBox) mMainView.findViewById(R.id.neverShowAgain)).setText(context.getResources().getString(ckbId));
		((TextView) mMainView.findViewById(R.id.message)).setText(context.getResources().getString(messageId));
		
		Button ok = (Button) mMainView.findViewById(R.id.positiveButton);
		ok.setText(context.getResources().getString(R.string.dialog_ok));
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(this);
		ok.setPadding(50, 0, 50, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ok.setLayoutParams(params);
		
		// The default listener only dismisses. The second constructor replaces it.
		mListener = new CustomDialog.OnClickListener() {
			
			@Override
			public void onClick(CustomDialog customDialog, int which) {
				customDialog.dismiss();
			}
		};
	
		addContentView(mMainView, null);

		initDelay(delay);
	}
	
	/**
	 * Custom 
	 * @param context Contexte
	 * @param messageId Message
	 * @param ckbId Texte de la checkbox
	 * @param positiveText Texte du bouton positif
	 * @param negativeText Texte du bouton négatif
	 * @param listener Listener
	 * @param sharedPreferencesId Nom du fichier de préférences
	 * @param checkBoxId Nom de la clé
	 * @param delay Délai avant réaffichage
	 */
	public CheckBoxDialog(Context context,
			  int messageId,
			  int ckbId,
			  int positiveText,
			  int negativeText,
			  CustomDialog.OnClickListener listener,
			  String sharedPreferencesId, String checkBoxId,
 			  int delay) {
		
		// The delegating constructor already ran initDelay with the same delay, so calling it
		// again below gives the same value.
		this(context, messageId, ckbId, sharedPreferencesId, checkBoxId, delay);
		
		mListener = listener;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = (float) 0.5;
		
		Button positive = (Button) mMainView.findViewById(R.id.positiveButton);
		positive.setText(context.getResources().getString(positiveText));
		positive.setVisibility(View.VISIBLE);
		positive.setId(CustomDialog.BUTTON_POSITIVE);
		positive.setOnClickListener(this);
		positive.setLayoutParams(params);
		
		Button negative = (Button) mMainView.findViewById(R.id.negativeButton);
		negative.setText(context.getResources().getString(negativeText));
		negative.setVisibility(View.VISIBLE);
		negative.setId(CustomDialog.BUTTON_NEGATIVE);
		negative.setOnClickListener(this);
		negative.setPadding(50, 0, 50, 0);
		negative.setLayoutParams(params);

		
		initDelay(delay);
	}
	
	/**
	 * Initialise le délai
	 */
	private void initDelay(int delay) {
		// One is subtracted because the show that stores the value is itself the first of the
		// cycle. For example, delay 3 stores 2, which skips the next two show() calls and displays
		// on the third. Delay ≤0 gives NO_DELAY, a negative value, so the dialog shows on every
		// call.
		if(delay > 0) {
			mReShowDelay = delay - 1;
		} else {
			mReShowDelay = NO_DELAY;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences settings = getContext().getSharedPreferences(mSharedPreferencesId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Checking stores DO_NOT_SHOW. Unchecking stores the re-show delay again, as a show would.
		editor.putInt(mCheckBoxId, isChecked ? DO_NOT_SHOW : mReShowDelay);
		editor.commit();
	}
	
	@Override
	public void show() {
		// Every call consumes one step of the countdown, even when the dialog stays hidden.
		if(hasToBeShown()) {
			super.show();
		}
	}
	
	/**
	 * Réinitialise le délai avant réaffichage de la popup
	 */
	public void reset() {
		// Re-arms the countdown. With NO_DELAY the next show() displays again.
		SharedPreferences settings = getContext().getSharedPreferences(mSharedPreferencesId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(mCheckBoxId, mReShowDelay);
		editor.commit();
	}
		
	/**
	 * Renseigne si la popup doit être affiché ou pas en lisant dans les préférences le délai restant avant réaffichage
	 */
	private boolean hasToBeShown() {
		SharedPreferences settings = getContext().getSharedPreferences(mSharedPreferencesId, Context.MODE_PRIVATE);
		int nbDays = 0;
		
		try {
			// A non-int value under the key throws here. It is replaced by 0, so the dialog is
			// shown.
			nbDays = settings.getInt(mCheckBoxId, 0);
		} catch(ClassCastException e) {
			// Si le type a changé, on supprime puis on écrit une nouvelle version
			settings.edit().remove(mCheckBoxId).commit();
			settings.edit().putInt(mCheckBoxId, 0).commit();
			nbDays = 0;
		}
		
		// DO_NOT_SHOW is negative, so it must be tested before the ≤0 branch, which would
		// otherwise show the dialog.
		if(nbDays == DO_NOT_SHOW) {
			return false;
		} else if(nbDays > 0) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(mCheckBoxId, nbDays - 1);
			editor.commit();
			return false;
		} else {
			// Showing stores mReShowDelay, which starts the next countdown.
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(mCheckBoxId, mReShowDelay);
			editor.commit();
			return true;
		}
	}
	
	@Override
	public void onClick(View view) {
		// The base class handling runs before tracking and the preference write.
		super.onClick(view);
		boolean isPositive = view.getId() == R.id.positiveButton || view.getId() == CustomDialog.BUTTON_POSITIVE;
		((MainApplication) getContext().getApplicationContext()).getFbTracker().TrackAction(FbConstants.EVCAT_POPUP,FbConstants.EVACT_POPUP,isPositive ? FbConstants.EVLBL_OFFMAPY : FbConstants.EVLBL_OFFMAPH);
		// Only the positive button re-arms the countdown, and only when a positive delay was
		// given and the box is unchecked.
		if(isPositive && mReShowDelay != NO_DELAY && !((CheckBox) mMainView.findViewById(R.id.neverShowAgain)).isChecked()) {
			SharedPreferences.Editor editor = getContext().getSharedPreferences(mSharedPreferencesId, Context.MODE_PRIVATE).edit();
			editor.putInt(mCheckBoxId, mReShowDelay);
			editor.commit();
		}
	}
}
