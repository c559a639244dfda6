/*
 * Checks the diary screen, where each record becomes a row. A row's first text is the first key
 * shortened (ten characters become their first eight), followed by the MM-dd and HH:mm of its
 * creation time and then the keys. A pull on the refresh view reloads records added later, and
 * clicking a row opens a record dialog listing its keys. A second test deletes two rows through
 * the record dialog and its confirm dialog, then checks that the remaining rows are the right
 * ones.
 */
package com.pelradex.simplekey.activity.showmode.diary;

import static com.pelradex.simplekey.AppDriver.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.view.*;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.pelradex.simplekey.*;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.displayRecord.DisplayRecordDialog;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

    /**
     * Dialogs still showing are dismissed after each test, so the next test's latest-dialog
     * lookups begin clear.
     */
    @After
    public void closeDialogs() { // see BrowserActivityTest
        ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
    }

    @Test
    public void listsRecordsAsEntriesReloadsOnPullAndOpensRecord() {
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
        Record longTitle = AppDriver.addRecord("一二三四五六七八九十", "k2");
        AppDriver.addRecord("短", "a", "b");
        AppDriver.addRecord("single");
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        // The date and time parts are formatted from the record's own createTime, so the check
        // does not depend on when the test runs.
        assertEquals("[一二三四五六七八, " + new SimpleDateFormat("MM-dd").format(longTitle.getCreateTime()) + ", "
                + new SimpleDateFormat("HH:mm").format(longTitle.getCreateTime()) + ", 一二三四五六七八九十, k2]",
                texts(entry(diary, "一二三四五六七八")).toString());
        // For 短 the content view holds a and b, and for a record with only one key it holds that
        // key.
        assertEquals("[a, b]", texts(entry(diary, "短").findViewById(R.id.item_diary_content)).toString());
        assertEquals("[single]", texts(entry(diary, "single").findViewById(R.id.item_diary_content)).toString());

        AppDriver.addRecord("new");
        // The record added after the screen loaded appears only after the pull on the refresh
        // view, and the two seconds of idling let the reload complete before the row is looked up.
        AppDriver.pullDown(diary.findViewById(R.id.diary_refresh), 400, 16);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        entry(diary, "new").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DisplayRecordDialog);
        ListView keys = ShadowDialog.getLatestDialog().findViewById(R.id.recordDiaLogShow_keyList);
        assertEquals(1, keys.getAdapter().getCount());
        assertEquals("new", keys.getAdapter().getItem(0));
    }

    @Test
    public void deletingEntriesOneAfterAnotherRemovesTheirOwnRows() {
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
        AppDriver.addRecord("d");
        AppDriver.addRecord("c");
        AppDriver.addRecord("b");
        AppDriver.addRecord("a");
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        RecyclerView list = diary.findViewById(R.id.diary_recycler);
        List<String> titles = new ArrayList<>();
        // Titles are taken in screen order, so the test does not depend on how the list sorts the
        // four records.
        for (int i = 0; i < list.getChildCount(); i++) titles.add(texts(list.getChildAt(i)).get(0));
        // the first row, then the one that was last, whose row has moved up without being redrawn
        for (String title : new String[]{titles.get(0), titles.get(2)}) {
            // Each pass opens the record dialog, presses delete, confirms, then idles a second so
            // the list updates before the next lookup.
            entry(diary, title).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.recordDiaLogShow_button_delete).performClick();
            AppDriver.clickInDialog(R.id.messageDialog_positive);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Rows 1 and 3 must remain, in that order; removing the wrong row on the second delete
        // would leave a different pair.
        assertEquals(2, list.getChildCount());
        assertEquals(titles.get(1), texts(list.getChildAt(0)).get(0));
        assertEquals(titles.get(3), texts(list.getChildAt(1)).get(0));
    }

    private static View entry(DiaryActivity diary, String title) {
        // Idling first lets pending layout run. Only laid-out children are searched, so the title
        // must be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = diary.findViewById(R.id.diary_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).get(0).equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no entry " + title);
    }
}
