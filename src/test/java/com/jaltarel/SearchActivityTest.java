/*
 * Drives the search screen against the local data host. Each search sets the surname and
 * graveyard, clicks the button and waits for a new adapter. The test then checks the result counts
 * and that tapping a row opens GraveActivity on the matching stored grave.
 */
package com.jaltarel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.jaltarel.activity.GraveActivity;
import com.jaltarel.activity.SearchActivity;

import datahost.DataHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private ListAdapter search(SearchActivity activity, String surname, int graveyard) throws InterruptedException {
		GridView results = (GridView) activity.findViewById(R.id.search_results);
		// Every finished search replaces the adapter, so a changed reference marks completion; a
		// search that never returns times out after about 10 seconds.
		ListAdapter before = results.getAdapter();
		((EditText) activity.findViewById(R.id.search_surname)).setText(surname);
		((Spinner) activity.findViewById(R.id.search_graveyard)).setSelection(graveyard);
		activity.findViewById(R.id.search_button).performClick();
		GraveActivityTest.idleUntil(() -> results.getAdapter() != before);
		return results.getAdapter();
	}

	@Test
	public void listsTheGravesFoundAndOpensTheOneTapped() throws Exception {
		DataHost.start();
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

		// The host matches surname prefixes and ignores case; graveyard 0 covers all graveyards
		// and 2 covers only Redłowo.
		assertEquals(3, search(activity, "kowal", 0).getCount());
		ListAdapter found = search(activity, "Kowal", 2);
		assertEquals(1, found.getCount());
		assertEquals("Kowalczyk Marek (1950-12-24 – 2020-04-11)", found.getItem(0).toString());
		assertEquals(0, search(activity, "Zieliński", 0).getCount());

		search(activity, "Wiś", 0);
		((GridView) activity.findViewById(R.id.search_results)).performItemClick(null, 0, 0);
		Intent grave = shadowOf(activity).getNextStartedActivity();
		assertEquals(GraveActivity.class.getName(), grave.getComponent().getClassName());
		// The extra indexes the list stored by the last search, the "Wiś" one, not the lists of
		// the earlier searches.
		assertEquals("Zofia", Jaltarel.getInstance().getGraves().get(grave.getIntExtra("extras.grave", -1)).getName());
	}
}
