/*
 * Tests GraveActivity against graves read straight from the data file that the local host serves:
 * the text fields, the photo pager filled after background loading, the two map buttons, and
 * closing when no list is stored. Its static helpers for loading graves, building a grave intent
 * and waiting on the main looper are shared with the other test classes.
 */
package com.jaltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarel.activity.DetailMapActivity;
import com.jaltarel.activity.GraveActivity;
import com.jaltarel.activity.SectorMapActivity;
import com.jaltarel.model.Grave;

import datahost.DataHost;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each test a fresh application, so setUp reloads the graves every time.
 */
@RunWith(RobolectricTestRunner.class)
public class GraveActivityTest {

	/** Puts the graves of the data host stand-in into the app, as a search for everyone would. */
	static void loadGraves() throws Exception {
		List<Grave> graves = new ArrayList<Grave>();
		// The path is relative to the working directory, so tests must run from the project root;
		// unlike the search screen, every line here must parse or the test fails.
		for (String line : Files.readAllLines(Paths.get("stubs/datahost/groby.txt"), StandardCharsets.UTF_8)) {
			graves.add(new Grave(line));
		}
		Jaltarel.getInstance().setGraves(graves);
	}

	static Intent graveIntent(Class<?> activity, int grave) {
		return new Intent(Jaltarel.getInstance(), activity).putExtra("extras.grave", grave);
	}

	/** Lets the main looper run until the background work that the screen started is done. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// This waits at most 200 rounds of 50 ms, about 10 seconds, and returns without failing,
		// so a timeout shows up in the caller's assertion. Sleeping gives the background thread
		// time, and idling the main looper runs the callbacks it posted.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void setUp() throws Exception {
		// start returns at once if the server is already listening, so calling it before every
		// test opens the port only once.
		DataHost.start();
		loadGraves();
	}

	private GraveActivity open(int grave) {
		return Robolectric.buildActivity(GraveActivity.class, graveIntent(GraveActivity.class, grave)).setup().get();
	}

	private String text(GraveActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ViewPager photosAfterProbe(GraveActivity activity) throws InterruptedException {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_grave_photos_pager);
		// This waits until the pager has at least one page; on a timeout the count stays 0 and the
		// caller's assertion fails.
		idleUntil(() -> pager.getAdapter().getCount() > 0);
		return pager;
	}

	private void click(View root, String label) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// This clicks the first view showing the label; if no view matches, get(0) throws and the
		// test fails.
		found.get(0).performClick();
	}

	@Test
	public void showsTheGraveDetailsAndTheInfoLineOnlyWhenThereIsInfo() {
		GraveActivity activity = open(0);
		assertEquals("\u015bp.\u00a0JAN\u00a0KOWALSKI", text(activity, R.id.activity_grave_name_and_surname));
		assertEquals("ur. 1920-03-15", text(activity, R.id.activity_grave_birth_date));
		assertEquals("zm. 1995-11-02", text(activity, R.id.activity_grave_death_date));
		assertEquals("A", text(activity, R.id.activity_grave_sector));
		assertEquals("3", text(activity, R.id.activity_grave_row));
		assertEquals("7", text(activity, R.id.activity_grave_number));
		assertEquals("Cmentarz Witomiński, kwatera A", text(activity, R.id.activity_grave_graveyard_details));
		assertEquals("Kawaler Orderu Virtuti Militari", text(activity, R.id.activity_grave_info));

		// Grave 1 has an empty info field, so the info line is hidden with GONE rather than shown
		// blank.
		assertEquals(View.GONE, open(1).findViewById(R.id.activity_grave_info).getVisibility());
	}

	@Test
	public void pagesThroughThePhotosTheDataHostHas() throws Exception {
		// Grave 0 has two photos on the host, so the pager gets two pages.
		assertEquals(2, photosAfterProbe(open(0)).getAdapter().getCount());

		ViewPager none = photosAfterProbe(open(1));
		// Grave 1 has no photos, so its single page is a placeholder built from the nopicture
		// drawable.
		assertEquals(1, none.getAdapter().getCount());
		ImageView placeholder = (ImageView) none.getChildAt(0);
		assertEquals(R.drawable.nopicture_upper_text, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void mapButtonsOpenTheMapsOrTellThatTheLocationIsMissing() {
		GraveActivity unlocated = open(2);
		// Grave 2 has no location, so neither button may start anything; the queue checked below
		// covers both clicks, and the toast seen is the one from the second click.
		click(unlocated.getWindow().getDecorView(), "Mapa szczegółowa");
		click(unlocated.getWindow().getDecorView(), "Plan sektora");
		assertEquals("Brak informacji o lokalizacji", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unlocated).getNextStartedActivity());

		GraveActivity located = open(0);
		click(located.getWindow().getDecorView(), "Mapa szczegółowa");
		Intent detail = shadowOf(located).getNextStartedActivity();
		assertEquals(DetailMapActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(0, detail.getIntExtra("extras.grave", -1));
		click(located.getWindow().getDecorView(), "Plan sektora");
		Intent sector = shadowOf(located).getNextStartedActivity();
		assertEquals(SectorMapActivity.class.getName(), sector.getComponent().getClassName());
		// The sector plan receives the grave's plan pixels, 500 and 400, as x and y; the detail
		// map receives only the grave index.
		assertEquals(500, sector.getIntExtra("x", 0));
		assertEquals(400, sector.getIntExtra("y", 0));
	}

	@Test
	public void closesWhenTheGravesListIsGone() {
		Jaltarel.getInstance().setGraves(null);
		// With no stored list, the screen finishes at once instead of reading a grave.
		assertTrue(open(0).isFinishing());
	}
}
