package com.pelradex.simplekey.activity.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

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
        addAt(1000, "old");
        MainActivity main = AppDriver.startApp();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        AppDriver.addRecord("new");
        assertEquals(1, grid.getAdapter().getItemCount());

        View swipe = main.findViewById(R.id.main_swipe);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 800; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 800, 0));

        AppDriver.waitFor(() -> main.getString(R.string.toast_refresh_finish).equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("new", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_main_recordKey_text)).getText().toString());
    }

    /** Stores a record created (and last changed) at the given time, older than any added now. */
    private static Record addAt(long time, String... keys) {
        Record record = new Record();
        record.setKeyList(new java.util.ArrayList<>(java.util.Arrays.asList(keys)));
        record.setCreateTime(time);
        record.setUpdateTime(time);
        RecordDBUtil.addRecord(record);
        return record;
    }
}
