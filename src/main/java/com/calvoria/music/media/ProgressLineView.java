/*
 * Draws a horizontal progress bar whose length is a percentage of the view width; setProgress
 * stores the value and asks for a redraw, and subclasses can choose the color.
 */
package com.calvoria.music.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressLineView extends View {
    protected int progress;
    protected Paint paint;

    public ProgressLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public ProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressLineView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Expects a percentage from 0 to 100; invalidate schedules onDraw, so the new length shows on
     * the next frame.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setColor(this.getLineColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is as thick as the view and centered on a line along the bottom edge, so only
        // its upper half lies inside the view. Example: width 500 and progress 40 end the line at
        // x = 200.
        this.paint.setStrokeWidth((float) getHeight());
        float startY = (float) getHeight();
        float fraction = ((float) this.progress) / 100.0F;
        float endY = (float) getHeight();
        canvas.drawLine(0.0F, startY, (float) getWidth() * fraction, endY, this.paint);
    }

    /**
     * Called from every constructor through initPaint, so an override runs before the subclass's
     * own fields are initialized.
     */
    protected int getLineColor() {
        return Color.BLUE;
    }
}
