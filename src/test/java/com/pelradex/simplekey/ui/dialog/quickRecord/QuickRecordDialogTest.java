package com.pelradex.simplekey.ui.dialog.quickRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickRecordDialogTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void sendingTextStoresOneKeyRecordShownInGrid() {
        MainActivity main = AppDriver.startApp();
        menu(main, R.id.main_menu_quickRecord);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuickRecordDialog && dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.quickRecordDialog_input)).setText("quick note");
        dialog.findViewById(R.id.quickRecordDialog_send).performClick();

        List<Record> stored = RecordDBUtil.getRecordByKey("quick note");
        assertEquals(1, stored.size());
        assertEquals(Collections.singletonList("quick note"), stored.get(0).getKeyList());
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 1 && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals("quick note", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.view_main_recordKey_text)).getText().toString());
    }

    private static void menu(MainActivity main, int itemId) {
        View handle = main.findViewById(R.id.main_menu);
        View item = main.findViewById(itemId);
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        int[] p = new int[2];
        item.getLocationOnScreen(p);
        float y = p[1] + item.getHeight() / 2f;
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], y, 0));
    }
}
