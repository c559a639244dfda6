package com.pelradex.simplekey.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EditActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void addSwipeReorderThenSaveUpdatesRecordAndStoresOneHistoryWithPairsCancelled() {
        Record record = AppDriver.addRecord("a", "a", "b");
        EditActivity edit = openEdit();
        EditText input = edit.findViewById(R.id.fragmentEdit_input);
        RecyclerView list = edit.findViewById(R.id.fragmentEdit_keyList);
        type(input, "c");
        type(input, "x");
        swipe(list, 4); // x added then removed
        swipe(list, 2); // b removed then added
        type(input, "b");
        swipe(list, 0); // a removed twice, added once
        swipe(list, 0);
        type(input, "a");
        dragDown(list, 0);
        edit.findViewById(R.id.fragmentEdit_operate_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("b", "c", "a"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
        AppDriver.waitFor(() -> EditedDBUtil.getEditedByRecordId(record.getId()).size() == 1);
        assertEquals("[{\"key\":\"c\",\"type\":0},{\"key\":\"a\",\"type\":1}]",
                EditedDBUtil.getEditedByRecordId(record.getId()).get(0).getContent());
    }

    @Test
    public void backAfterReorderingAsksAndSaveExitStoresTheNewOrder() {
        Record record = AppDriver.addRecord("b");
        EditActivity edit = openEdit();
        type(edit.findViewById(R.id.fragmentEdit_input), "a");
        dragDown(edit.findViewById(R.id.fragmentEdit_keyList), 0);
        edit.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.messageDialog_positive).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("a", "b"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
    }

    private static EditActivity openEdit() {
        MainActivity main = AppDriver.startApp();
        ((RecyclerView) main.findViewById(R.id.main_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.recordDiaLogShow_button_edit).performClick();
        return Robolectric.buildActivity(EditActivity.class, AppDriver.nextStarted(main)).setup().get();
    }

    private static void type(EditText input, String text) {
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(RecyclerView list, int position) {
        gesture(list, position, 0, list.getWidth(), 0);
    }

    private static void dragDown(RecyclerView list, int position) {
        gesture(list, position, 1000, 0, 1.3f);
    }

    // A finger on the row, held for hold ms, moved in steps by dx and by dyRows row heights, lifted.
    private static void gesture(RecyclerView list, int position, long hold, float dx, float dyRows) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getY() + row.getHeight() / 2f;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        looper.idleFor(Duration.ofMillis(hold));
        for (int i = 1; i <= 20; i++) {
            looper.idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), i < 20 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, 10 + dx * i / 20, y + dyRows * row.getHeight() * i / 20, 0));
        }
        looper.idleFor(Duration.ofMillis(1000));
    }
}
