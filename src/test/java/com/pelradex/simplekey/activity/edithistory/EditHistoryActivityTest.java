/*
 * Tests the edit history page, reached from a record's dialog. One stored history chip shows as
 * one list row holding one view per edit, each with its add or remove label and key, and removed
 * keys are struck through. shown() turns an edit view into plain text so one assertion can check
 * label, key and strikethrough together.
 */
package com.pelradex.simplekey.activity.edithistory;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.EditedDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditHistoryActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void historyButtonListsTheRecordsEntriesWithRemovalsStruckThrough() {
        Record record = AppDriver.addRecord("x");
        EditedChip chip = new EditedChip();
        chip.setRecordId(record.getId());
        // Type 0 is an addition and 1 a removal; here each item lists type before key, the reverse
        // of what the editor stores, so the page must read either order.
        chip.setContent("[{\"type\":0,\"key\":\"x\"},{\"type\":1,\"key\":\"y\"}]");
        EditedDBUtil.addEditedChip(chip);

        MainActivity main = AppDriver.startApp();
        ((RecyclerView) main.findViewById(R.id.main_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.clickInDialog(R.id.recordDiaLogShow_button_history);
        EditHistoryActivity activity = Robolectric.buildActivity(EditHistoryActivity.class, AppDriver.nextStarted(main)).setup().get();

        ListView list = activity.findViewById(R.id.editHistory_list);
        // Rows appear after a background load, so the test waits for the first child.
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getCount());
        LinearLayout entries = list.getChildAt(0).findViewById(R.id.item_editHistory_ll);
        assertEquals(2, entries.getChildCount());
        assertEquals(activity.getString(R.string.text_add) + " x", shown(entries.getChildAt(0)));
        assertEquals(activity.getString(R.string.text_remove) + " ~y~", shown(entries.getChildAt(1)));
    }

    // "type key", the key between ~ when it is struck through
    private static String shown(View entry) {
        CharSequence key = ((TextView) entry.findViewById(R.id.view_editChip_content)).getText();
        // Only Spanned text can carry a strikethrough; a plain String counts as not struck.
        boolean struck = key instanceof Spanned && ((Spanned) key).getSpans(0, key.length(), StrikethroughSpan.class).length > 0;
        return ((TextView) entry.findViewById(R.id.view_editChip_type)).getText() + (struck ? " ~" + key + "~" : " " + key);
    }
}
