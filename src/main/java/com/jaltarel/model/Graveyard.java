/*
 * Plain data holder for a named graveyard: an id, a name, a drawable resource id with its original
 * pixel size, and optional map coordinates in a nested Coords value. Coords keeps three corners of
 * the map area as latitude and longitude pairs. The coords field stays null until setCoords is
 * called, since no constructor sets it.
 */
package com.jaltarel.model;

public class Graveyard {
	
	public static class Coords {
		
		public final double topLeftLat, topLeftLng, topRightLat, topRightLng,
							bottomLeftLat, bottomLeftLng;
		
		public Coords (double topLeftLat, double topLeftLng, 
				double topRightLat, double topRightLng,
				double bottomLeftLat, double bottomLeftLng) {
			this.topLeftLat = topLeftLat;
			this.topLeftLng = topLeftLng;
			this.topRightLat = topRightLat;
			this.topRightLng = topRightLng;
			this.bottomLeftLat = bottomLeftLat;
			this.bottomLeftLng = bottomLeftLng;
		}
		
		/**
		 * Builds an axis-aligned box from two opposite corners: top-right takes the top-left
		 * latitude and the bottom-right longitude, and bottom-left the reverse. So top-left (10,
		 * 20) with bottom-right (5, 30) yields top-right (10, 30) and bottom-left (5, 20).
		 */
		public Coords (double topLeftLat, double topLeftLng, 
												double bottomRightLat, double bottomRightLng) {
					this (topLeftLat, topLeftLng, 
								topLeftLat, bottomRightLng, 
								bottomRightLat, topLeftLng);}
	}

	private int id;
	private String name;
	private int imageResource;
	private int imageOriginalWidth;
	private int imageOriginalHeight;
	private Coords coords;
	
	public Graveyard(int id, String name, int imageResource, int imageWidth, int imageHeight) {
		this.id = id;
		this.name = name;
		this.imageResource = imageResource;
		this.imageOriginalWidth = imageWidth;
		this.imageOriginalHeight = imageHeight;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns only the name, so list widgets that render items through toString show the name.
	 */
	@Override
	public String toString() {
		return name;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public int getImageOriginalWidth() {
		return imageOriginalWidth;
	}

	public void setImageOriginalWidth(int imageOriginalWidth) {
		this.imageOriginalWidth = imageOriginalWidth;
	}

	public int getImageOriginalHeight() {
		return imageOriginalHeight;
	}

	public void setImageOriginalHeight(int imageOriginalHeight) {
		this.imageOriginalHeight = imageOriginalHeight;
	}

	public Coords getCoords() {
		return coords;
	}

	public void setCoords(Coords graveyardSectorMapCoords) {
		this.coords = graveyardSectorMapCoords;
	}
	
}
