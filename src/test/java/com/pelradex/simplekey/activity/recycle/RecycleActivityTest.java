/*
 * Tests the recycle bin, where deleted records go, reached from the settings list. The page shows
 * each record with its time and recycle time. Clicking a row asks what to do: positive restores
 * the record to the main table, neutral deletes it for good along with its edit history, and the
 * menu's clear action empties the bin. row() finds a list row by the text of its first key and
 * serves both the settings list and the bin list.
 */
package com.pelradex.simplekey.activity.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.activity.setting.SettingActivity;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;
import com.pelradex.simplekey.util.RecycleDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RecycleActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void binListsRecycledRecordsThenRestoresDeletesAndClears() {
        Record restored = AppDriver.addRecord("restoreMe");
        Record purged = AppDriver.addRecord("purgeMe");
        AppDriver.addRecord("third");
        EditedChip chip = new EditedChip();
        chip.setRecordId(purged.getId());
        // A history entry for the record later deleted for good, to check that the purge removes
        // it too.
        EditedDBUtil.addEditedChip(chip);
        // Deleting moves each record into the bin rather than erasing it.
        for (Record record : RecordDBUtil.getAllRecord()) {
            RecordDBUtil.delRecord(record.getId());
        }

        MainActivity main = AppDriver.startApp();
        shadowOf(main).clickMenuItem(R.id.navigation_setting);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, AppDriver.nextStarted(main)).setup().get();
        ListView items = setting.findViewById(R.id.setting_list);
        row(items, setting.getString(R.string.setting_recycle), R.id.setting_item_content).performClick();
        RecycleActivity bin = Robolectric.buildActivity(RecycleActivity.class, AppDriver.nextStarted(setting)).setup().get();

        RecyclerView list = bin.findViewById(R.id.recycle_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = row(list, "restoreMe", R.id.item_recycle_record_keyList);
        assertTrue(((TextView) row.findViewById(R.id.item_recycle_record_time)).getText().length() > 0);
        assertTrue(((TextView) row.findViewById(R.id.item_recycle_record_recycleTime)).getText().length() > 0);

        row.performClick();
        // Positive restores: the record is found again by its id and is gone from the bin.
        AppDriver.clickInDialog(R.id.messageDialog_positive);
        assertEquals("restoreMe", RecordDBUtil.getRecordById(restored.getId()).getKeyString());
        assertNull(RecycleDBUtil.getRecordById(restored.getId()));

        // The list reloads after the restore, leaving two rows.
        AppDriver.waitFor(() -> list.getChildCount() == 2);
        row(list, "purgeMe", R.id.item_recycle_record_keyList).performClick();
        // Neutral deletes for good and takes the record's history entries with it.
        AppDriver.clickInDialog(R.id.messageDialog_neutrality);
        assertNull(RecycleDBUtil.getRecordById(purged.getId()));
        assertEquals(0, EditedDBUtil.getEditedByRecordId(purged.getId()).size());
        AppDriver.waitFor(() -> list.getChildCount() == 1);

        shadowOf(bin).clickMenuItem(R.id.navigation_clearRecycler);
        AppDriver.clickInDialog(R.id.messageDialog_positive);
        assertEquals(0, RecycleDBUtil.getAllRecordByRecycleTime(false).size());
        // Clearing empties both the bin table and the shown list.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static View row(android.view.ViewGroup list, String text, int id) {
        // Rows come from a load that may still be running, so the search waits for any child.
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View inner = list.getChildAt(i).findViewById(id);
            // In the bin the id names a layout of key views whose first child holds the text; in
            // settings it names the TextView itself.
            TextView shown = (TextView) (inner instanceof LinearLayout ? ((LinearLayout) inner).getChildAt(0) : inner);
            if (shown.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        // Only laid-out children are searched, so a row outside the window also ends here.
        throw new AssertionError("no row " + text);
    }
}
