package com.pelradex.simplekey.activity.longtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.activity.showmode.browser.BrowserActivity;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LongTextActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void linesBecomeKeysListGesturesRewriteTextAndSaveStoresNewRecord() {
        MainActivity main = AppDriver.startApp();
        LongTextActivity empty = open(main);
        shadowOf(empty).clickMenuItem(R.id.navigation_save);
        assertEquals(empty.getString(R.string.toast_no_data_to_save), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        LongTextActivity longText = open(main);
        EditText text = longText.findViewById(R.id.longText_editText);
        RecyclerView list = longText.findViewById(R.id.longText_recyclerView);
        text.setText("zero\none\ntwo\nthree");
        AppDriver.waitFor(() -> list.getChildCount() == 4);
        assertEquals("one", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        swipe(list, 0);
        assertEquals("one\ntwo\nthree", text.getText().toString());
        drag(list, 0, 1);
        assertEquals("two\none\nthree", text.getText().toString());

        shadowOf(longText).clickMenuItem(R.id.navigation_save);
        assertTrue(longText.isFinishing());
        List<Record> saved = RecordDBUtil.getRecordByKey("three");
        assertEquals(1, saved.size());
        assertEquals(Arrays.asList("two", "one", "three"), saved.get(0).getKeyList());
    }

    @Test
    public void browserEditOpensRecordAndSaveUpdatesItWithOneHistoryEntry() {
        Record record = AppDriver.addRecord("first", "second");
        MainActivity main = AppDriver.startApp();
        ((RecyclerView) main.findViewById(R.id.main_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.recordDiaLogShow_button_browser).performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, AppDriver.nextStarted(main)).setup().get();
        shadowOf(browser).clickMenuItem(R.id.menu_edit);
        LongTextActivity longText = Robolectric.buildActivity(LongTextActivity.class, AppDriver.nextStarted(browser)).setup().get();

        EditText text = longText.findViewById(R.id.longText_editText);
        assertEquals("first\nsecond", text.getText().toString());
        text.append("\nthird");
        shadowOf(longText).clickMenuItem(R.id.navigation_save);

        assertTrue(longText.isFinishing());
        assertEquals(Arrays.asList("first", "second", "third"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
        List<EditedChip> history = EditedDBUtil.getEditedByRecordId(record.getId());
        assertEquals(1, history.size());
        assertEquals(longText.getString(R.string.text_edit_by_long_text), history.get(0).getEditedList().get(0).getKey());
    }

    private static LongTextActivity open(MainActivity main) {
        View handle = main.findViewById(R.id.main_menu);
        View item = main.findViewById(R.id.main_menu_longText);
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        int[] p = new int[2];
        item.getLocationOnScreen(p);
        float y = p[1] + item.getHeight() / 2f;
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], y, 0));
        return Robolectric.buildActivity(LongTextActivity.class, AppDriver.nextStarted(main)).setup().get();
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
