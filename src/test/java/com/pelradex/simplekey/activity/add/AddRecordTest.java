package com.pelradex.simplekey.activity.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.fragment.edit.PredictService;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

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
        new TagManager().saveTagList(Arrays.asList("tagA"));
        clip(main, "clip");

        AddActivity add = openAdd(main);
        Robolectric.buildService(PredictService.class, shadowOf(add).getNextStartedService()).create().startCommand(0, 1);
        LinearLayout predict = add.findViewById(R.id.fragmentEdit_predict);
        AppDriver.waitFor(() -> predict.getChildCount() > 0);
        View predicted = chip(predict, "p");

        EditText input = add.findViewById(R.id.fragmentEdit_input);
        assertEquals("clip", input.getHint().toString());
        enter(input);
        input.setText("typed");
        enter(input);
        ((LinearLayout) add.findViewById(R.id.fragmentEdit_tag)).getChildAt(0).performClick();
        predicted.performClick();
        assertEquals(4, ((RecyclerView) add.findViewById(R.id.fragmentEdit_keyList)).getAdapter().getItemCount());
        enter(input);
        AppDriver.waitFor(add::isFinishing);

        List<Record> records = RecordDBUtil.getRecordByKey("typed");
        assertEquals(1, records.size());
        assertEquals(Arrays.asList("clip", "typed", "tagA", "p"), records.get(0).getKeyList());
    }

    @Test
    public void addInFirstQuickBuildBackAsksAndEmptySaveToasts() {
        SettingManager.init(RuntimeEnvironment.getApplication());
        SettingManager.getSetting().setAddInFirst(true);
        SettingManager.getSetting().setQuickBuild(true);
        SettingManager.saveSetting();
        clip(RuntimeEnvironment.getApplication(), "quick");

        MainActivity main = AppDriver.startApp();
        AddActivity first = Robolectric.buildActivity(AddActivity.class, AppDriver.nextStarted(main)).setup().get();
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.fragmentEdit_keyList)).getAdapter().getItemCount());
        first.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.messageDialog_positive).performClick();
        assertTrue(first.isFinishing());
        assertEquals(Arrays.asList("quick"), RecordDBUtil.getRecordByKey("quick").get(0).getKeyList());

        AddActivity empty = openAdd(main);
        empty.findViewById(R.id.fragmentEdit_operate_button_positive).performClick();
        assertEquals(empty.getString(R.string.toast_no_data_to_save), ShadowToast.getTextOfLatestToast());
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertTrue(RecordDBUtil.getAllRecord().stream().noneMatch(r -> r.getKeyString().isEmpty()));
    }

    private static View chip(LinearLayout chips, String text) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(text)) {
                return chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + text);
    }

    private static AddActivity openAdd(MainActivity main) {
        menu(main, R.id.main_menu_addRecord);
        return Robolectric.buildActivity(AddActivity.class, AppDriver.nextStarted(main)).setup().get();
    }

    private static void clip(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    private static void enter(EditText input) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the main screen's menu handle, slides to the item and lifts there. */
    private static void menu(MainActivity main, int itemId) {
        View handle = main.findViewById(R.id.main_menu);
        View item = main.findViewById(itemId);
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        int[] p = new int[2];
        item.getLocationOnScreen(p);
        float y = p[1] + item.getHeight() / 2f;
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], y, 0));
    }
}
