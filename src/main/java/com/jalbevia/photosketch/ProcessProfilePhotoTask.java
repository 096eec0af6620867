package com.jalbevia.photosketch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

/**
 * Decodes the photo file that the camera or the gallery wrote. SketchActivity shows the result in
 * its own onPostExecute.
 */
public class ProcessProfilePhotoTask extends AsyncTask<File, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(File... params) {
		// Only the first file is decoded. decodeFile gives null for a missing or undecodable file,
		// so the result may be null.
		return BitmapFactory.decodeFile(params[0].getAbsolutePath());
	}
}
