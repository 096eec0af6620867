/*
 * Checks under Robolectric that the manifest's launch intent names MainActivity, then starts it
 * through the full lifecycle and clicks each button. The intent each click starts is read from the
 * activity's shadow right after it, so the two checks cannot mix.
 */
package com.jalbevia.photosketch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher that the manifest declares, and where its two buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherStartsSketchActivityForCameraAndGallery() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		assertEquals(MainActivity.class.getName(),
				launch.getComponent().getClassName());
		// setup() runs create, start and resume, so the buttons exist and accept clicks.
		Activity main = Robolectric.buildActivity(MainActivity.class, launch)
				.setup().get();

		main.findViewById(R.id.camera_btn).performClick();
		// getNextStartedActivity consumes the intent, so the gallery check below sees only its own
		// click.
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(SketchActivity.class.getName(),
				camera.getComponent().getClassName());
		assertEquals("from_camera", camera.getStringExtra("ImageLocation"));

		main.findViewById(R.id.gallery_btn).performClick();
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(SketchActivity.class.getName(),
				gallery.getComponent().getClassName());
		assertEquals("from_gallery", gallery.getStringExtra("ImageLocation"));
	}
}
