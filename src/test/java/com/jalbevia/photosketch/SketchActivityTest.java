/*
 * Each test starts MainActivity, clicks a button and starts SketchActivity with the intent that
 * click sent, then answers the photo request by writing a 600 x 600 one-colour JPEG to external
 * storage and delivering the result. Touch helpers dispatch real MotionEvents and idle the main
 * looper after each, so the strip's gestures and any posted work finish before asserting. Effect
 * colours are predicted by blend from the texture's corner pixel and compared per channel with a
 * tolerance. The fields are set anew by start in every test.
 */
package com.jalbevia.photosketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Each feature of SketchActivity, started with the intent that MainActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class SketchActivityTest {

	/** The photo that the camera or the gallery writes: one colour, 600 x 600. */
	private static final int PHOTO = Color.rgb(200, 100, 50);

	private SketchActivity sketch;
	private HorizontalListView strip;
	private SeekBar slider;

	@Before
	public void setUp() {
		// Lets the tests write the photo files under getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MediaProviderStandIn's call answers a content Uri whose path is its argument.
		Robolectric.setupContentProvider(MediaProviderStandIn.class,
				MediaStore.AUTHORITY);
		// Runs AsyncTask bodies inline on the calling thread, so a decode is done once the looper
		// is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Returns the request SketchActivity itself started on creation, the camera or gallery intent.
	 */
	private Intent start(int button) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup()
				.get();
		main.findViewById(button).performClick();
		sketch = Robolectric.buildActivity(SketchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		strip = sketch.findViewById(R.id.sketch_lst);
		slider = sketch.findViewById(R.id.alpha_seek);
		return shadowOf(sketch).getNextStartedActivity();
	}

	/**
	 * The file must exist before the result arrives, because the result is what leads the activity
	 * to read it.
	 */
	private void answer(Intent asked, String file, Intent data)
			throws IOException {
		Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		try (FileOutputStream out = new FileOutputStream(new File(
				Environment.getExternalStorageDirectory(), file))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(sketch).receiveResult(asked, Activity.RESULT_OK, data);
		idle();
	}

	private void cameraPhoto() throws IOException {
		// The same name the camera request gives as its output file.
		answer(start(R.id.camera_btn), "tempPhoto.jpg", null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap shown() {
		// Fails with a ClassCastException if the image view holds anything but a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) sketch
				.findViewById(R.id.sketch_img)).getDrawable()).getBitmap();
	}

	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// The y is the view's vertical middle, so only x varies between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x,
				view.getHeight() / 2f, 0));
		idle();
	}

	private void drag(float from, float to) {
		// Each move scrolls by its distance from the previous point, so the total is from minus
		// to: 300 to 100 scrolls by 200.
		touch(strip, MotionEvent.ACTION_DOWN, from);
		touch(strip, MotionEvent.ACTION_MOVE, (from + to) / 2);
		touch(strip, MotionEvent.ACTION_MOVE, to);
		touch(strip, MotionEvent.ACTION_UP, to);
	}

	private void tap(int cell) {
		View child = strip.getChildAt(cell);
		// Subtracting the scroll turns the cell's content-space centre into a view-space x, the
		// inverse of onSingleTapUp's addition.
		float x = (child.getLeft() + child.getRight()) / 2f - strip.getScrollX();
		touch(strip, MotionEvent.ACTION_DOWN, x);
		touch(strip, MotionEvent.ACTION_UP, x);
	}

	/** The gray photo with the texture OVERLAY-blended over it at alpha, channel by channel. */
	private int blend(String texture, int alpha) throws IOException {
		// Only pixel (0, 0) of the texture is taken as its colour.
		int top = BitmapFactory.decodeStream(
				sketch.getAssets().open("texture/" + texture)).getPixel(0, 0);
		// Alpha as a fraction: 127 gives about 0.498.
		double a = alpha / 255.0;
		// Gray level: 0.3 times the channel sum over 255, for PHOTO 0.3 * 350 / 255 = 105 / 255,
		// about 0.412.
		double d = .3 * (Color.red(PHOTO) + Color.green(PHOTO) + Color.blue(PHOTO)) / 255;
		int[] out = new int[3];
		for (int i = 0; i < 3; i++) {
			// Channel i of the texture scaled by a; shifts 16, 8 and 0 pick red, green and blue.
			double s = (top >> (16 - 8 * i) & 0xff) / 255.0 * a;
			// Overlay for a dark or light base plus the base weighted by 1 - a; for PHOTO 2d is
			// about 0.82, so the first branch applies.
			out[i] = (int) Math.round(255 * (2 * d <= 1 ? 2 * s * d + d * (1 - a)
					: a - 2 * (1 - d) * (a - s) + d * (1 - a)));
		}
		return Color.rgb(out[0], out[1], out[2]);
	}

	private static void assertColor(int expected, int actual) {
		// Shifts 0, 8 and 16 check blue, green and red; alpha is not compared, and a difference up
		// to 8 per channel passes.
		for (int shift = 0; shift < 24; shift += 8)
			assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual),
					Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 8);
	}

	@Test
	public void cameraPhotoIsShownWithTheStrip() throws IOException {
		Intent asked = start(R.id.camera_btn);
		assertEquals("android.media.action.IMAGE_CAPTURE", asked.getAction());
		assertEquals(600, asked.getIntExtra("outputX", 0));
		assertEquals(600, asked.getIntExtra("outputY", 0));
		assertEquals(1, asked.getIntExtra("aspectX", 0));
		assertEquals(1, asked.getIntExtra("aspectY", 0));
		// Only the path is compared, so a file Uri and the content Uri that MediaProviderStandIn
		// builds from that path both pass.
		assertEquals(new File(Environment.getExternalStorageDirectory(),
				"tempPhoto.jpg").getPath(),
				((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

		// A camera that writes the output file answers with no data.
		answer(asked, "tempPhoto.jpg", null);
		assertEquals(600, shown().getWidth());
		assertColor(PHOTO, shown().getPixel(300, 300));
		// 37 cells, of which cell 0 brings back the original.
		assertEquals(37, strip.getChildCount());
		// The slider stays hidden until an effect is picked.
		assertEquals(View.INVISIBLE, slider.getVisibility());
	}

	@Test
	public void cameraWithoutPhotoToastsAndCancelCloses() {
		Intent asked = start(R.id.camera_btn);
		// RESULT_OK with no file written in this test counts as no photo: a toast, and the
		// activity stays open.
		shadowOf(sketch).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals(sketch.getString(R.string.no_photo_picked),
				ShadowToast.getTextOfLatestToast());
		assertFalse(sketch.isFinishing());

		// Cancelling the request closes the activity.
		shadowOf(sketch).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertTrue(sketch.isFinishing());
	}

	@Test
	public void galleryPhotoIsShownAndCancelCloses() throws IOException {
		Intent asked = start(R.id.gallery_btn);
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		assertEquals("image/*", asked.getType());
		assertEquals(600, asked.getIntExtra("outputX", 0));
		assertEquals(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "tempPhoto2.jpg")),
				asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The answer carries a data extra, yet the shown photo still comes from tempPhoto2.jpg.
		answer(asked, "tempPhoto2.jpg", new Intent().putExtra("data", 1));
		assertColor(PHOTO, shown().getPixel(300, 300));
		assertEquals(37, strip.getChildCount());

		shadowOf(sketch).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertTrue(sketch.isFinishing());
	}

	@Test
	public void effectBlendsItsTextureOverTheGrayPhoto() throws IOException {
		cameraPhoto();
		tap(1);
		// Cell 1 blends at alpha 127 while the slider shows 128.
		assertColor(blend("sketch_1.png", 127), shown().getPixel(300, 300));
		assertEquals(View.VISIBLE, slider.getVisibility());
		assertTrue(slider.isEnabled());
		assertEquals(128, slider.getProgress());
	}

	@Test
	public void releasingTheSliderRedoesTheBlendAtItsValue() throws IOException {
		cameraPhoto();
		tap(1);
		// A tap a fifth of the way along moves the progress; the blend is checked at whatever
		// value it lands on.
		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 5f);
		touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 5f);
		Bitmap first = shown();
		assertColor(blend("sketch_1.png", slider.getProgress()), first.getPixel(300, 300));

		// Releasing at the same spot again gives an identical bitmap.
		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 5f);
		touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 5f);
		assertTrue(first.sameAs(shown()));

		// A different value gives a different result.
		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * .9f);
		touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * .9f);
		assertFalse(first.sameAs(shown()));
	}

	@Test
	public void firstCellShowsTheOriginalAgain() throws IOException {
		cameraPhoto();
		tap(1);
		tap(0);
		assertColor(PHOTO, shown().getPixel(300, 300));
		assertEquals(View.INVISIBLE, slider.getVisibility());
		assertFalse(slider.isEnabled());
	}

	@Test
	public void stripScrollsAndATapReachesItsCell() throws IOException {
		cameraPhoto();
		View fifth = strip.getChildAt(5);
		// Cell 5 starts past the right edge, so it is tapped only after scrolling.
		assertTrue(fifth.getLeft() >= strip.getWidth());
		drag(300, 100);
		// 300 - 100 = 200.
		assertEquals(200, strip.getScrollX());
		tap(5);
		// Cell 5 blends sketch_13.png, while cell 1 blends sketch_1.png.
		assertColor(blend("sketch_13.png", 127), shown().getPixel(300, 300));

		// Drags far past either end are clamped, to the last cell's right edge minus the width and
		// then to 0.
		drag(300, -5000);
		assertEquals(strip.getChildAt(36).getRight() - strip.getWidth(),
				strip.getScrollX());
		drag(0, 5000);
		assertEquals(0, strip.getScrollX());
	}

	@Test
	public void lockedEffectsOfferTheUpgradeInstead() throws IOException {
		cameraPhoto();
		// Cells 0 to 5 show no lock, cells 6 to 36 do.
		for (int cell = 0; cell < 37; cell++)
			assertEquals(cell > 5 ? View.VISIBLE : View.INVISIBLE, strip
					.getChildAt(cell).findViewById(R.id.sketch_item_lock_img)
					.getVisibility());

		drag(300, 0);
		tap(6);
		// A locked cell opens the upgrade dialog and leaves the photo and the slider as they were.
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		assertColor(PHOTO, shown().getPixel(300, 300));
		assertFalse(slider.isEnabled());
		// Yes starts an intent for the market Uri of the pro package and dismisses the dialog.
		upgrade.findViewById(R.id.yes_btn).performClick();
		assertEquals(Uri.parse("market://details?id=com.jalbevia.photosketchpro"),
				shadowOf(sketch).getNextStartedActivity().getData());
		assertFalse(upgrade.isShowing());

		tap(6);
		upgrade = ShadowDialog.getLatestDialog();
		// No dismisses the dialog and starts nothing.
		upgrade.findViewById(R.id.no_btn).performClick();
		assertFalse(upgrade.isShowing());
		assertNull(shadowOf(sketch).getNextStartedActivity());
	}

	/**
	 * Opens the size list, picks an index, and recovers the saved path from the toast text after
	 * its prefix; the file must lie under PhotoSketch on external storage and have been passed to
	 * the media scanner.
	 */
	private Bitmap save(int choice) {
		sketch.findViewById(R.id.save_btn).performClick();
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[800, 1200, 1600, 2000]", java.util.Arrays.toString(
				shadowOf(sizes).getItems()));
		shadowOf(sizes).clickOnItem(choice);
		idle();
		String path = ShadowToast.getTextOfLatestToast().replace("File saved at: ", "");
		assertTrue(path, path.startsWith(new File(Environment
				.getExternalStorageDirectory(), "PhotoSketch").getPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
		return BitmapFactory.decodeFile(path);
	}

	@Test
	public void saveWritesTheChosenSize() throws IOException {
		cameraPhoto();
		tap(1);
		// Choice 0 is 800 x 800, so its centre is at 400, 400.
		Bitmap saved = save(0);
		assertEquals(800, saved.getWidth());
		assertEquals(800, saved.getHeight());
		assertColor(blend("sketch_1.png", 127), saved.getPixel(400, 400));

		tap(0);
		// After tap(0), choice 1 saves the original 1200 high, with its centre at 600, 600.
		saved = save(1);
		assertEquals(1200, saved.getHeight());
		assertColor(PHOTO, saved.getPixel(600, 600));
	}

	/**
	 * The chooser is started for a result, and the progress dialog stays up until that result
	 * arrives; the shared file sits directly in the external cache directory.
	 */
	private Bitmap share() {
		sketch.findViewById(R.id.share_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		IntentForResult chooser = shadowOf(sketch).getNextStartedActivityForResult();
		assertEquals("Share via", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(sketch.getExternalCacheDir(), file.getParentFile());

		// Delivering the chooser's result is what dismisses the progress dialog.
		shadowOf(sketch).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertFalse(progress.isShowing());
		return BitmapFactory.decodeFile(file.getPath());
	}

	@Test
	public void shareSendsTheShownImage() throws IOException {
		cameraPhoto();
		tap(1);
		assertColor(blend("sketch_1.png", 127), share().getPixel(300, 300));
		tap(0);
		// Sharing after tap(0) sends the unblended photo, so the file follows what is shown at the
		// time.
		assertColor(PHOTO, share().getPixel(300, 300));
	}

	@Test
	public void backCloses() throws IOException {
		cameraPhoto();
		// The back button finishes the activity.
		sketch.findViewById(R.id.back_btn).performClick();
		assertTrue(sketch.isFinishing());
	}
}
