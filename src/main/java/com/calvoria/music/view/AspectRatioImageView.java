/*
 * ImageView that, once the ratio is enabled, replaces one measured dimension with the other
 * dimension times aspectRatio. Ratio, enable flag and mode come from styled attributes, with
 * defaults of 1.0, off and mode 0.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calvoria.music.StyleableAttrs;

public class AspectRatioImageView extends ImageView {

    private boolean ratioEnabled;
    private int measureMode;
    private float aspectRatio;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.AspectRatioImageView);
        aspectRatio = mTypedArray.getFloat(0, 1.f);
        ratioEnabled = mTypedArray.getBoolean(1, false);
        measureMode = mTypedArray.getInt(2, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures first so the base dimension is known. Mode 0 keeps the width and derives
        // the height, and mode 1 keeps the height and derives the width. For example, width 320 at
        // ratio 0.5625 gives height 180.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioEnabled) {
            int width;
            int height;
            switch (measureMode) {
                case 0:
                    width = getMeasuredWidth();
                    height = (int) (width * aspectRatio);
                    break;
                case 1:
                    height = getMeasuredHeight();
                    width = (int) (height * aspectRatio);
                    break;
                default:
                    // Any mode other than 0 or 1 makes measuring fail with this exception.
                    throw new IllegalStateException("Unknown measurement with ID " + measureMode);
            }
            setMeasuredDimension(width, height);
        }
    }

    public final void setSixteenNineRatio() {
        // 0.5625 is 9/16, so in mode 0 the height becomes nine sixteenths of the width. A relayout
        // is requested only while the ratio is applied.
        aspectRatio = 0.5625f;
        if (ratioEnabled) {
            requestLayout();
        }
    }

    public final void enableAspectRatio() {
        ratioEnabled = true;
        requestLayout();
    }
}
