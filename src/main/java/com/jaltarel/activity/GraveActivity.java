/*
 * Shows one grave's details. onCreate takes the grave index from the "extras.grave" extra, looks
 * it up in the shared Jaltarel graves list and fills the text views. It then starts
 * PhotoCountRetrieveTask, which probes numbered photo URLs on a background thread. Its
 * onPostExecute fills the pager adapter with image views loaded by the image loader, or with one
 * placeholder view. The two button handlers pass the same grave index on to the map activities.
 */
package com.jaltarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarel.Jaltarel;
import com.jaltarel.R;
import com.jaltarel.model.DynamicPagerAdapter;
import com.jaltarel.model.Grave;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GraveActivity extends Activity {

	private Grave mGrave;
	private int mGraveId;
	private ViewPager mGravePhotosPager;
	private DynamicPagerAdapter mGravePhotosAdapter;
	/**
	 * Sized to the photo count found by PhotoCountRetrieveTask, with photo number i stored at
	 * index i - 1.
	 */
	private ImageView[] mPhotos;
	private TextView mNameAndSurname;
	private TextView mBirthDate;
	private TextView mDeathDate;
	private TextView mGraveyardDetails;
	private TextView mGraveSector;
	private TextView mGraveRow;
	private TextView mGraveNumber;
	private TextView mInfo;
	private ImageLoader mImageLoader;
	private ProgressBar mPhotoProgressBar;
	private DisplayImageOptions mDisplayImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		mImageLoader = ImageLoader.getInstance();
		// Shows the nopicture drawable both for an empty URL and for a failed load, and caches in
		// memory and on disc. Decodes as RGB_565.
		mDisplayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.nopicture)
				.resetViewBeforeLoading(true).showImageOnFail(R.drawable.nopicture).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// With no graves list loaded, there is nothing to show, so the activity closes. The else
		// branch keeps the rest of onCreate from running in that case.
		if (Jaltarel.getInstance().getGraves() == null) {
			finish();
		} else {
			mGraveId = getIntent().getExtras().getInt("extras.grave", -1);
			mGrave = Jaltarel.getInstance().getGraves().get(mGraveId);
			fillViewData();
			new PhotoCountRetrieveTask().execute();
		}
	}

	private void initView() {
		setContentView(R.layout.activity_grave);
		mPhotoProgressBar = (ProgressBar) findViewById(R.id.activity_grave_photo_progressbar);
		mGravePhotosPager = (ViewPager) findViewById(R.id.activity_grave_photos_pager);
		mNameAndSurname = (TextView) findViewById(R.id.activity_grave_name_and_surname);
		mBirthDate = (TextView) findViewById(R.id.activity_grave_birth_date);
		mDeathDate = (TextView) findViewById(R.id.activity_grave_death_date);
		mGraveSector = (TextView) findViewById(R.id.activity_grave_sector);
		mGraveRow = (TextView) findViewById(R.id.activity_grave_row);
		mGraveNumber = (TextView) findViewById(R.id.activity_grave_number);
		mInfo = (TextView) findViewById(R.id.activity_grave_info);
		mGraveyardDetails = (TextView) findViewById(R.id.activity_grave_graveyard_details);
	}

	/**
	 * The photo number becomes that many commas after the grave number, and the folder is the
	 * graveyard number minus one. For example, photo 2 of graveyard 1, sector A, row 3, number 5
	 * gives .../zdjecia/0/A/3,5,,.JPG.
	 */
	private String getPhotoUrl(int photoId) {
		String addComas = "";
		for (int i = 0; i < photoId; i++) {
			addComas += ",";
		}
		String address = String
				.format("http://data-host.example/gdynia/iac/zdjecia/%d/",
						mGrave.getGraveyardNumber() - 1);
		address += mGrave.getSector() + "/" + mGrave.getRow() + ","
				+ mGrave.getNumber() + addComas + ".JPG";
		return address;
	}

	private void fillViewData() {
		mGravePhotosAdapter = new DynamicPagerAdapter();
		mGravePhotosPager.setAdapter(mGravePhotosAdapter);

		// Prefixes "śp." and upper-cases both names with the default locale.
		String nameAndSurname = "\u015bp. " + mGrave.getName().toUpperCase(Locale.getDefault()) + " " + mGrave.getSurname().toUpperCase(Locale.getDefault());
		// non-breaking spaces keep the full name on one line
		mNameAndSurname.setText(nameAndSurname.replaceAll(" ", "\u00a0"));

		// Both birth and death dates are shown as year-month-day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		mBirthDate.setText("ur. " + sdf.format(mGrave.getBirthDate()));
		mDeathDate.setText("zm. " + sdf.format(mGrave.getDeathDate()));

		mGraveSector.setText(mGrave.getSector());
		mGraveRow.setText(mGrave.getRow());
		mGraveNumber.setText(mGrave.getNumber());

		// The info view is hidden when the text is null or empty, rather than left blank.
		if (mGrave.getInfo() != null && !mGrave.getInfo().isEmpty()) {
			mInfo.setText(mGrave.getInfo());
		} else {
			mInfo.setVisibility(View.GONE);
		}

		mGraveyardDetails.setText(mGrave.getGraveyardDetails());

	}

	public void detailMapButtonClicked(View v) {
		// A zero in either map coordinate counts as no location, so a toast is shown and the map
		// does not open.
		if (mGrave.getMapX() == 0 || mGrave.getMapY() == 0) {
			Toast.makeText(getApplicationContext(), "Brak informacji o lokalizacji", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getApplicationContext(), DetailMapActivity.class);
			intent.putExtra("extras.grave", mGraveId);
			startActivity(intent);
		}

	}

	/**
	 * Unlike the detail map, the sector map also gets the grave's raw pixel coordinates as "x" and
	 * "y".
	 */
	public void sectorMapButtonClicked(View v) {
		if (mGrave.getMapX() == 0 || mGrave.getMapY() == 0) {
			Toast.makeText(getApplicationContext(), "Brak informacji o lokalizacji", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getApplicationContext(), SectorMapActivity.class);
			intent.putExtra("extras.grave", mGraveId);
			intent.putExtra("x", mGrave.getMapX());
			intent.putExtra("y", mGrave.getMapY());
			startActivity(intent);
		}
	}

	private class PhotoCountRetrieveTask extends AsyncTask<Void, Void, Integer> {

		/*
		 * Counts photos by requesting consecutive photo urls until the server
		 * stops answering with a jpeg image
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			// Counting starts at photo 1, the URL with one comma.
			int counter = 1;
			DefaultHttpClient httpClient = null;
			try {
				int timeoutConnection = 10000;
				int timeoutSocket = 10000;
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				httpClient = new DefaultHttpClient(httpParameters);
				HttpGet request = new HttpGet(getPhotoUrl(counter));
				HttpResponse response = httpClient.execute(request);
				// Only the first Content-Type header is read, and it is compared as the whole
				// header line. Any other type ends the loop. A reply with no such header throws on
				// the array access and ends in the -2 branch.
				String contentType = response.getHeaders("Content-Type")[0].toString();
				while (contentType.equals("Content-Type: image/jpeg")) {
					request = new HttpGet(getPhotoUrl(++counter));
					response = httpClient.execute(request);
					contentType = response.getHeaders("Content-Type")[0].toString();
				}

				// The counter stops on the first URL that is not a jpeg, so one is taken off. For
				// example, if photos 1 and 2 are jpegs and 3 is not, the result is 2. If photo 1
				// is not a jpeg, the result is 0.
				return --counter;
			} catch (ConnectTimeoutException te) {
				// A connect timeout gives -1 and any other failure gives -2. Neither is above
				// zero, so onPostExecute shows the placeholder for both.
				return -1;
			} catch (Exception e) {
				return -2;
			} finally {
				// The replies are never read, so shutting down closes the connection they hold.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}

		@Override
		protected void onPostExecute(final Integer result) {
			Log.d("tag", "Found " + result + " images");
			if (result > 0) {
				mPhotos = new ImageView[result];
				// Walks from the highest photo number down to 1, so views reach addView in
				// descending order.
				for (int i = result; i > 0; --i) {
					mPhotos[i - 1] = new ImageView(GraveActivity.this);

					String imageUrl = getPhotoUrl(i);
					Log.i("tag", imageUrl);

					// All loads share one progress bar: any load start shows it, and any failure
					// or completion hides it.
					mImageLoader.displayImage(imageUrl, mPhotos[i - 1], mDisplayImageOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							mPhotoProgressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							mPhotoProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mPhotoProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

					mGravePhotosAdapter.addView(mPhotos[i - 1]);
					mGravePhotosAdapter.notifyDataSetChanged();
				}
			} else {
				// No photos, or a failed count, gives a single placeholder page, and the progress
				// bar is hidden.
				ImageView iv = new ImageView(GraveActivity.this);
				iv.setImageResource(R.drawable.nopicture_upper_text);
				mGravePhotosAdapter.addView(iv);
				mGravePhotosAdapter.notifyDataSetChanged();
				mPhotoProgressBar.setVisibility(View.GONE);
			}
		}
	}

}
