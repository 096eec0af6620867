/*
 * Both buttons lead to SketchActivity and differ only in the ImageLocation extra.
 */
package com.jalbevia.photosketch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** The launcher: Camera and Gallery start SketchActivity with the photo's source. */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// One listener serves both buttons, so onClick tells them apart by id.
		findViewById(R.id.camera_btn).setOnClickListener(this);
		findViewById(R.id.gallery_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SketchActivity.class);
		intent.putExtra("ImageLocation",
				v.getId() == R.id.camera_btn ? "from_camera" : "from_gallery");
		startActivity(intent);
	}
}
