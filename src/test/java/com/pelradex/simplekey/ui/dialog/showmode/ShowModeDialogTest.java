package com.pelradex.simplekey.ui.dialog.showmode;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import com.pelradex.simplekey.*;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.activity.showmode.cycle.CycleKeyActivity;
import com.pelradex.simplekey.activity.showmode.diary.DiaryActivity;
import com.pelradex.simplekey.activity.showmode.tagmode.TagModeActivity;
import com.pelradex.simplekey.activity.showmode.timeline.TimeLineActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowModeDialogTest {

    @Test
    public void menuHandleShowModeOpensEachOfTheFourScreens() {
        MainActivity main = AppDriver.startApp();
        int[] entries = {R.id.showModeDialog_timeLine, R.id.showModeDialog_cycle, R.id.showModeDialog_diary, R.id.showModeDialog_tagMode};
        Class<? extends Activity>[] screens = new Class[]{TimeLineActivity.class, CycleKeyActivity.class, DiaryActivity.class, TagModeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            slideMenuTo(main, R.id.main_menu_showMode);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ShowModeDialog && dialog.isShowing());
            dialog.findViewById(entries[i]).performClick();
            assertFalse(dialog.isShowing());
            Intent intent = AppDriver.nextStarted(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(screens[i], intent).setup().pause().stop().destroy();
        }
    }

    /** Presses the menu handle, slides to the item and lifts there, as a user does. */
    private static void slideMenuTo(MainActivity main, int itemId) {
        View handle = main.findViewById(R.id.main_menu), item = main.findViewById(itemId);
        int[] at = new int[2];
        long t = SystemClock.uptimeMillis();
        handle.getLocationOnScreen(at);
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        item.getLocationOnScreen(at);
        float y = at[1] + item.getHeight() / 2f;
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + 5, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0] + 5, y, 0));
    }
}
