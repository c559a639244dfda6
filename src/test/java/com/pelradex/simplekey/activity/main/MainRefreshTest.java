package com.pelradex.simplekey.activity.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainRefreshTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void pullingDownReloadsFromDatabaseAndToasts() {
        MainActivity main = AppDriver.startApp();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        AppDriver.addRecord("new");
        assertEquals(0, grid.getAdapter().getItemCount());

        View swipe = main.findViewById(R.id.main_swipe);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 800; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 800, 0));

        AppDriver.waitFor(() -> main.getString(R.string.toast_refresh_finish).equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }
}
