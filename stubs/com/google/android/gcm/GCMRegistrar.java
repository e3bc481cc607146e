/*
 * Stand-in for GCMRegistrar of the old GCM client library, which no registry here serves. The
 * push server is not rebuilt: register only logs the request, and an id is kept once the app's
 * push service is handed a registration intent (GCMBaseIntentService).
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Every device of this stand-in can take push messages.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Throws IllegalStateException when the manifest declares no push service
	 * (the package's GCMIntentService).
	 */
	public static void checkManifest(Context context) {
		// The library's checkManifest checks the C2D_MESSAGE permission and broadcast receivers
		// instead; this stub looks only for the service.
		ComponentName service = new ComponentName(context, context.getPackageName() + ".GCMIntentService");
		try {
			context.getPackageManager().getServiceInfo(service, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No push service declared: " + service.getClassName());
		}
	}

	/**
	 * The kept registration id, or "" when the device is not registered.
	 */
	public static String getRegistrationId(Context context) {
		// The library also returns "" after an app version change.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		Log.v(TAG, "Registration asked for sender " + senderIds[0]);
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REG_ID, regId).commit();
	}
}
