package com.pelradex.simplekey.activity.edithistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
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
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditHistoryActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void historyButtonListsTheRecordsEntriesWithRemovalsStruckThrough() {
        Record other = addAt(1000, "other");
        Record record = AppDriver.addRecord("x");
        history(other.getId(), 0, "elsewhere");
        history(record.getId(), 0, "x", 1, "y");

        MainActivity main = AppDriver.startApp();
        ((RecyclerView) main.findViewById(R.id.main_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.recordDiaLogShow_button_history).performClick();
        EditHistoryActivity activity = Robolectric.buildActivity(EditHistoryActivity.class, AppDriver.nextStarted(main)).setup().get();

        ListView list = activity.findViewById(R.id.editHistory_list);
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getCount());
        LinearLayout entries = list.getChildAt(0).findViewById(R.id.item_editHistory_ll);
        assertEquals(2, entries.getChildCount());
        TextView added = entries.getChildAt(0).findViewById(R.id.view_editChip_content);
        TextView removed = entries.getChildAt(1).findViewById(R.id.view_editChip_content);
        assertEquals(activity.getString(R.string.text_add), text(entries.getChildAt(0).findViewById(R.id.view_editChip_type)));
        assertEquals(activity.getString(R.string.text_remove), text(entries.getChildAt(1).findViewById(R.id.view_editChip_type)));
        assertEquals("x", text(added));
        assertEquals("y", text(removed));
        assertFalse(added.getText() instanceof Spanned && ((Spanned) added.getText()).getSpans(0, 1, StrikethroughSpan.class).length > 0);
        assertTrue(((Spanned) removed.getText()).getSpans(0, 1, StrikethroughSpan.class).length > 0);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Stores one history entry of (type, key) pairs through EditedDBUtil. */
    private static void history(int recordId, Object... typeKeys) {
        EditedChip chip = new EditedChip();
        chip.setRecordId(recordId);
        for (int i = 0; i < typeKeys.length; i += 2) {
            EditedChip.Edited edited = new EditedChip.Edited();
            edited.setType((Integer) typeKeys[i]);
            edited.setKey((String) typeKeys[i + 1]);
            chip.addEdited(edited);
        }
        EditedDBUtil.addEditedChip(chip);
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
