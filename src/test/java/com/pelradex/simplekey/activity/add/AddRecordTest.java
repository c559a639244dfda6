package com.pelradex.simplekey.activity.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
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
        new TagManager().saveTagList(Arrays.asList("tagA"));
        clip(main, "clip");

        AddActivity add = openAdd(main);
        Robolectric.buildService(PredictService.class, shadowOf(add).getNextStartedService()).create().startCommand(0, 1);
        LinearLayout predict = add.findViewById(R.id.fragmentEdit_predict);
        AppDriver.waitFor(() -> predict.getChildCount() > 0);
        assertEquals("p", ((TextView) predict.getChildAt(0)).getText().toString());

        EditText input = add.findViewById(R.id.fragmentEdit_input);
        assertEquals("clip", input.getHint().toString());
        enter(input);
        input.setText("typed");
        enter(input);
        ((LinearLayout) add.findViewById(R.id.fragmentEdit_tag)).getChildAt(0).performClick();
        predict.getChildAt(0).performClick();
        enter(input);
        AppDriver.waitFor(add::isFinishing);

        assertEquals(Arrays.asList("clip", "typed", "tagA", "p"), RecordDBUtil.getRecordByKey("typed").get(0).getKeyList());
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

    private static AddActivity openAdd(MainActivity main) {
        menu(main, R.id.main_menu_addRecord);
        return Robolectric.buildActivity(AddActivity.class, AppDriver.nextStarted(main)).setup().get();
    }

    private static void clip(Context context, String text) {
        new ClipManager(context).saveToClip(text);
    }

    private static void enter(EditText input) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void menu(MainActivity main, int itemId) {
        View item = main.findViewById(itemId);
        int[] p = new int[2];
        item.getLocationOnScreen(p);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            main.findViewById(R.id.main_menu).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1] + item.getHeight() / 2f, 0));
        }
    }
}
