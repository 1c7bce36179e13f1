/*
 * ScrollView that leaves horizontal drags to its children and, once scrolled to the bottom, takes
 * a downward drag back only if its Validator allows it. It also reports size changes to a
 * Callback.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewSuperExtend extends ScrollView {

	private Validator scrollInterceptor;

	private Callback sizeChangeListener;

	private Marker scrollListener;

	public ScrollViewSuperExtend(Context context) {
		super(context);
	}

	public ScrollViewSuperExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewSuperExtend(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returning 0 means the view never scrolls by itself to bring a focused or requested child
	 * rectangle into view.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	/**
	 * Gesture totals since ACTION_DOWN and the last touch point; a positive deltaY means the
	 * finger moved down.
	 */
	private float deltaY, deltaX, lastY, lastX;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		// Called for every event so the ScrollView keeps its own drag tracking current, even where
		// this result is ignored.
		super.onInterceptTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			deltaY = 0;
			deltaX = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			deltaX += (currentX - lastX);
			deltaY += (currentY - lastY);
			lastX = currentX;
			lastY = currentY;

			// Horizontal movement at least as large as vertical leaves the gesture to the
			// children.
			if (Math.abs(deltaX) >= Math.abs(deltaY)) {
				return intercepted;
			}

			// Bottom test with 10 px slack. Example: content 2000, height 800, scrollY 1195 gives
			// 2005, so the view counts as at the bottom; a finger moving up then isn't
			// intercepted, and one moving down is only if the Validator is absent or valid.
			if (this.getChildAt(0).getMeasuredHeight() <= this.getHeight()
					+ this.getScrollY() + 10) {
				intercepted = false;

				if (deltaY <= 0) {

				} else {
					boolean valid;
					if (scrollInterceptor != null) {
						valid = scrollInterceptor.isValid();
					} else {
						valid = true;
					}

					if (!valid) {

					} else {
						intercepted = super.onInterceptTouchEvent(ev);
					}
				}
			} else {
				intercepted = super.onInterceptTouchEvent(ev);
			}
		}
		return intercepted;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangeListener != null) {
			sizeChangeListener.execute();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			Marker scrollListener = this.scrollListener;
		}
	}

	public final void setScrollInterceptor(Validator scrollInterceptor) {
		this.scrollInterceptor = scrollInterceptor;
	}

	public final void setOnScrollListener(Marker scrollListener) {
		this.scrollListener = scrollListener;
	}

	public final void setOnSizeChangeListener(Callback sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}
}
