/*
 * Lets the user take or pick a photo cropped to a square, then blends one of the asset textures
 * over a grayscale copy of it, and saves or shares the outcome. onCreate reads the texture file
 * names and loads the first texture, then starts the camera or gallery according to the
 * ImageLocation extra. onActivityResult passes the written temp file to a background task, whose
 * completion sets original, builds the thumbnail adapter and derives the grayscale bottomBmp.
 * Tapping a thumbnail or releasing the seek bar redraws result as topBmp over bottomBmp. Save and
 * share use result while the seek bar is enabled and original otherwise, so that flag records
 * whether a sketch is showing.
 */
package com.jalbevia.photosketch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

@TargetApi(11)
public class SketchActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "SketchActivity";

	/**
	 * Thumbnail drawables in list order, which is lexical (1, 10, 11 … 19, 2, 20 …). The adapter
	 * places them after the photo entry, so list entry n shows SKETCH_ITEM[n-1], and onItemClick
	 * loads texture[n-1] for it; the two arrays are paired by index.
	 */
	private static final int[] SKETCH_ITEM = { R.drawable.sketch_thumb_1,
			R.drawable.sketch_thumb_10, R.drawable.sketch_thumb_11,
			R.drawable.sketch_thumb_12, R.drawable.sketch_thumb_13,
			R.drawable.sketch_thumb_14, R.drawable.sketch_thumb_15,
			R.drawable.sketch_thumb_16, R.drawable.sketch_thumb_17,
			R.drawable.sketch_thumb_18, R.drawable.sketch_thumb_19,
			R.drawable.sketch_thumb_2, R.drawable.sketch_thumb_20,
			R.drawable.sketch_thumb_21, R.drawable.sketch_thumb_22,
			R.drawable.sketch_thumb_23, R.drawable.sketch_thumb_24,
			R.drawable.sketch_thumb_25, R.drawable.sketch_thumb_26,
			R.drawable.sketch_thumb_27, R.drawable.sketch_thumb_28,
			R.drawable.sketch_thumb_29, R.drawable.sketch_thumb_3,
			R.drawable.sketch_thumb_30, R.drawable.sketch_thumb_31,
			R.drawable.sketch_thumb_32, R.drawable.sketch_thumb_33,
			R.drawable.sketch_thumb_34, R.drawable.sketch_thumb_35,
			R.drawable.sketch_thumb_36, R.drawable.sketch_thumb_4,
			R.drawable.sketch_thumb_5, R.drawable.sketch_thumb_6,
			R.drawable.sketch_thumb_7, R.drawable.sketch_thumb_8,
			R.drawable.sketch_thumb_9 };
	/**
	 * A 4x5 color matrix: each of red, green and blue becomes 0.3R + 0.3G + 0.3B, and alpha is
	 * unchanged. For example, pixel (100, 200, 50) sums to 350 and becomes (105, 105, 105).
	 */
	private static float GRAY_SCALE[] = { .3f, .3f, .3f, 0, 0, .3f, .3f, .3f, 0,
			0, .3f, .3f, .3f, 0, 0, 0, 0, 0, 1, 0 };

	/**
	 * The camera writes to this file in the external storage root; it is read back in the
	 * TAKE_PICTURE branch.
	 */
	private static final String TEMP_PHOTO_FILE = "tempPhoto.jpg";
	/**
	 * The gallery crop writes to this second file, which is read back in the PICK_PICTURE branch.
	 */
	private static final String TEMP_PHOTO_FILE2 = "tempPhoto2.jpg";

	private Button backButton, saveButton, shareButton;

	private String imageLocation;
	private Bitmap topBmp, bottomBmp, result, original;
	private ImageView sketchImageView;
	private HorizontalListView sketchListView;
	/**
	 * Names under assets/texture, indexed by texture position; stays null if listing the folder
	 * throws.
	 */
	private String texture[];
	private SeekBar alphaBar;
	private SketchAdapter sketchAdapter;
	private ProgressDialog progressDialog;

	/**
	 * Request codes that onActivityResult switches on.
	 */
	private final int TAKE_PICTURE = 1;
	private final int PICK_PICTURE = 2;
	private final int PICK_SHARE_VIA = 3;
	/**
	 * Seek bar range and alpha ceiling: 255 above SDK 10, the same condition under which OVERLAY
	 * blending is used, and 80 otherwise.
	 */
	int max;
	/**
	 * Free heap in millions of bytes, measured when the resolution dialog opens and read when a
	 * size is chosen.
	 */
	float free;

	/**
	 * The crop extras ask for a 600x600 square (aspect 1:1), written to the EXTRA_OUTPUT file
	 * instead of being returned in the intent, since return_data is false.
	 */
	protected final int outputX = 600;
	protected final int outputY = 600;
	protected final int aspectX = 1;
	protected final int aspectY = 1;
	protected final boolean return_data = false;
	protected final boolean scale = true;
	protected final boolean faceDetection = true;
	protected final boolean circleCrop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sketch_layout);

		AssetManager assetManager = getAssets();

		try {
			texture = assetManager.list("texture");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		alphaBar = (SeekBar) findViewById(R.id.alpha_seek);
		if (Build.VERSION.SDK_INT > 10) {
			max = 255;
		} else {
			max = 80;
		}
		alphaBar.setMax(max);

		backButton = (Button) findViewById(R.id.back_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		shareButton = (Button) findViewById(R.id.share_btn);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		sketchListView = (HorizontalListView) findViewById(R.id.sketch_lst);
		sketchListView.setOnItemClickListener(this);

		sketchImageView = (ImageView) findViewById(R.id.sketch_img);

		alphaBar.setOnSeekBarChangeListener(this);

		// Loads the first texture up front, so topBmp is set even before any thumbnail is tapped.
		topBmp = getTexture(0);

		imageLocation = getIntent().getStringExtra("ImageLocation");

		// Any value other than the two checked here starts no picker, so no photo is loaded.
		if (imageLocation.equals("from_camera"))
			takeCameraPhoto();
		else if (imageLocation.equals("from_gallery"))
			takeGalleryPhoto();
	}

	/**
	 * Decodes assets/texture/<name>; returns null when opening or decoding throws.
	 */
	private Bitmap getTexture(int position) {
		Bitmap bmp = null;
		InputStream inputStream = null;

		try {
			inputStream = getAssets().open("texture/" + texture[position]);
			bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * Camera capture with crop extras; the image lands in tempPhoto.jpg via EXTRA_OUTPUT.
	 */
	private void takeCameraPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", scale);
		intent.putExtra("return-data", return_data);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", !faceDetection);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * Gallery pick restricted to images, with the same crop extras; the cropped image lands in
	 * tempPhoto2.jpg.
	 */
	private void takeGalleryPhoto() {
		Intent intent = new Intent(
				Intent.ACTION_PICK, // pick photo from gallery
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", scale);
		intent.putExtra("return-data", return_data);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri2());
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", !faceDetection);

		startActivityForResult(intent, PICK_PICTURE);
	}

	private Uri getTempUri2() {
		return Uri.fromFile(getTempFile2());
	}

	/**
	 * createNewFile leaves an existing file and its contents in place. An IOException only shows a
	 * toast and still returns the file; null is returned only when external storage is not
	 * mounted.
	 */
	private File getTempFile2() {
		if (isSDCARDMounted()) {
			File f = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE2);
			try {
				f.createNewFile();
			} catch (IOException e) {
				Toast.makeText(this, R.string.fileIOIssue, Toast.LENGTH_LONG)
						.show();
			}
			return f;
		} else {
			Toast.makeText(this, "SD card not found...", Toast.LENGTH_SHORT)
					.show();
		}
		return null;
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Same as getTempFile2 but for the camera file.
	 */
	private File getTempFile() {
		if (isSDCARDMounted()) {
			File f = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE);
			try {
				f.createNewFile();
			} catch (IOException e) {
				Toast.makeText(this, R.string.fileIOIssue, Toast.LENGTH_LONG)
						.show();
			}
			return f;
		} else {
			Toast.makeText(this, "SD card not found...", Toast.LENGTH_SHORT)
					.show();
		}
		return null;
	}

	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File tempFile = null;
		// Logged at error level; RESULT_OK is -1, RESULT_CANCELED is 0.
		Log.e(TAG, "Resultcode: " + resultCode
				+ "result_ok: -1");
		switch (requestCode) {
		case TAKE_PICTURE:
			Log.e(TAG, "OnActivityResult: TAKE_PICTURE");
			if (resultCode == Activity.RESULT_OK) {
				// The camera writes the photo to the EXTRA_OUTPUT file and may return no data.
				tempFile = getTempFile();
				if (tempFile == null)
					Toast.makeText(this, "tempFile = null",
							Toast.LENGTH_SHORT).show();
				else if (tempFile.length() == 0) {
					Log.w(getClass().getName(),
							"Empty photo file, but RESULT_OK, from camera!");
					Toast.makeText(this, R.string.no_photo_picked,
							Toast.LENGTH_SHORT).show();
				} else {
					processPhotoUpdate(tempFile);
					Log.e(TAG,
							"OnActivityResult:TAKE_PICTURE: after processphotoUpdate()");
				}
			} else {
				Log.e(TAG,
						"OnActivityResult:TAKE_PICTURE: result code != RESULT_OK");
				// Without a photo there is nothing to sketch, so a cancelled capture closes the
				// screen.
				finish();
			}
			break;
		case PICK_PICTURE:
			Log.e(TAG, "OnActivityResult: PICK_PICTURE");
			if (resultCode == Activity.RESULT_OK) {
				Log.e(TAG, "inside if");
				if (data == null) {
					Log.e(TAG,
							"Null data, but RESULT_OK, from image picker!");
					Toast.makeText(this, R.string.no_photo_picked,
							Toast.LENGTH_LONG).show();
				} else {
					Bundle extras = data.getExtras();

					// Only the presence of extras is checked; the image itself is read from the
					// second temp file, not from the intent.
					if (extras != null) {
						Log.e(TAG, "extras != null");
						tempFile = getTempFile2();

						Log.e(TAG,
								"OnActivityResult:PICK_PICTURE: before processphotoUpdate()");

						processPhotoUpdate(tempFile);

						Log.e(TAG,
								"OnActivityResult:PICK_PICTURE: after processphotoUpdate()");
					} else {
						Log.e(TAG, "extras is null");
					}
				}
			} else {
				Log.e(TAG,
						"OnActivityResult:PIC_PICTURE: result code != RESULT_OK");
				finish();
			}
			break;
		case PICK_SHARE_VIA:
			// The chooser has returned, so the dialog that the share button opened is closed.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			break;
		}
	}

	/**
	 * Runs the photo task on the file; onPostExecute runs on the UI thread once it returns a
	 * bitmap.
	 */
	private void processPhotoUpdate(File tempFile) {
		ProcessProfilePhotoTask task = new ProcessProfilePhotoTask() {

			@Override
			protected void onPostExecute(Bitmap result) {
				original = result;
				// The adapter receives the photo for its leading entry, so the strip can only be
				// built after loading.
				sketchAdapter = new SketchAdapter(SketchActivity.this,
						SKETCH_ITEM, true, original);
				sketchListView.setAdapter(sketchAdapter);

				// A fresh ColorMatrix is passed because applyMatrix overwrites its values;
				// bottomBmp is the gray base that every sketch is drawn onto.
				bottomBmp = applyMatrix(result, new ColorMatrix(), GRAY_SCALE);
				sketchImageView.setImageBitmap(original);
				// The plain photo is shown, so the bar is hidden and disabled; save and share read
				// that disabled state as "use original".
				alphaBar.setVisibility(View.INVISIBLE);

				alphaBar.setEnabled(false);

				System.gc();
			}
		};
		task.execute(tempFile);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * The blend is redrawn only when the finger lifts, since onProgressChanged does nothing. Each
	 * redraw starts from a new copy of bottomBmp, so alpha does not build up over repeated drags.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		if (bottomBmp == null)
			Toast.makeText(this, "bottomBmp is null", Toast.LENGTH_SHORT).show();

		result = bottomBmp.copy(Bitmap.Config.RGB_565, true);

		Log.e(getClass().getSimpleName(), "resultSize: " + result.getWidth()
				+ " X " + result.getHeight());
		Log.e(getClass().getSimpleName(), "TopBmpresultSize: "
				+ result.getWidth() + " X " + result.getHeight());

		Paint p = new Paint();

		int SDK = Build.VERSION.SDK_INT;
		Log.e(getClass().getSimpleName(), "" + SDK);
		if (SDK > 10)
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

		// The rect matches topBmp's size and the canvas clips to result. A 400x400 texture over a
		// 600x600 photo blends only the top-left 400x400, while an 800x800 one covers it all.
		p.setShader(new BitmapShader(topBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Alpha equals the bar position, 0 to max; at 128 of 255 the texture is drawn at about
		// half strength.
		p.setAlpha(progress);
		Canvas c = new Canvas();
		c.setBitmap(result);
		c.drawRect(0, 0, topBmp.getWidth(), topBmp.getHeight(), p);

		sketchImageView.setImageBitmap(result);

	}

	/**
	 * Makes a mutable RGB_565 copy and draws it onto itself through the color filter, so the
	 * source bitmap is left as it was.
	 */
	private Bitmap applyMatrix(Bitmap sampleBitmap, ColorMatrix matrix,
			float[] values) {
		matrix.set(values);

		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
		Bitmap rBitmap = sampleBitmap.copy(Bitmap.Config.RGB_565, true);
		Paint paint = new Paint();

		paint.setColorFilter(colorFilter);

		Canvas myCanvas = new Canvas(rBitmap);
		myCanvas.drawBitmap(rBitmap, 0, 0, paint);
		return rBitmap;
	}

	/**
	 * The strip's first entry is the photo itself, so the position is shifted down by one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View layout, int position,
			long id) {
		// the first list entry shows the original photo
		position -= 1;
		if (position == -1) {
			sketchImageView.invalidate();
			sketchImageView.setImageBitmap(original);
			alphaBar.setVisibility(View.INVISIBLE);
			alphaBar.setEnabled(false);
		} else {
			// Only textures 0–4 (list entries 1–5) can be applied; higher ones open the alert,
			// matching the lock icons the adapter draws from index 5.
			if (position < 5) {
				topBmp = getTexture(position);
				// The bar ends at max/2 + 1 while the blend below uses max/2; with max 255 it
				// shows 128 and draws at alpha 127.
				alphaBar.setProgress(max / 2);
				alphaBar.setProgress(max / 2 + 1);

				alphaBar.setVisibility(View.VISIBLE);
				alphaBar.setEnabled(true);
				if (bottomBmp == null)
					Toast.makeText(this, "bottomBmp is null",
							Toast.LENGTH_SHORT).show();

				// Same redraw as onStopTrackingTouch, but at a fixed half alpha.
				result = bottomBmp.copy(Bitmap.Config.RGB_565, true);

				Log.e(getClass().getSimpleName(),
						"resultSize: " + result.getWidth() + " X "
								+ result.getHeight());
				Log.e(getClass().getSimpleName(), "TopBmpresultSize: "
						+ result.getWidth() + " X " + result.getHeight());

				Paint p = new Paint();
				int SDK = Build.VERSION.SDK_INT;
				Log.e(getClass().getSimpleName(), "" + SDK);
				if (SDK > 10)
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

				p.setShader(new BitmapShader(topBmp, Shader.TileMode.CLAMP,
						Shader.TileMode.CLAMP));
				p.setAlpha(max / 2);
				Canvas c = new Canvas();
				c.setBitmap(result);
				c.drawRect(0, 0, topBmp.getWidth(), topBmp.getHeight(), p);

				sketchImageView.setImageBitmap(result);

			} else {
				openAlert();
			}
		}

	}

	private void openAlert() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog);

		Button yesButton = (Button) dialog.findViewById(R.id.yes_btn);
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.jalbevia.photosketchpro"));
				startActivity(intent);
				dialog.dismiss();
			}
		});

		Button noButton = (Button) dialog.findViewById(R.id.no_btn);
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == saveButton) {
			System.gc();
			saveImageResolution();
		} else if (v == shareButton) {
			// The loading dialog stays up until the chooser returns to onActivityResult with
			// PICK_SHARE_VIA.
			progressDialog = ProgressDialog.show(SketchActivity.this, "",
					"Loading.");
			startActivityForResult(
					Intent.createChooser(createShareIntent(), "Share via"),
					PICK_SHARE_VIA);
		}
	}

	/**
	 * Compresses the current image to JPEG at quality 100 in memory, writes it to a uniquely named
	 * file in the external cache, and shares that file's URI.
	 */
	private Intent createShareIntent() {
		System.gc();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (alphaBar.isEnabled()) {
			result.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		} else {
			original.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}

		File file = null;
		try {
			file = File.createTempFile("sharedImage", ".jpg",
					getExternalCacheDir());

			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.setType("image/*");
		Uri uri = Uri.fromFile(file);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		return shareIntent;
	}

	/**
	 * free is sampled once, when the dialog opens. Picking 2000 is refused when it is below 12
	 * (sketch) or 14 (original); at 13, a sketch saves and the original is refused. The other
	 * sizes always run.
	 */
	private void saveImageResolution() {
		Runtime rt = Runtime.getRuntime();
		free = rt.freeMemory() / 1000000f;

		final String[] items = { "800", "1200", "1600", "2000" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Choose Resolution:");
		builder.setIcon(R.drawable.ic_launcher);

		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int size = Integer.parseInt(items[which]);
				if (alphaBar.isEnabled()) {
					if (size == 2000 && free < 12)
						Toast.makeText(SketchActivity.this,
								"Memmory issue occured in processing large image...",
								Toast.LENGTH_LONG).show();
					else
						new SaveImageTask().execute(size);
				} else {
					if (size == 2000 && free < 14)
						Toast.makeText(SketchActivity.this,
								"Memmory issue occured in processing large image...",
								Toast.LENGTH_LONG).show();
					else
						new SaveImageTask().execute(size);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Scales the current image to a square of the chosen size, writes it as JPEG to a PhotoSketch
	 * folder, and reports the path.
	 */
	private class SaveImageTask extends AsyncTask<Integer, Void, Void> {

		String path;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(SketchActivity.this, null,
					"Saving...");
		}

		@Override
		protected Void doInBackground(Integer... params) {
			int size = params[0];

			Bitmap bmp = null;
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/PhotoSketch/");
			// mkdir returns false when the folder already exists, and the save still goes ahead.
			dir.mkdir();

			Calendar cal = Calendar.getInstance();
			// The millisecond timestamp gives each save its own file name.
			File file = new File(dir, "photo_sketch_" + cal.getTimeInMillis()
					+ ".jpg");

			try {

				System.gc();
				if (alphaBar.isEnabled()) {
					// The output is always square, size x size, so a 600x600 image saved at 2000
					// is scaled up by a factor of 3.33.
					bmp = Bitmap.createScaledBitmap(result, size, size, true);
				} else {
					bmp = Bitmap.createScaledBitmap(original, size, size, true);
				}

				FileOutputStream fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				fos.flush();
				fos.close();

				// Only the scaled copy is recycled; result and original are kept for later saves.
				bmp.recycle();
				System.gc();

				// path is set only on success; it stays null when the save fails.
				path = file.toString();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "Error==" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				// The media scan is requested only when the progress dialog was still showing.
				if (path != null)
					MediaScannerConnection.scanFile(SketchActivity.this,
							new String[] { path }, null, null);
			}
			Toast.makeText(SketchActivity.this, path != null ? "File saved at: "
					+ path : getString(R.string.fileIOIssue), Toast.LENGTH_LONG).show();
		}

	}
}
