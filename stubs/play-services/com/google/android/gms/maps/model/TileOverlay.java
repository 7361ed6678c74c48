package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public class TileOverlay {

	private final List<TileOverlayOptions> mMapOverlays;
	private final TileOverlayOptions mOptions;

	public TileOverlay(List<TileOverlayOptions> mapOverlays, TileOverlayOptions options) {
		mMapOverlays = mapOverlays;
		mOptions = options;
	}

	public void remove() {
		mMapOverlays.remove(mOptions);
	}
}
