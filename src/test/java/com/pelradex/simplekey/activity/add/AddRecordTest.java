/*
 * Robolectric tests that drive the add-record screen from an emptied database, opening it from the
 * main screen's slide menu as a user does. The first test builds a record's keys from the
 * clipboard, typed text, a saved tag and a prediction from earlier records, then checks the saved
 * key order. The second turns on add-in-first and quick build so the app opens the add screen
 * itself with the clipboard text. It checks that confirming on back saves that record, and that
 * saving an empty record only shows a toast.
 */
package com.pelradex.simplekey.activity.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.fragment.edit.PredictService;
import com.pelradex.simplekey.manager.ClipManager;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddRecordTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void menuAddTakesTypedTagPredictedAndClipKeysThenEnterSaves() {
        AppDriver.addRecord("p", "q");
        AppDriver.addRecord("p");
        MainActivity main = AppDriver.startApp();
        // Saved before the add screen opens, so tagA is the first child of the tag bar clicked
        // below.
        new TagManager().saveTagList(Arrays.asList("tagA"));
        // The clipboard text shows up as the input's hint, as checked below.
        clip(main, "clip");

        AddActivity add = openAdd(main);
        // Robolectric does not run services by itself, so the test builds PredictService from the
        // intent the add screen sent and runs onStartCommand with start id 1.
        PredictService predictService = AppDriver.start(
                Robolectric.buildService(PredictService.class, shadowOf(add).getNextStartedService()).create(), 1).get();
        // The service has stopped itself by the time onStartCommand returns.
        assertTrue(shadowOf(predictService).isStoppedBySelf());
        LinearLayout predict = add.findViewById(R.id.fragmentEdit_predict);
        // Predictions arrive asynchronously. p, present in both stored records, is expected as the
        // first prediction.
        AppDriver.waitFor(() -> predict.getChildCount() > 0);
        assertEquals("p", ((TextView) predict.getChildAt(0)).getText().toString());

        EditText input = add.findViewById(R.id.fragmentEdit_input);
        assertEquals("clip", input.getHint().toString());
        // Enter on the empty input takes the hint, so clip becomes the first key.
        AppDriver.enter(input);
        // Adds typed as the second key.
        AppDriver.type(input, "typed");
        ((LinearLayout) add.findViewById(R.id.fragmentEdit_tag)).getChildAt(0).performClick();
        // Tapping the first tag added tagA; tapping the first prediction adds p.
        predict.getChildAt(0).performClick();
        // This Enter on the empty input saves; the key list checked below has no second clip.
        AppDriver.enter(input);
        // Saving may finish the activity only after background work, so the test waits for it.
        AppDriver.waitFor(add::isFinishing);

        // Keys are stored in the order they were added.
        assertEquals(Arrays.asList("clip", "typed", "tagA", "p"), RecordDBUtil.getRecordByKey("typed").get(0).getKeyList());
    }

    @Test
    public void addInFirstQuickBuildBackAsksAndEmptySaveToasts() {
        // The settings are saved before startApp, so the app reads them when it starts.
        SettingManager.init(RuntimeEnvironment.getApplication());
        SettingManager.getSetting().setAddInFirst(true);
        SettingManager.getSetting().setQuickBuild(true);
        SettingManager.saveSetting();
        clip(RuntimeEnvironment.getApplication(), "quick");

        MainActivity main = AppDriver.startApp();
        // With add-in-first on, the main screen starts AddActivity by itself.
        AddActivity first = Robolectric.buildActivity(AddActivity.class, AppDriver.nextStarted(main)).setup().get();
        // Quick build has already put the clipboard text into the key list as its only key.
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.fragmentEdit_keyList)).getAdapter().getItemCount());
        // Back with unsaved keys asks for confirmation, and the positive button saves and
        // finishes.
        first.onBackPressed();
        AppDriver.clickInDialog(R.id.messageDialog_positive);
        assertTrue(first.isFinishing());
        assertEquals(Arrays.asList("quick"), RecordDBUtil.getRecordByKey("quick").get(0).getKeyList());

        AddActivity empty = openAdd(main);
        // Saving with no keys only shows a toast.
        empty.findViewById(R.id.fragmentEdit_operate_button_positive).performClick();
        assertEquals(empty.getString(R.string.toast_no_data_to_save), ShadowToast.getTextOfLatestToast());
        // With nothing entered, back finishes at once, without a dialog.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        // Neither step left a record with an empty key string.
        assertTrue(RecordDBUtil.getAllRecord().stream().noneMatch(r -> r.getKeyString().isEmpty()));
    }

    private static AddActivity openAdd(MainActivity main) {
        AppDriver.slideMenuTo(main, R.id.main_menu_addRecord);
        return Robolectric.buildActivity(AddActivity.class, AppDriver.nextStarted(main)).setup().get();
    }

    private static void clip(Context context, String text) {
        new ClipManager(context).saveToClip(text);
    }
}
