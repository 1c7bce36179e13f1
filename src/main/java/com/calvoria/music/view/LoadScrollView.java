/*
 * ScrollView that decides interception itself for mostly vertical drags and otherwise leaves the
 * decision to ScrollView. It tracks the finger's total movement since the last down event.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LoadScrollView extends ScrollView {

    private float totalDx;
    private float totalDy;
    private float lastX;
    private float lastY;

    public LoadScrollView(Context context) {
        super(context);
    }
    public LoadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LoadScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With no break, the down event falls through to default, so ScrollView still
                // records it as the gesture start.
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
            default:
                result = super.onInterceptTouchEvent(ev);
            break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Totals add signed deltas, so back-and-forth motion cancels out. For example, dx
                // 10 and dy -40 gives |dy| > |dx| and |dy| > 30 px, so result stays true.
                totalDx += currentX - lastX;
                totalDy += currentY - lastY;
                lastX = currentX;
                lastY = currentY;
                // a clearly vertical drag is always intercepted
                if (Math.abs(totalDx) < Math.abs(totalDy) && Math.abs(totalDy) > 30) {

                } else {
                    result = super.onInterceptTouchEvent(ev);
                }
            break;
        }
        if (result) {
            return true;
        }
        return false;
    }
}
