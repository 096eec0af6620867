/*
 * Touch events go straight to one GestureDetector, whose listener clamps drags into scrollTo calls
 * and maps taps back to a child index. setAdapter builds every item's view at once, without
 * recycling, and resets the scroll, so child i is adapter position i. onMeasure makes the row as
 * tall as its tallest cell, and onLayout places the cells edge to edge from x 0. The View's own
 * scroll offset is shared by the drag clamp and the tap lookup.
 */
package com.jalbevia.photosketch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The strip of effect cells: shows the adapter's views side by side in one row, scrolls sideways
 * when dragged, and reports a tapped cell through performItemClick with its adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Set by setAdapter and read for the item id when a cell is tapped.
	 */
	private ListAdapter adapter;
	private final GestureDetector gestureDetector;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onDown(MotionEvent e) {
						// onTouchEvent returns this for ACTION_DOWN, and a view that declines the
						// down event gets no later events of that gesture, so no scroll or tap
						// would arrive.
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// Largest offset: the last child's right edge minus the width, e.g. 37
						// cells of 100 px in a 480 px view give 3700 - 480 = 3220. It is negative
						// when the cells fit, and the max with 0 then pins the scroll at 0.
						int end = getChildCount() == 0 ? 0 : getChildAt(
								getChildCount() - 1).getRight() - getWidth();
						// distanceX is positive when the finger moves left, so a drag from x 300
						// to 100 raises scrollX from 0 to 200 before the clamp.
						scrollTo(Math.max(0, Math.min(end,
								getScrollX() + (int) distanceX)), 0);
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// Child bounds are in content coordinates, so the scroll is added: a tap
						// at 50 with scrollX 200 hits the cell spanning 200 to 300.
						int x = (int) e.getX() + getScrollX();
						for (int i = 0; i < getChildCount(); i++) {
							View child = getChildAt(i);
							// Left inclusive, right exclusive, so a touch on a shared border picks
							// the right-hand cell.
							if (x >= child.getLeft() && x < child.getRight())
								return performItemClick(child, i,
										adapter.getItemId(i));
						}
						return false;
					}
				});
		// Every tap picks a cell, so two quick taps are never taken for a double tap.
		gestureDetector.setOnDoubleTapListener(null);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// The InLayout variants request no layout themselves; the single requestLayout below
		// covers the whole batch.
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++)
			addViewInLayout(adapter.getView(i, null, this), -1,
					new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT), true);
		// Resets the offset so a shorter new list is not left scrolled past its end.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Unconstrained specs let each cell take its natural size.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Width comes from the parent spec through super; height is the tallest cell, limited by
		// the spec via resolveSize.
		setMeasuredDimension(getMeasuredWidth(),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Cells are top-aligned in content coordinates; scrolling moves them only when drawn.
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(),
					child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
