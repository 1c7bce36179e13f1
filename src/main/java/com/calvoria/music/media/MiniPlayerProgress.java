/*
 * Progress line used inside the mini player bar; it differs from its base view only by returning
 * one fixed line color, parsed on each call.
 */
package com.calvoria.music.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class MiniPlayerProgress extends ProgressLineView {

    public MiniPlayerProgress(Context context) {
        super(context);
    }

    public MiniPlayerProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final int getLineColor() {
        return Color.parseColor("#df4137");
    }
}
