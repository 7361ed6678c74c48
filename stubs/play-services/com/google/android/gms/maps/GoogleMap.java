/*
 * Keeps map type, camera, circles and tile overlays in fields without drawing anything; addCircle
 * returns nothing, unlike the real map, which returns a Circle.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled;
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCameraPosition;
	/** What the map draws; the real map has no getter for these. */
	public final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	public final List<TileOverlayOptions> tileOverlays = new ArrayList<TileOverlayOptions>();

	public void setMapType(int type) {
		mMapType = type;
	}

	public int getMapType() {
		return mMapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		mCameraPosition = update.mPosition;
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		tileOverlays.add(options);
		return new TileOverlay(tileOverlays, options);
	}
}
