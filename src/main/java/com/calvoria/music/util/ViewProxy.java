package com.calvoria.music.util;

import android.view.View;

/**
 * Wraps a view for property changes (the old pre-Honeycomb animation-proxy call shape); the
 * properties go straight to the view.
 */
public final class ViewProxy {

	private final View view;

	private ViewProxy(View view) {
		this.view = view;
	}

	/**
	 * The view is kept as given. With null, setTranslationY throws.
	 */
	public static ViewProxy wrap(View view) {
		return new ViewProxy(view);
	}

	public void setTranslationY(float translationY) {
		view.setTranslationY(translationY);
	}
}
