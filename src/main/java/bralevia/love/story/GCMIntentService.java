/*
 * Receives the push callbacks of GCMBaseIntentService. A new registration id is stored as the
 * session push key through CommonClass. A received message's "message" extra is stored as the
 * pending notification, replacing any earlier one. Unregistering and errors are only logged, so a
 * failed registration leaves any stored key as it was.
 */
package bralevia.love.story;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import bralevia.love.story.miscellaneous.CommonClass;

/**
 * The app's push service: keeps the registration id as the session push key and a received
 * message as the pending notification that ActivityMain shows.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered");
		CommonClass.setSessionPushKey(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		CommonClass.setPendingNotification(context, intent.getStringExtra("message"));
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "Registration error: " + errorId);
	}
}
