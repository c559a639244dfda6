/*
 * Tests the long text page, where each line of the text box is one key, shown in a list kept in
 * step with the text both ways; swiping a row deletes its line and dragging moves it. Saving with
 * no text only toasts. With text it stores a new record, or, when opened from the browser's edit
 * menu for an existing record, updates that record and adds one history entry. open() reaches the
 * page through the main screen's slide menu.
 */
package com.pelradex.simplekey.activity.longtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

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
        // With an empty box, save only toasts and the page stays open.
        shadowOf(empty).clickMenuItem(R.id.navigation_save);
        assertEquals(empty.getString(R.string.toast_no_data_to_save), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        LongTextActivity longText = open(main);
        EditText text = longText.findViewById(R.id.longText_editText);
        RecyclerView list = longText.findViewById(R.id.longText_recyclerView);
        text.setText("zero\none\ntwo\nthree");
        // The list is rebuilt from the text after a change, so the test waits for one row per
        // line.
        AppDriver.waitFor(() -> list.getChildCount() == 4);
        assertEquals("one", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        // Removing row 0 deletes its line from the text.
        AppDriver.swipe(list, 0);
        assertEquals("one\ntwo\nthree", text.getText().toString());
        // Dragging row 0 down swaps it with the next row, and the text follows.
        AppDriver.dragDown(list, 0);
        assertEquals("two\none\nthree", text.getText().toString());

        shadowOf(longText).clickMenuItem(R.id.navigation_save);
        assertTrue(longText.isFinishing());
        // The database was reset, so the saved record is the only one.
        assertEquals(Arrays.asList("two", "one", "three"), RecordDBUtil.getAllRecord().get(0).getKeyList());
    }

    @Test
    public void browserEditOpensRecordAndSaveUpdatesItWithOneHistoryEntry() {
        Record record = AppDriver.addRecord("first", "second");
        MainActivity main = AppDriver.startApp();
        ((RecyclerView) main.findViewById(R.id.main_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.clickInDialog(R.id.recordDiaLogShow_button_browser);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, AppDriver.nextStarted(main)).setup().get();
        shadowOf(browser).clickMenuItem(R.id.menu_edit);
        // The browser's edit menu starts this page for the shown record, with its keys joined one
        // per line.
        LongTextActivity longText = Robolectric.buildActivity(LongTextActivity.class, AppDriver.nextStarted(browser)).setup().get();

        EditText text = longText.findViewById(R.id.longText_editText);
        assertEquals("first\nsecond", text.getText().toString());
        text.append("\nthird");
        shadowOf(longText).clickMenuItem(R.id.navigation_save);

        assertTrue(longText.isFinishing());
        assertEquals(Arrays.asList("first", "second", "third"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
        List<EditedChip> history = EditedDBUtil.getEditedByRecordId(record.getId());
        assertEquals(1, history.size());
        // The whole rewrite is logged as one entry whose key is the edit-by-long-text label, not
        // one entry per key.
        assertEquals(longText.getString(R.string.text_edit_by_long_text), history.get(0).getEditedList().get(0).getKey());
    }

    private static LongTextActivity open(MainActivity main) {
        AppDriver.slideMenuTo(main, R.id.main_menu_longText);
        return Robolectric.buildActivity(LongTextActivity.class, AppDriver.nextStarted(main)).setup().get();
    }
}
