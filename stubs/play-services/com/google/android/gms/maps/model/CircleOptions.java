package com.google.android.gms.maps.model;

/** Stand-in for Google Play Services, which no registry serves in this API. */
public class CircleOptions {

	private LatLng mCenter;
	private double mRadius;
	private float mZIndex;
	private float mStrokeWidth;
	private int mFillColor;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions zIndex(float zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		mStrokeWidth = width;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public double getRadius() {
		return mRadius;
	}
}
