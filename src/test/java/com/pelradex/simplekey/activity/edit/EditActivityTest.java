/*
 * Tests the key editor opened from a record's dialog, where typing adds a key at the end, a swipe
 * removes one and a drag moves one. Saving writes the new key order to the record and one history
 * entry listing only net additions and removals. Back with changes asks before leaving, and an id
 * with no stored record closes the page. openEdit goes through the main grid's first record, so
 * each test stores one record before calling it.
 */
package com.pelradex.simplekey.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // Keys start as a, a, b.
        Record record = AppDriver.addRecord("a", "a", "b");
        EditActivity edit = openEdit();
        EditText input = edit.findViewById(R.id.fragmentEdit_input);
        RecyclerView list = edit.findViewById(R.id.fragmentEdit_keyList);
        // After these two, the list reads a, a, b, c, x, so x sits at position 4.
        AppDriver.type(input, "c");
        AppDriver.type(input, "x");
        AppDriver.swipe(list, 4); // x added then removed
        AppDriver.swipe(list, 2); // b removed then added
        // The list is now a, a, c, b.
        AppDriver.type(input, "b");
        AppDriver.swipe(list, 0); // a removed twice, added once
        AppDriver.swipe(list, 0);
        // After typing, the list reads c, b, a, and dragging position 0 down gives b, c, a.
        AppDriver.type(input, "a");
        AppDriver.dragDown(list, 0);
        edit.findViewById(R.id.fragmentEdit_operate_button_positive).performClick();
        // Idling runs the work the save posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("b", "c", "a"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
        // History is written in the background, hence the wait; it holds c added as type 0 and one
        // a removed as type 1, while x and b cancel out and the reorder leaves no entry.
        AppDriver.waitFor(() -> EditedDBUtil.getEditedByRecordId(record.getId()).size() == 1);
        assertEquals("[{\"key\":\"c\",\"type\":0},{\"key\":\"a\",\"type\":1}]",
                EditedDBUtil.getEditedByRecordId(record.getId()).get(0).getContent());
    }

    @Test
    public void backAfterReorderingAsksAndSaveExitStoresTheNewOrder() {
        Record record = AppDriver.addRecord("b");
        EditActivity edit = openEdit();
        AppDriver.type(edit.findViewById(R.id.fragmentEdit_input), "a");
        AppDriver.dragDown(edit.findViewById(R.id.fragmentEdit_keyList), 0);
        // With unsaved changes, back shows a SelectDialog instead of closing; its positive button
        // saves and then exits.
        edit.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectDialog);
        AppDriver.clickInDialog(R.id.messageDialog_positive);
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("a", "b"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
    }

    @Test
    public void openingWithoutAStoredRecordClosesAndARecreatedPageStillSaves() {
        // The page is built here without startApp, so settings are set up first.
        SettingManager.init(RuntimeEnvironment.getApplication());
        // Id 4242 has no record in the reset database, so the page finishes at once with the data
        // error toast.
        EditActivity none = Robolectric.buildActivity(EditActivity.class,
                EditActivity.buildIntent(RuntimeEnvironment.getApplication(), 4242)).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.toast_error_data), ShadowToast.getTextOfLatestToast());

        // the page is built again, e.g. after a rotation, and the system brings back its fragment
        Record record = AppDriver.addRecord("k");
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.buildIntent(RuntimeEnvironment.getApplication(), record.getId())).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.type(edit.get().findViewById(R.id.fragmentEdit_input), "after");
        edit.get().findViewById(R.id.fragmentEdit_operate_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("k", "after"), RecordDBUtil.getRecordById(record.getId()).getKeyList());
    }

    private static EditActivity openEdit() {
        MainActivity main = AppDriver.startApp();
        ((RecyclerView) main.findViewById(R.id.main_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.clickInDialog(R.id.recordDiaLogShow_button_edit);
        return Robolectric.buildActivity(EditActivity.class, AppDriver.nextStarted(main)).setup().get();
    }
}
