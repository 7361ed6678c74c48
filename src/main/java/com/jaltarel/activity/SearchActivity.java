/*
 * Builds the search URL from the trimmed surname and the spinner position and hands it to
 * UrlSourceGrabber. In onPostExecute it parses each reply line into a Grave, stores the list in
 * the application object, then shows the same list in the grid. A tapped row's position goes to
 * GraveActivity as an index into that stored list, so the list shown and the list stored must stay
 * one list in one order.
 */
package com.jaltarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.jaltarel.Jaltarel;
import com.jaltarel.R;
import com.jaltarel.model.FixedHeightGridView;
import com.jaltarel.model.Grave;
import com.jaltarel.model.Graveyard;
import com.jaltarel.task.UrlSourceGrabber;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: searches the data host for graves by surname and graveyard and opens the grave
 * that is tapped.
 */
public class SearchActivity extends Activity {

	private EditText mSurname;
	private Spinner mGraveyard;
	private FixedHeightGridView mResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mSurname = (EditText) findViewById(R.id.search_surname);
		mGraveyard = (Spinner) findViewById(R.id.search_graveyard);
		mResults = (FixedHeightGridView) findViewById(R.id.search_results);
		mResults.setTopLevelScrollView((ScrollView) findViewById(R.id.search_scroll));

		// The position of a graveyard in this list is its number for the data host, 0 for all.
		mGraveyard.setAdapter(new ArrayAdapter<Graveyard>(this, android.R.layout.simple_spinner_dropdown_item,
				Jaltarel.getInstance().getGraveyards()));
		mResults.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mResults.stopRefreshingScroll();
				Intent intent = new Intent(getApplicationContext(), GraveActivity.class);
				// The position is an index into the list stored by setGraves; it matches the row
				// tapped only while no newer search has replaced that list.
				intent.putExtra("extras.grave", position);
				startActivity(intent);
			}
		});
	}

	public void searchButtonClicked(View v) {
		String url;
		try {
			// The surname is URL-encoded so spaces and Polish letters survive in the query, and
			// the spinner position is sent as the graveyard number, 0 meaning all; for example
			// "Kowal" with Redłowo selected gives nazwisko=Kowal&cmentarz=2.
			url = "http://data-host.example/gdynia/iac/szukaj?nazwisko="
					+ URLEncoder.encode(mSurname.getText().toString().trim(), "UTF-8") + "&cmentarz="
					+ mGraveyard.getSelectedItemPosition();
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this is not expected to happen.
			throw new IllegalStateException(e);
		}

		new UrlSourceGrabber() {
			@Override
			protected void onPostExecute(String source) {
				List<Grave> graves = new ArrayList<Grave>();
				// An empty reply splits into one empty line, which is skipped, so the grid simply
				// ends up empty.
				for (String line : source.split("\n")) {
					try {
						if (!line.isEmpty()) {
							graves.add(new Grave(line));
						}
					} catch (ParseException e) {
						// A malformed line is logged and dropped, so the grid may hold fewer rows
						// than the host sent.
						e.printStackTrace();
					}
				}
				// The list is stored before the adapter is set, so any row the grid shows can be
				// found again by its index.
				Jaltarel.getInstance().setGraves(graves);
				mResults.setAdapter(new ArrayAdapter<Grave>(SearchActivity.this, android.R.layout.simple_list_item_1,
						graves));
			}
		}.execute(url);
	}
}
