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
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void addSwipeReorderThenSaveUpdatesRecordAndStoresOneCancelledHistory() {
        Record record = AppDriver.addRecord("a", "b");
        EditActivity edit = openEdit();
        EditText input = edit.findViewById(R.id.fragmentEdit_input);
        RecyclerView list = edit.findViewById(R.id.fragmentEdit_keyList);
        type(input, "c");
        type(input, "x");
        swipe(list, 3);
        swipe(list, 1);
        drag(list, 0, 1);
        edit.findViewById(R.id.fragmentEdit_operate_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("c", "a"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
        AppDriver.waitFor(() -> EditedDBUtil.getEditedByRecordId(record.getId()).size() == 1);
        assertEquals("[0 c, 1 b]", entries(EditedDBUtil.getEditedByRecordId(record.getId()).get(0)));
    }

    @Test
    public void backAfterReorderingAsksAndSaveExitStoresTheNewOrder() {
        Record record = AppDriver.addRecord("b");
        EditActivity edit = openEdit();
        type(edit.findViewById(R.id.fragmentEdit_input), "a");
        drag(edit.findViewById(R.id.fragmentEdit_keyList), 0, 1);
        edit.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.messageDialog_positive).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("a", "b"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
    }

    @Test
    public void historyCancelsEachRemovalAgainstOneAddOnly() {
        Record record = AppDriver.addRecord("a", "a", "b");
        EditActivity edit = openEdit();
        EditText input = edit.findViewById(R.id.fragmentEdit_input);
        RecyclerView list = edit.findViewById(R.id.fragmentEdit_keyList);
        swipe(list, 2);
        type(input, "b");
        swipe(list, 0);
        swipe(list, 0);
        type(input, "a");
        edit.findViewById(R.id.fragmentEdit_operate_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("b", "a"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
        AppDriver.waitFor(() -> EditedDBUtil.getEditedByRecordId(record.getId()).size() == 1);
        assertEquals("[1 a]", entries(EditedDBUtil.getEditedByRecordId(record.getId()).get(0)));
    }

    private static String entries(EditedChip chip) {
        StringBuilder s = new StringBuilder();
        for (EditedChip.Edited e : chip.getEditedList()) {
            s.append(s.length() == 0 ? "" : ", ").append(e.getType()).append(' ').append(e.getKey());
        }
        return "[" + s + "]";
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

    private static long t;

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Swipes the row at position to the right, as a finger would. */
    private static void swipe(RecyclerView list, int position) {
        int count = list.getAdapter().getItemCount();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        for (int x = 30; x < list.getWidth(); x += 40) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, list.getWidth(), y);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == count - 1);
    }

    /** Long-presses the row at from and drags it down past the row at to. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        t += 1000;
        float end = target.getBottom() + row.getHeight() / 4f;
        for (float step = y; step < end; step += 8) {
            touch(list, MotionEvent.ACTION_MOVE, 10, step);
        }
        touch(list, MotionEvent.ACTION_UP, 10, end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
