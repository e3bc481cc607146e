/*
 * Wraps one private SharedPreferences file that holds the database update date, the push
 * registration key and a pending push message, and adds helpers the screens share. The static
 * setters take a context, so the push service can write without an activity. The instance methods
 * use the context and activity given to the constructor. Preference reads work with a null
 * activity, but displayNotification and toastMessage need a real one.
 */
package bralevia.love.story.miscellaneous;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings kept in SharedPreferences (update date, push key, pending push message) and the
 * helpers the screens share: the online check, the icon toast and the pending message dialog.
 */
public class CommonClass {

	private static final String PREF_NAME = "LoveStoryPref";
	private static final String KEY_UPDATE_DATE = "DatabaseUpdateStatus";
	private static final String KEY_PUSH = "SessionPushKey";
	private static final String KEY_NOTIFICATION = "PendingNotification";

	private Context mContext;
	private Activity mActivity;

	public CommonClass(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The dd/MM/yyyy date of the last database update, or "" when none is stored.
	 */
	public String getDatabaseUpdateStatus() {
		return getPref(mContext).getString(KEY_UPDATE_DATE, "");
	}

	public void setDatabaseUpdateStatus(String date) {
		// commit writes synchronously, so a read straight after it sees the new date.
		getPref(mContext).edit().putString(KEY_UPDATE_DATE, date).commit();
	}

	public String getSessionPushKey() {
		// Null when no key has ever been stored.
		return getPref(mContext).getString(KEY_PUSH, null);
	}

	public static void setSessionPushKey(Context context, String key) {
		getPref(context).edit().putString(KEY_PUSH, key).commit();
	}

	/**
	 * Keeps a received push message until displayNotification shows it.
	 */
	public static void setPendingNotification(Context context, String message) {
		getPref(context).edit().putString(KEY_NOTIFICATION, message).commit();
	}

	public boolean checkPendingNotification() {
		// True from the moment a push message is stored until displayNotification removes it.
		return getPref(mContext).getString(KEY_NOTIFICATION, null) != null;
	}

	/**
	 * Shows the pending message in a dialog and clears it, so that it shows once.
	 */
	public void displayNotification() {
		String message = getPref(mContext).getString(KEY_NOTIFICATION, null);
		// The key is removed before the dialog is shown, so a later checkPendingNotification
		// returns false and each message is shown once.
		getPref(mContext).edit().remove(KEY_NOTIFICATION).commit();
		new AlertDialog.Builder(mActivity).setMessage(message)
				.setPositiveButton("OK", null).create().show();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Having no active network returns null, which counts as offline; a network that exists
		// but is still connecting is also offline.
		return info != null && info.isConnected();
	}

	/**
	 * A long toast with the icon drawn left of the message.
	 */
	public void toastMessage(String message, int icon) {
		// The toast's whole view is this bare TextView. The icon is its left compound drawable, 16
		// px from the text, and setPadding takes raw pixels, not dp.
		TextView text = new TextView(mActivity);
		text.setText(message);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		text.setCompoundDrawablePadding(16);
		text.setPadding(24, 16, 24, 16);
		text.setBackgroundColor(Color.DKGRAY);
		text.setTextColor(Color.WHITE);
		Toast toast = new Toast(mActivity);
		toast.setView(text);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
