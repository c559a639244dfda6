/*
 * Opens the quick record dialog from the main screen's slide menu, types a note and sends it. It
 * then checks that one record holding the whole text as its single key is stored, and that the
 * grid comes to show one item.
 */
package com.pelradex.simplekey.ui.dialog.quickRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class QuickRecordDialogTest {

    @Before
    public void setUp() {
        // The database is reset so that the first stored record can only be the one this test
        // sends.
        AppDriver.resetDatabase();
    }

    @Test
    public void sendingTextStoresOneKeyRecordShownInGrid() {
        MainActivity main = AppDriver.startApp();
        AppDriver.slideMenuTo(main, R.id.main_menu_quickRecord);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuickRecordDialog && dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.quickRecordDialog_input)).setText("quick note");
        dialog.findViewById(R.id.quickRecordDialog_send).performClick();

        // The whole text, inner space included, becomes one key rather than being split.
        assertEquals(Collections.singletonList("quick note"), RecordDBUtil.getAllRecord().get(0).getKeyList());
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        // The grid may update after the record is stored, so its count is waited for rather than
        // asserted at once.
        AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }
}
