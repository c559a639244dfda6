/*
 * Treats a touch as a click when the finger lifts within 10 pixels of where it went down on both
 * axes. This lets a scrolling view tell a tap from a scroll. Subclasses supply onClick.
 */
package com.pelradex.simplekey.listener;

import android.view.MotionEvent;
import android.view.View;

public abstract class ScrollViewClickListener implements View.OnTouchListener {

    /**
     * Set on ACTION_DOWN and read on ACTION_UP. The values are cut to whole pixels.
     */
    private int startX = 0, startY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at (100, 200) and up at (108, 195) give offsets 8 and 5, both
                // under 10, so this counts as a click.
                if (Math.abs(event.getX() - startX) < 10 && Math.abs(event.getY() - startY) < 10) {
                    onClick();
                    return true;
                } else {
                    return false;
                }
        }
        // ACTION_DOWN and all other actions return false, so the view keeps handling its own
        // scrolling.
        return false;
    }

    /**
     * 被单击的回调
     */
    public abstract void onClick();
}
