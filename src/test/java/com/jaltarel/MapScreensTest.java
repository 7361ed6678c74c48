/*
 * Tests DetailMapActivity and SectorMapActivity on grave 0, whose plan position 500, 400 becomes a
 * latitude and longitude by interpolating between the plan's corner coordinates. Play Services is
 * made present, missing or disabled by installing or disabling its package in the shadow package
 * manager, which the availability check reads. Orientation sensor events and a simulated GPS fix
 * drive the direction arrow.
 */
package com.jaltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jaltarel.activity.DetailMapActivity;
import com.jaltarel.activity.SectorMapActivity;
import com.jaltarel.model.Graveyard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	// Kowalski's grave: 500, 400 on the 2000 x 1500 px plan of Witomino, whose top left corner is
	// 54.5090, 18.4960 and bottom right 54.5010, 18.5120.
	private static final double GRAVE_LAT = 54.5090 - 0.0080 * 400 / 1500;
	private static final double GRAVE_LNG = 18.4960 + 0.0160 * 500 / 2000;

	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mContext = Jaltarel.getInstance();
		// Only the graves are loaded; no test here starts the data host.
		GraveActivityTest.loadGraves();
	}

	private void installPlayServices() {
		// A bare PackageInfo is enough, because the availability check asks only that the package
		// exist and not be disabled.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(mContext.getPackageManager()).installPackage(playServices);
	}

	private GoogleMap map(DetailMapActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private DetailMapActivity openDetailMap() {
		return Robolectric.buildActivity(DetailMapActivity.class,
				GraveActivityTest.graveIntent(DetailMapActivity.class, 0)).setup().get();
	}

	@Test
	public void detailMapStandsOnTheGraveComputedFromThePlanCorners() {
		installPlayServices();
		GoogleMap map = map(openDetailMap());

		LatLng circle = map.circles.get(0).getCenter();
		assertEquals(GRAVE_LAT, circle.latitude, 1e-9);
		assertEquals(GRAVE_LNG, circle.longitude, 1e-9);
		assertEquals(10, map.circles.get(0).getRadius(), 0);
		// The camera is centred on the grave itself, not on the centre of the plan.
		assertEquals(GRAVE_LAT, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(GRAVE_LNG, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(18f, map.getCameraPosition().zoom, 0);
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		assertTrue(map.isMyLocationEnabled());
		assertFalse(map.getUiSettings().isRotateGesturesEnabled());

		// A turned plan: its top edge runs east and a little north, its left edge south and a little east.
		Jaltarel.getInstance().getGraveyards().get(1)
				.setCoords(new Graveyard.Coords(54.5090, 18.4960, 54.5100, 18.5120, 54.5010, 18.4980));
		// setCoords changes the application's shared graveyard, so the activity opened next reads
		// the turned corners.
		LatLng turned = map(openDetailMap()).circles.get(0).getCenter();
		// The grave is top-left + x/width × (top-right − top-left) + y/height × (bottom-left −
		// top-left); here latitude = 54.5090 + 0.00025 − 0.0021333 ≈ 54.507117 and longitude =
		// 18.4960 + 0.004 + 0.0005333 ≈ 18.500533.
		assertEquals(54.5090 + 0.0010 * 500 / 2000 - 0.0080 * 400 / 1500, turned.latitude, 1e-9);
		assertEquals(18.4960 + 0.0160 * 500 / 2000 + 0.0020 * 400 / 1500, turned.longitude, 1e-9);
	}

	@Test
	public void detailMapIsSetUpOnResumeWhenNoMapWasReadyAtStart() {
		installPlayServices();
		PackageManager packages = mContext.getPackageManager();
		// With the package disabled, the check reports SERVICE_DISABLED and onCreate sets up no
		// map, as the null below shows.
		packages.setApplicationEnabledSetting("com.google.android.gms", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		ActivityController<DetailMapActivity> controller = Robolectric.buildActivity(DetailMapActivity.class,
				GraveActivityTest.graveIntent(DetailMapActivity.class, 0)).setup();
		assertNull(map(controller.get()));

		packages.setApplicationEnabledSetting("com.google.android.gms", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
		// Pause then resume sets the map up once Play Services is enabled, and the single tile
		// overlay shows it was added only once.
		GoogleMap map = map(controller.pause().resume().get());
		assertEquals(GRAVE_LAT, map.circles.get(0).getCenter().latitude, 1e-9);
		assertEquals(GRAVE_LAT, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(1, map.tileOverlays.size());
	}

	@Test
	public void overlayCheckboxAddsAndRemovesTheTileOverlay() throws Exception {
		installPlayServices();
		DetailMapActivity activity = openDetailMap();
		GoogleMap map = map(activity);
		CheckBox overlay = (CheckBox) activity.findViewById(R.id.map_overlay);

		assertTrue(overlay.isChecked());
		assertEquals(1, map.tileOverlays.size());
		// The tile URL is built from getTileUrl's x, y and zoom arguments, here 3, 5 and 18.
		assertEquals("http://data-host.example/gdynia/mobile/maps/3-5-18.png",
				map.tileOverlays.get(0).getTileProvider().getTileUrl(3, 5, 18).toString());
		// Each click toggles the overlay: unchecking removes it and checking adds one again.
		overlay.performClick();
		assertEquals(0, map.tileOverlays.size());
		overlay.performClick();
		assertEquals(1, map.tileOverlays.size());
	}

	@Test
	public void arrowTurnsTowardTheGraveOnceLocated() {
		installPlayServices();
		SensorManager sensors = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		ImageView arrow = (ImageView) openDetailMap().findViewById(R.id.arrow_image_view);

		// Standing west of the grave and facing magnetic north, the grave lies about 90 degrees right.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(GRAVE_LAT);
		// Standing 0.01 degrees west at the grave's latitude puts the grave due east, a bearing of
		// 90 degrees.
		here.setLongitude(GRAVE_LNG - 0.01);
		// The azimuth in reading[0] is set to the local magnetic declination for this place and
		// moment, so the expected turn stays near 90 degrees.
		float declination = new GeomagneticField((float) GRAVE_LAT, (float) here.getLongitude(), 0,
				System.currentTimeMillis()).getDeclination();
		float[] reading = { declination, 0, 0 };

		Matrix before = new Matrix(arrow.getImageMatrix());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, reading).build());
		// Before any location fix, a sensor event leaves the arrow's matrix unchanged.
		assertEquals(before, arrow.getImageMatrix());

		// The simulated fix becomes the last known GPS location, which getLastLocation returns.
		shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, reading).build());
		float[] values = new float[9];
		arrow.getImageMatrix().getValues(values);
		// A rotation by θ has MSCALE_X = cos θ and MSKEW_Y = sin θ, so atan2 recovers θ; 90
		// degrees gives sin 1 and cos 0, checked within 1 degree.
		assertEquals(90, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 1);
	}

	@Test
	public void missingPlayServicesShowTheErrorDialogAndSetUpNoMap() {
		// With no Play Services package, the check reports SERVICE_MISSING and an error dialog
		// shows; the overlay click must not set anything up either.
		DetailMapActivity activity = openDetailMap();
		((CheckBox) activity.findViewById(R.id.map_overlay)).performClick();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The package is installed only now so that map() returns a map; its empty circles,
		// overlays and camera show that nothing was set up earlier.
		installPlayServices();
		GoogleMap map = map(activity);
		assertEquals(0, map.circles.size());
		assertEquals(0, map.tileOverlays.size());
		assertNull(map.getCameraPosition());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sectorMapMarksTheGraveOnTheGraveyardPlan() {
		SectorMapActivity activity = Robolectric.buildActivity(SectorMapActivity.class,
				GraveActivityTest.graveIntent(SectorMapActivity.class, 0).putExtra("x", 500).putExtra("y", 400))
				.setup().get();
		Bitmap plan = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.sector_map_image)).getDrawable())
				.getBitmap();

		// The mark sits at the plan pixel scaled from the 2000 × 1500 original to the decoded
		// bitmap; for example, x 500 on a 1000 px wide bitmap lands at 250.
		assertEquals(Color.RED, plan.getPixel(500 * plan.getWidth() / 2000, 400 * plan.getHeight() / 1500));
		// The bottom-right pixel, far from the mark, keeps the plan's own colour.
		assertEquals(0xFFA5D6A7, plan.getPixel(plan.getWidth() - 1, plan.getHeight() - 1));
	}
}
