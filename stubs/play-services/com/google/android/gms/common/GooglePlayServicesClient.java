package com.google.android.gms.common;

import android.os.Bundle;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
