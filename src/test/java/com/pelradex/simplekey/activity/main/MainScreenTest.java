/*
 * Tests the main screen's grid of records, where each card shows its time, up to five keys and a
 * tag, and a narrow window drops to one column. It also checks the slide menu handle: sliding to
 * an item opens that page, while a press lifted where it began opens nothing. mark() reads which
 * drawable resource a card's tag background was made from.
 */
package com.pelradex.simplekey.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.add.AddActivity;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void startShowsEveryRecordWithTimeKeysAndMark() {
        // created a minute ago, then edited now
        Record edited = new Record();
        edited.setKeyList(new java.util.ArrayList<>(java.util.Arrays.asList("a", "b", "c", "d", "e", "f")));
        edited.setCreateTime(System.currentTimeMillis() - 60_000);
        // Storing this record and then updating it gives one that has been edited.
        edited.setUpdateTime(edited.getCreateTime().getTime());
        RecordDBUtil.addRecord(edited);
        RecordDBUtil.updateRecord(edited);
        // "only" is created after the edited record, so it sorts first.
        AppDriver.addRecord("only");

        MainActivity main = AppDriver.startApp();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());

        // newest first: "only", then the edited one with five keys and the marker
        View newest = grid.findViewHolderForAdapterPosition(0).itemView;
        View older = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("[only]", AppDriver.texts(newest.findViewById(R.id.main_record_grid_keyList)).toString());
        // Six keys show as the first five and a trailing "......".
        assertEquals("[a, b, c, d, e, ......]", AppDriver.texts(older.findViewById(R.id.main_record_grid_keyList)).toString());
        assertTrue(((TextView) newest.findViewById(R.id.main_record_grid_time)).getText().length() > 0);
        // The unedited card gets the white tag and the edited one the black tag.
        assertEquals(R.drawable.bg_main_tag_white, mark(newest));
        assertEquals(R.drawable.bg_main_tag_black, mark(older));
    }

    @Test
    @Config(qualifiers = "w150dp")
    public void narrowWindowShowsOneColumnAndAPressOnTheMenuHandleAloneOpensNothing() {
        AppDriver.addRecord("only");
        MainActivity main = AppDriver.startApp();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        // At 150dp wide the staggered grid uses a single span.
        assertEquals(1, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());

        AppDriver.slideMenuTo(main, R.id.main_menu_addRecord);
        // nextStarted takes the AddActivity intent off the queue, so the later null check sees
        // only what the bare press starts.
        assertEquals(AddActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
        // the next press is lifted where it began, on the handle: no item chosen, nothing opened
        View handle = main.findViewById(R.id.main_menu);
        long t = SystemClock.uptimeMillis();
        // Down and up share the point (5, 5), 100 ms apart, so there is no slide.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling first lets any start the press posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static int mark(View card) {
        return org.robolectric.Shadows.shadowOf(card.findViewById(R.id.main_record_grid_tag).getBackground()).getCreatedFromResId();
    }
}
