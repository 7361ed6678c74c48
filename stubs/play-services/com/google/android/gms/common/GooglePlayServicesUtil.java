/*
 * Reads the Play Services state from the package manager; unlike Play Services, this code does not
 * treat SERVICE_DISABLED as user-recoverable.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo("com.google.android.gms", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
		if (packageManager.getApplicationEnabledSetting("com.google.android.gms")
				== PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
			return ConnectionResult.SERVICE_DISABLED;
		}
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play Services: error " + errorCode)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
