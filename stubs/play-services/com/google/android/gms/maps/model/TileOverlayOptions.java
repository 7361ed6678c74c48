package com.google.android.gms.maps.model;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public class TileOverlayOptions {

	private UrlTileProvider mTileProvider;

	public TileOverlayOptions tileProvider(UrlTileProvider provider) {
		mTileProvider = provider;
		return this;
	}

	public UrlTileProvider getTileProvider() {
		return mTileProvider;
	}
}
