/*
 * Feeds the horizontal thumbnail strip: a leading cell showing the loaded photo, then one cell per
 * drawable in items, with a lock icon on each thumbnail at index 5 or higher. Cells are reused
 * through convertView.
 */
package com.jalbevia.photosketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class SketchAdapter extends BaseAdapter {

	private int[] items;
	private LayoutInflater inflater;
	private Bitmap original;

	public SketchAdapter(Context context, int[] items, boolean isPurchased,
			Bitmap original) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.original = original;
	}

	@Override
	public int getCount() {
		// One extra cell for the photo entry, so 36 drawables give 37 cells.
		return items.length + 1;
	}

	/**
	 * The click handler works from the position alone, so no item object or ID is supplied.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View layout = convertView;

		// the first entry is the original photo, the rest are sketch thumbnails
		position-=1;
		if (layout == null)
			layout = inflater.inflate(R.layout.sketch_item, null);
		Log.e(getClass().getSimpleName(), "ListPosition: " + position);

		ImageView lockImg = (ImageView) layout
				.findViewById(R.id.sketch_item_lock_img);
		ImageView imgItem = (ImageView) layout
				.findViewById(R.id.sketch_item_img);

		if (position == -1)
			imgItem.setImageBitmap(original);
		else
			imgItem.setImageResource(items[position]);

		// Matches onItemClick, which opens the alert for these indices instead of applying the
		// texture.
		if (position >= 5) {
			lockImg.setImageResource(R.drawable.lock_img);
			lockImg.setVisibility(View.VISIBLE);
		} else {
			lockImg.setVisibility(View.INVISIBLE);
			lockImg.invalidate();
		}
		return layout;
	}

}
