package com.google.android.gms.maps.model;

import java.net.URL;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public abstract class UrlTileProvider {

	/**
	 * Width and height are ignored here, unlike the real provider.
	 */
	public UrlTileProvider(int width, int height) {
	}

	public abstract URL getTileUrl(int x, int y, int zoom);
}
