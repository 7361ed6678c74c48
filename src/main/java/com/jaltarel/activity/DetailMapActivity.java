package com.jaltarel.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.jaltarel.Jaltarel;
import com.jaltarel.R;
import com.jaltarel.model.Grave;
import com.jaltarel.model.Graveyard;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Map screen for one grave. It turns the grave's pixel position on the graveyard image into
 * lat/lng, centres the map on it and turns an arrow toward it from compass and location readings.
 */
public class DetailMapActivity extends FragmentActivity implements SensorEventListener, LocationListener,
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	protected static final String LOG_TAG = "ExampleApp";

	public static final int REQUEST_GOOGLE_PLAY_SERVICES = 132;

	private GoogleMap mMap;

	private Grave mGrave;
	private Graveyard mGraveyard;
	private SensorManager mSensorManager;
	private ImageView mArrowImage;
	private CheckBox mAddOverlay;
	private TileOverlay mTileOverlay;
	private LocationClient mLocationClient;

	// Status for Google Play Services
	private boolean mGPSConnected = false;
	private boolean mGooglePlayServicesAvailable = false;

	private double mGraveLat;
	private double mGraveLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_map);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mArrowImage = (ImageView) findViewById(R.id.arrow_image_view);
		mAddOverlay = (CheckBox) findViewById(R.id.map_overlay);

		mLocationClient = new LocationClient(getApplicationContext(), this, this);

		// If Play Services reports a user-recoverable error, the map, grave marker and overlay are
		// never set up. mGooglePlayServicesAvailable then stays false, so onResume will not build
		// the map either.
		if (checkGooglePlayServicesAvailable()) {
			mGooglePlayServicesAvailable = true;
			if (getIntent().getExtras() != null) {
				// The "extras.grave" index must be valid in the shared graves list, and the
				// grave's graveyard number must be a valid index in the graveyards list.
				mGrave = Jaltarel.getInstance().getGraves().get(getIntent().getExtras().getInt("extras.grave"));
				mGraveyard = Jaltarel.getInstance().getGraveyards().get(mGrave.getGraveyardNumber());
				// The coordinates must be computed before setUpMapIfNeeded, because
				// setCameraPosition and addGraveMarker read mGraveLat and mGraveLng.
				countGraveCoords();
			}
			// Setting the box by code does not call mapOverlayCheckboxPressed, so setUpMap adds the
			// overlay while the box is checked. This also keeps the box state and the overlay in step.
			mAddOverlay.setChecked(true);
			setUpMapIfNeeded();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPause disconnects the client, so this connect runs again on every resume.
		mLocationClient.connect();
		// register orientation sensor for the listener
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);

		// Check that Google Play services is available
		if (mGooglePlayServicesAvailable) {
			setUpMapIfNeeded();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
		mLocationClient.disconnect();
		mGPSConnected = false;
	}

	/**
	 * Checks if Google Play Services report a user-recoverable error and shows
	 * the error dialog in that case
	 * 
	 * @return false if a user-recoverable error was reported
	 */
	private boolean checkGooglePlayServicesAvailable() {
		boolean result = true;

		final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		Log.i("Jaltarel", "checkGooglePlayServicesAvailable, connectionStatusCode=" + connectionStatusCode);
		if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
			result = false;
			showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
		}

		return result;
	}

	private void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {

		// The dialog is shown on the UI thread, and its result comes back to this activity with
		// request code REQUEST_GOOGLE_PLAY_SERVICES.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, DetailMapActivity.this,
						REQUEST_GOOGLE_PLAY_SERVICES);
				if (dialog == null) {
					Log.e("Jaltarel", "couldn't get GooglePlayServicesUtil.getErrorDialog");
					Toast.makeText(DetailMapActivity.this.getApplicationContext(),
							"Niekompatybilna wersja Google Play Services", Toast.LENGTH_LONG).show();
				} else {
					dialog.show();
				}
			}
		});

	}

	/*
	 * Counting grave's coords using graveyard map image coordinates from the
	 * middle of a grave (px_x, px_y) and creator's map corner's coordinates
	 */
	private void countGraveCoords() {
		int px_x = mGrave.getMapX();
		int px_y = mGrave.getMapY();
		// Both width and height are corner differences, so for a north-up image the width comes out
		// negative and the height positive. Subtracting the offsets below then moves east and south.
		double mapWidth = mGraveyard.getCoords().topLeftLng - mGraveyard.getCoords().topRightLng;
		double mapHeight = mGraveyard.getCoords().topLeftLat - mGraveyard.getCoords().bottomLeftLat;
		// This scales linearly in degrees per image pixel. For example, a width of -0.002 over
		// 2000 px gives -0.000001 per px, so px_x = 500 gives an offset of -0.0005, and lng =
		// topLeftLng + 0.0005.
		double offsetX = (mapWidth / mGraveyard.getImageOriginalWidth()) * px_x;
		double offsetY = (mapHeight / mGraveyard.getImageOriginalHeight()) * px_y;

		double lat = mGraveyard.getCoords().topLeftLat - offsetY;
		double lng = mGraveyard.getCoords().topLeftLng - offsetX;

		// for more precision
		double vertical_tilt = mGraveyard.getCoords().topLeftLat - mGraveyard.getCoords().topRightLat;
		double normalized_width = (double) px_x / (double) mGraveyard.getImageOriginalWidth();
		double vertical_fix = (vertical_tilt * normalized_width);

		double horizontal_tilt = mGraveyard.getCoords().topLeftLng - mGraveyard.getCoords().bottomLeftLng;
		double normalized_height = (double) px_y / (double) mGraveyard.getImageOriginalHeight();
		double horizontal_fix = (horizontal_tilt * normalized_height);

		// The result depends only on the top-left, top-right and bottom-left corners, so any image
		// distortion beyond this linear model is not captured.
		mGraveLat = lat - vertical_fix; // go down
		mGraveLng = lng - horizontal_fix; // go left
	}

	private void setCameraPosition() {
		CameraPosition.Builder builder = new CameraPosition.Builder();

		builder.target(new LatLng(mGraveLat, mGraveLng));
		// Zoom 18 is close enough that the 10 m grave circle stays visible.
		builder.zoom(18f);
		final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
		mMap.moveCamera(cameraUpdate);
	}

	private void addGraveMarker() {
		CircleOptions circle = new CircleOptions();
		circle.center(new LatLng(mGraveLat, mGraveLng));
		circle.radius(10);
		circle.zIndex(100);
		circle.strokeWidth(2);
		// The fill colour is ARGB 0x330000aa: blue at about 20% alpha, so the satellite imagery
		// still shows through.
		circle.fillColor(0x330000aa);
		mMap.addCircle(circle);
	}

	/**
	 * Sets up the map if it is possible to do so (i.e., the Google Play
	 * services APK is correctly installed) and the map has not already been
	 * instantiated.. This will ensure that we only ever call
	 * {@link #setUpMap()} once when {@link #mMap} is not null.
	 * <p>
	 * If it isn't installed {@link SupportMapFragment} (and
	 * {@link com.google.android.gms.maps.MapView MapView}) will show a prompt
	 * for the user to install/update the Google Play services APK on their
	 * device.
	 * <p>
	 * A user can return to this activity after following the prompt and correct
	 * installation of the Google Play services APK. Then onResume() will be
	 * called and this method will be called again so that the activity can
	 * continue.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that this is not already instantiated
		if (mMap == null) {
			// getMap returns null while Play Services is not ready. In that case mMap stays null
			// and setup is retried on the next onResume.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				setUpMap();
				setCameraPosition();
			}
		}
	}

	/**
	 * This is where we can add markers or lines, add listeners or move the
	 * camera.
	 * <p>
	 * This should only be called once and when we are sure that {@link #mMap}
	 * is not null.
	 */
	private void setUpMap() {
		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		mMap.setMyLocationEnabled(true);
		// Rotation is disabled so the map stays north-up, which keeps the pointing arrow
		// consistent with the map.
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		if (mGrave != null) {
			addGraveMarker();
		}
		if (mAddOverlay.isChecked()) {
			addOverlay();
		}
	}

	public void mapOverlayCheckboxPressed(View v) {
		// Without a map there is nothing to change; setUpMap adds the overlay if the box is checked then.
		if (mMap == null) {
			return;
		}
		if (mAddOverlay.isChecked()) {
			// Every check adds a new overlay and overwrites mTileOverlay, so only the most recent
			// one can be removed.
			addOverlay();
		} else {
			removeOverlay();
		}
	}

	private void addOverlay() {
		TileOverlayOptions too = new TileOverlayOptions();

		too.tileProvider(new UrlTileProvider(256, 256) {
			@Override
			public URL getTileUrl(int x, int y, int zoom) {
				// Tile names take the form x-y-zoom.png. If the URL is malformed, null is
				// returned, which UrlTileProvider treats as no tile.
				String s = "http://data-host.example/gdynia/mobile/maps/" + x + "-" + y + "-" + zoom
						+ ".png";
				URL url = null;
				try {
					url = new URL(s);
				} catch (MalformedURLException e) {
				}
				return url;
			}
		});

		mTileOverlay = mMap.addTileOverlay(too);
	}

	private void removeOverlay() {
		if (mTileOverlay != null) {
			mTileOverlay.remove();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * compare compass direction and position angle to destination and rotate
	 * image arrow to point to right direction
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		// Nothing happens until a grave is loaded and the location client has connected. Before
		// onConnected, getLastLocation cannot be relied on.
		if (mGrave == null || !mGPSConnected) {
			return;
		}

		Location currentLoc = mLocationClient.getLastLocation();
		if (currentLoc == null) {
			// current location unknown
			return;
		}

		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

			/*
			 * getOrientation, values[0]: azimuth, rotation around the Z axis
			 * (0-360), 0=North, 90=East, 180=South, 270=West
			 */
			double azimuth = event.values[0];

			/*
			 * magnetic field may differ from geographic north at the point of
			 * measurements
			 */
			GeomagneticField geomagneticField = new GeomagneticField(
					Double.valueOf(currentLoc.getLatitude()).floatValue(), Double.valueOf(currentLoc.getLongitude())
							.floatValue(), Double.valueOf(currentLoc.getAltitude()).floatValue(),
					System.currentTimeMillis());

			// The compass azimuth is magnetic. Subtracting the declination at the current position
			// and time makes it comparable with bearingTo, which is true-north based.
			azimuth -= geomagneticField.getDeclination();

			Location dest = new Location("Jaltarel");
			dest.setLatitude(mGraveLat);
			dest.setLongitude(mGraveLng);

			float bearTo = currentLoc.bearingTo(dest);
			// bearingTo returns a value from -180 to 180. Adding 360 maps it to 0–360, the same
			// range as the azimuth.
			if (bearTo < 0) {
				bearTo += 360;
			}

			/*
			 * bearTo = angle between compass north and resulting bearing value
			 * such as if user heads compass north, bearTo = 0, if user heads
			 * compass south, bearTo = 180, etc.
			 */
			double direction = bearTo - azimuth;

			// from 0 to 360
			if (direction < 0) {
				direction += 360;
			}

			/*
			 * orientation of the screen, want to know left right up or down
			 * orientation.
			 */
			int rotation = 0;
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// The azimuth is measured in the device's natural orientation, so screen rotation is
			// compensated to keep the arrow world-aligned.
			if (display.getRotation() == Surface.ROTATION_90)
				rotation = -90;
			if (display.getRotation() == Surface.ROTATION_270)
				rotation = +90;
			if (display.getRotation() == Surface.ROTATION_180)
				rotation = +180;

			/*
			 * calculate rotation for image
			 */
			Matrix matrix = new Matrix();
			// The image matrix is ignored unless the scale type is MATRIX.
			mArrowImage.setScaleType(ScaleType.MATRIX); // required
			// The image is rotated around the view centre. Before the first layout the width and
			// height are 0, so the pivot is the top-left corner.
			matrix.postRotate((float) direction + rotation, mArrowImage.getWidth() / 2, mArrowImage.getHeight() / 2);
			mArrowImage.setImageMatrix(matrix);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		// This flag gates onSensorChanged. onPause clears it when it disconnects the client.
		mGPSConnected = true;
	}

	@Override
	public void onDisconnected() {
	}

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}
}
