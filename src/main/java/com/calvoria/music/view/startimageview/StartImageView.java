package com.calvoria.music.view.startimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The header image behind the singer and player screens.
 */
public class StartImageView extends ImageView {

	/**
	 * Only the constructor used for XML inflation exists.
	 */
	public StartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
