package com.jaltarel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;

import com.jaltarel.Jaltarel;
import com.jaltarel.R;
import com.jaltarel.model.Grave;
import com.jaltarel.model.Graveyard;

/**
 * Plan of the grave's graveyard with the grave marked at the x, y that the caller gives in the
 * plan's original pixels.
 */
public class SectorMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sector_map);

		// The grave is taken from the last search's list by position, and its graveyard number
		// picks the plan.
		Grave grave = Jaltarel.getInstance().getGraves().get(getIntent().getExtras().getInt("extras.grave"));
		Graveyard graveyard = Jaltarel.getInstance().getGraveyards().get(grave.getGraveyardNumber());
		// decodeResource gives an immutable bitmap. A Canvas needs the mutable ARGB_8888 copy to
		// draw on.
		Bitmap plan = BitmapFactory.decodeResource(getResources(), graveyard.getImageResource())
				.copy(Bitmap.Config.ARGB_8888, true);

		// The drawable is scaled for the screen, so the original pixels are scaled to the bitmap.
		float x = getIntent().getIntExtra("x", 0) * plan.getWidth() / (float) graveyard.getImageOriginalWidth();
		// For example, x 500 of a 2000 px wide original on a 1000 px wide bitmap is drawn at 250.
		// y is scaled the same way.
		float y = getIntent().getIntExtra("y", 0) * plan.getHeight() / (float) graveyard.getImageOriginalHeight();
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		// The radius is a fortieth of the bitmap width, e.g. 25 px on a 1000 px plan.
		new Canvas(plan).drawCircle(x, y, plan.getWidth() / 40f, paint);

		((ImageView) findViewById(R.id.sector_map_image)).setImageBitmap(plan);
	}
}
