/*
 * Opens the dialog for one record by clicking the first card in the main grid, then checks what it
 * shows and what its controls do. The first test checks the key list, the tag colouring and the
 * time fields, then follows a key click into AnalysisActivity and a long press onto the clipboard.
 * The second deletes the record and checks that it moved from the record table to the recycle
 * table and left the grid. openCard is shared by both tests; it asserts the dialog is a showing
 * DisplayRecordDialog before returning it.
 */
package com.pelradex.simplekey.ui.dialog.displayRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.analysis.AnalysisActivity;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.manager.ClipManager;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;
import com.pelradex.simplekey.util.RecycleDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A 1000dp tall screen leaves room for the key rows to be laid out. ListView only creates child
 * views for rows it lays out, and the test reads those children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DisplayRecordDialogTest {

    @Before
    public void setUp() {
        // Each test counts records and grid cells as if only its own existed, which is why
        // resetDatabase runs first.
        AppDriver.resetDatabase();
    }

    @Test
    public void tappingCardShowsKeysTagsAndTimesThenKeyOpensAnalysisAndLongPressCopies() {
        AppDriver.addRecord("tagA", "plain");
        MainActivity main = AppDriver.startApp();
        // The tag list is saved only after the app has started, so the white background below
        // depends on the dialog reading the tags when the card is opened.
        new TagManager().saveTagList(Arrays.asList("tagA"));
        Dialog dialog = openCard(main);

        ListView keys = dialog.findViewById(R.id.recordDiaLogShow_keyList);
        // Rows follow the record's key order, tagA then plain; the test waits until both row views
        // exist before reading them.
        AppDriver.waitFor(() -> keys.getChildCount() == 2);
        TextView tag = keys.getChildAt(0).findViewById(R.id.item_edit_key);
        TextView plain = keys.getChildAt(1).findViewById(R.id.item_edit_key);
        assertEquals("tagA", tag.getText().toString());
        // A key found in the tag list gets the white short background and any other key the black
        // one. getCreatedFromResId names the drawable resource that each background came from.
        assertEquals(R.drawable.bg_keyitem_white_short, shadowOf(tag.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_keyitem_black_short, shadowOf(plain.getBackground()).getCreatedFromResId());
        assertTrue(((TextView) dialog.findViewById(R.id.recordDiaLogShow_createTime)).getText().length() > 0);
        // A record that was never edited shows the text_no_modify string in place of an update
        // time.
        assertEquals(main.getString(R.string.text_no_modify),
                ((TextView) dialog.findViewById(R.id.recordDiaLogShow_updateTime)).getText().toString());

        plain.performClick();
        Intent analysis = AppDriver.nextStarted(main);
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals("plain", analysis.getStringExtra("title"));

        plain.performLongClick();
        // A long press copies the key to the clipboard and shows a toast of the copy message
        // followed by the key.
        assertEquals("plain", new ClipManager(main).getClipString());
        assertEquals(main.getString(R.string.toast_copy_key_) + "plain", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedDeleteMovesRecordToRecycleBinAndRemovesCard() {
        Record gone = AppDriver.addRecord("gone");
        MainActivity main = AppDriver.startApp();
        openCard(main).findViewById(R.id.recordDiaLogShow_button_delete).performClick();
        // The delete button opens a message dialog, and the deletion is confirmed through its
        // positive button.
        AppDriver.clickInDialog(R.id.messageDialog_positive);

        assertNull(RecordDBUtil.getRecordById(gone.getId()));
        // The record keeps its id in the recycle table, so the same id finds it there with its
        // keys intact.
        assertEquals("gone", RecycleDBUtil.getRecordById(gone.getId()).getKeyString());
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        // The adapter count is checked straight away, but the grid's child views can lag behind
        // layout and item animation, so that check waits.
        assertEquals(0, grid.getAdapter().getItemCount());
        AppDriver.waitFor(() -> grid.getChildCount() == 0);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a card that is not laid out, so this needs
     * the grid to have drawn at least one card.
     */
    private static Dialog openCard(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DisplayRecordDialog && dialog.isShowing());
        return dialog;
    }
}
