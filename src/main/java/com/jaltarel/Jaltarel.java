package com.jaltarel;

import android.app.Application;

import com.jaltarel.model.Grave;
import com.jaltarel.model.Graveyard;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the graveyards of the city and the graves of the last search.
 */
public class Jaltarel extends Application {

	private static Jaltarel sInstance;

	private List<Graveyard> mGraveyards;
	private List<Grave> mGraves;

	public static Jaltarel getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance gives null until this line has run. Application.onCreate runs before any
		// activity is created, so the screens can rely on it.
		sInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// The position in this list is the graveyard number used by the data host.
		mGraveyards = new ArrayList<Graveyard>();
		// Entry 0 means every graveyard in the search. It has no plan, no size and no corners.
		mGraveyards.add(new Graveyard(0, "Wszystkie cmentarze", 0, 0, 0));
		Graveyard witomino = new Graveyard(1, "Cmentarz Witomiński", R.drawable.plan_witomino, 2000, 1500);
		// The corners are top left, then bottom right, each as latitude and longitude.
		witomino.setCoords(new Graveyard.Coords(54.5090, 18.4960, 54.5010, 18.5120));
		mGraveyards.add(witomino);
		Graveyard redlowo = new Graveyard(2, "Cmentarz Redłowski", R.drawable.plan_redlowo, 1600, 1200);
		redlowo.setCoords(new Graveyard.Coords(54.4985, 18.5330, 54.4925, 18.5450));
		mGraveyards.add(redlowo);
	}

	public List<Graveyard> getGraveyards() {
		return mGraveyards;
	}

	public List<Grave> getGraves() {
		return mGraves;
	}

	/**
	 * Grave positions passed as "extras.grave" index this list, so replacing it changes which
	 * grave an open position refers to.
	 */
	public void setGraves(List<Grave> graves) {
		mGraves = graves;
	}
}
