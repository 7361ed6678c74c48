/*
 * Unlike the real class, only center and radius are kept; other setters do nothing.
 */
package com.google.android.gms.maps.model;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public class CircleOptions {

	private LatLng mCenter;
	private double mRadius;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions zIndex(float zIndex) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public double getRadius() {
		return mRadius;
	}
}
