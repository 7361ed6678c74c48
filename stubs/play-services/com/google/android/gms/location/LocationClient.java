package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public class LocationClient implements GooglePlayServicesClient {

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
		mContext = context;
		mCallbacks = callbacks;
	}

	public void connect() {
		// This stub calls back at once, inside connect. Play Services connects asynchronously.
		mCallbacks.onConnected(null);
	}

	/** The stand-in holds no connection, so there is nothing to release. */
	public void disconnect() {
	}

	public Location getLastLocation() {
		return ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}
}
