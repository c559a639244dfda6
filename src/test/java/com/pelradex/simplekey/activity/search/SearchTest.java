/*
 * Tests the search page: text search that marks keys containing the text, the search switch and
 * date pickers, tag chips, the history popup, and what rows, keys and long presses open. search
 * and list are set by open(), which every helper needs first. run() performs an action and waits
 * until the list gets a new adapter, which each finished search installs, and rows() renders the
 * list as text with matched keys starred. The last test calls RecordDBUtil.getRecordByTime
 * directly to pin down whole-key matching and exclusive time bounds.
 */
package com.pelradex.simplekey.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.edit.EditActivity;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.displayRecord.DisplayRecordDialog;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The page under test and its result list, both set by open().
     */
    private SearchActivity search;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void menuHandleOpensSearchThatFiltersByTextSwitchDatesTagsAndHistory() {
        // The tag stored in the setting preferences shows as a chip under the input.
        prefs("setting").edit().putString("tag", "tagx").commit();
        MainActivity main = AppDriver.startApp();
        AppDriver.slideMenuTo(main, R.id.main_menu_searchRecord);
        open(AppDriver.nextStarted(main));
        // Records are stored after the page opened, so only a search shows them; day() gives local
        // midnight, putting apple on the 10th, pineapple at noon on the 12th and crabapple on the
        // 13th.
        AppDriver.addRecordAt(day(2023, 3, 10) + 1, "apple", "pie");
        AppDriver.addRecordAt(day(2023, 3, 12) + 43_200_000, "pineapple", "tagx");
        AppDriver.addRecordAt(day(2023, 3, 13) + 1, "crabapple");

        EditText input = search.findViewById(R.id.search_input);
        input.setText("apple");
        run(() -> AppDriver.enter(input));
        // newest first, keys holding the text highlighted, the count toasted
        assertEquals("[crabapple*] [pineapple*, tagx] [apple*, pie]", rows());
        assertEquals(search.getString(R.string.toast_load_data_count_) + 3, ShadowToast.getTextOfLatestToast());

        search.<View>findViewById(R.id.search_switch).performClick();
        String label = search.getString(R.string.text_search);
        // After one switch press, the clickable view labelled with the search text runs a search
        // that matches only whole keys, leaving the apple record alone.
        run(() -> AppDriver.find(search.getWindow().getDecorView(),
                v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.isClickable()).performClick());
        assertEquals("[apple*, pie]", rows());

        search.<View>findViewById(R.id.search_switch).performClick();
        // With the 11th and 12th as bounds, only pineapple, at noon on the 12th, remains; apple on
        // the 10th and crabapple on the 13th fall outside.
        pickDate(R.id.search_date_from, 2023, 3, 11);
        pickDate(R.id.search_date_to, 2023, 3, 12);
        assertEquals("2023-03-11", ((TextView) search.findViewById(R.id.search_date_from)).getText().toString());
        run(() -> AppDriver.enter(input));
        assertEquals("[pineapple*, tagx]", rows());

        ViewGroup tags = search.findViewById(R.id.search_tag);
        // Tapping the tag chip puts its text in the input and searches with it, so tagx is now the
        // matched key.
        run(() -> tags.getChildAt(0).performClick());
        assertEquals("tagx", input.getText().toString());
        assertEquals("[pineapple, tagx*]", rows());

        input.setText("nothing here");
        run(() -> AppDriver.enter(input));
        assertEquals("", rows());
        // An empty result shows the cannot-load-more toast, and the count toast with 0 comes after
        // it.
        assertTrue(ShadowToast.showedToast(search.getString(R.string.toast_cant_load_more)));
        assertEquals(search.getString(R.string.toast_load_data_count_) + 0, ShadowToast.getTextOfLatestToast());

        search.<View>findViewById(R.id.search_history).performClick();
        ListView history = AppDriver.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                v -> v instanceof ListView);
        // History lists each search text once, newest first, though apple was searched more than
        // once.
        assertEquals(Arrays.asList("nothing here", "tagx", "apple"), AppDriver.items(history));
        // Picking apple again reruns it with the date bounds still set, so pineapple alone
        // returns.
        run(() -> history.performItemClick(history.getChildAt(2), 2, 2));
        assertEquals("apple", input.getText().toString());
        assertEquals("[pineapple*, tagx]", rows());
    }

    @Test
    public void resultKeysRowsAndLongPressOpenKeyDialogRecordDialogAndEditor() {
        // The searchShow setting makes the toolbar's search item visible.
        prefs("setting").edit().putBoolean("searchShow", true).commit();
        MainActivity main = AppDriver.startApp();
        Toolbar bar = AppDriver.find(main.getWindow().getDecorView(), v -> v instanceof Toolbar);
        assertTrue(bar.getMenu().findItem(R.id.navigation_search).isVisible());
        bar.getMenu().performIdentifierAction(R.id.navigation_search, 0);
        open(AppDriver.nextStarted(main));
        // lemonade is newer, so it is row 0 and the lemon record is row 1.
        Record kept = AppDriver.addRecordAt(day(2023, 5, 1), "lemon", "tart");
        Record gone = AppDriver.addRecordAt(day(2023, 5, 2), "lemonade");
        EditText input = search.findViewById(R.id.search_input);
        input.setText("lemon");
        run(() -> AppDriver.enter(input));

        ((ViewGroup) row(1).findViewById(R.id.search_record_keyList)).getChildAt(1).performClick();
        KeyDialog keyDialog = (KeyDialog) ShadowDialog.getLatestDialog();
        assertEquals("tart", ((TextView) keyDialog.findViewById(R.id.KeyDialog_text)).getText().toString());

        // A long press on a row starts the editor with the record's id as the recordId extra.
        row(1).performLongClick();
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(kept.getId(), edit.getIntExtra("recordId", -1));

        row(0).performClick();
        DisplayRecordDialog shown = (DisplayRecordDialog) ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.recordDiaLogShow_button_delete).performClick();
        // Confirming the delete removes lemonade from the database, and the list is searched again
        // without it.
        AppDriver.clickInDialog(R.id.messageDialog_positive);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[lemon*, tart]", rows());
        assertNull(RecordDBUtil.getRecordById(gone.getId()));
    }

    @Test
    public void wholeKeyMatchingAndExclusiveDateBounds() {
        Record first = AppDriver.addRecordAt(1000, "qk", "m");
        Record middle = AppDriver.addRecordAt(2000, "m", "qk", "n");
        Record last = AppDriver.addRecordAt(3000, "m", "qk");
        Record sole = AppDriver.addRecordAt(4000, "qk");
        Record part = AppDriver.addRecordAt(5000, "xqk", "qkz");
        // Whole-key matching takes records holding qk as a full key wherever it sits among their
        // keys, newest first.
        assertEquals(ids(sole, last, middle, first), ids(RecordDBUtil.getRecordByTime("qk", null, null, true)));
        // Substring matching adds part, whose keys only contain qk.
        assertEquals(ids(part, sole, last, middle, first), ids(RecordDBUtil.getRecordByTime("qk", null, null, false)));
        // both bounds exclude a record created exactly on them
        assertEquals(ids(last), ids(RecordDBUtil.getRecordByTime("qk", new Timestamp(2000), new Timestamp(4000), false)));
        assertEquals(ids(sole, last), ids(RecordDBUtil.getRecordByTime("qk", new Timestamp(2999), new Timestamp(4001), true)));
    }

    private void open(Intent intent) {
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = search.findViewById(R.id.search_list);
    }

    /** Acts, then waits for the search that the act started to show its list. */
    private void run(Runnable act) {
        // Each finished search gives the list a new adapter, so a change from the old one tells
        // when the act's search is done.
        Object before = list.getAdapter();
        act.run();
        AppDriver.waitFor(() -> list.getAdapter() != before);
        // Idling then runs the work posted after the load, before any assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void pickDate(int id, int year, int month, int day) {
        search.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, hence month - 1.
        dialog.getDatePicker().updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // An exact 480 by 800 layout makes the list create holders for the positions that fit,
        // which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Rows as "[key, key*]" with * on highlighted keys. */
    private String rows() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ViewGroup keys = row(i).findViewById(R.id.search_record_keyList);
            List<String> row = new ArrayList<>();
            for (int k = 0; k < keys.getChildCount(); k++) {
                TextView chip = (TextView) keys.getChildAt(k);
                // The star marks keys drawn in the colour the list uses for matches.
                row.add(chip.getText() + (chip.getCurrentTextColor() == 0xFFE65100 ? "*" : ""));
            }
            shown.append(i > 0 ? " " : "").append(row);
        }
        return shown.toString();
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static long day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the result is local midnight on that day; Calendar months
        // are 0-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Records are compared through their ids, in order.
     */
    private static List<Integer> ids(Record... records) {
        List<Integer> ids = new ArrayList<>();
        for (Record record : records) {
            ids.add(record.getId());
        }
        return ids;
    }

    private static List<Integer> ids(List<Record> records) {
        return ids(records.toArray(new Record[0]));
    }
}
