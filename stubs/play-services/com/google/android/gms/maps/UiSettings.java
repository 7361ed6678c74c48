package com.google.android.gms.maps;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public class UiSettings {

	private boolean mRotateGesturesEnabled = true;

	public void setRotateGesturesEnabled(boolean enabled) {
		mRotateGesturesEnabled = enabled;
	}

	public boolean isRotateGesturesEnabled() {
		return mRotateGesturesEnabled;
	}
}
