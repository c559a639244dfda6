package com.pelradex.simplekey.ui.dialog.showmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowModeDialogTest {

    @Test
    public void menuHandleShowModeOpensEachOfTheFourScreens() {
        MainActivity main = AppDriver.startApp();
        int[] entries = {R.id.showModeDialog_timeLine, R.id.showModeDialog_cycle, R.id.showModeDialog_diary, R.id.showModeDialog_tagMode};
        Class<?>[] screens = {TimeLineActivity.class, CycleKeyActivity.class, DiaryActivity.class, TagModeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            slideMenuTo(main, R.id.main_menu_showMode);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ShowModeDialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(entries[i]).performClick();
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
            Intent intent = AppDriver.nextStarted(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            ActivityController<?> screen = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent).setup();
            screen.pause().stop().destroy();
        }
    }

    /** Presses the menu handle, slides to the item and lifts there, as a user does. */
    private static void slideMenuTo(MainActivity main, int itemId) {
        View handle = main.findViewById(R.id.main_menu);
        int[] at = new int[2];
        long t = SystemClock.uptimeMillis();
        handle.getLocationOnScreen(at);
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        View item = main.findViewById(itemId);
        item.getLocationOnScreen(at);
        float y = at[1] + item.getHeight() / 2f;
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + 5, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0] + 5, y, 0));
    }
}
