/*
 * For each of the four entries in the show-mode dialog, opens the dialog from the main slide menu
 * and taps the entry. It checks that the dialog closes and that the started intent names the
 * matching screen. The entries and screens arrays are paired by index, so they must stay the same
 * length and in the same order.
 */
package com.pelradex.simplekey.ui.dialog.showmode;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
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
        // Java cannot create an array of Class<? extends Activity>, so a raw Class array is
        // assigned with an unchecked conversion.
        Class<? extends Activity>[] screens = new Class[]{TimeLineActivity.class, CycleKeyActivity.class, DiaryActivity.class, TagModeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The menu is reopened on every pass because tapping an entry dismisses the dialog.
            AppDriver.slideMenuTo(main, R.id.main_menu_showMode);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ShowModeDialog && dialog.isShowing());
            dialog.findViewById(entries[i]).performClick();
            assertFalse(dialog.isShowing());
            Intent intent = AppDriver.nextStarted(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each screen is built from the intent it was sent and taken through its whole
            // lifecycle, so it must start and close without error on that intent.
            Robolectric.buildActivity(screens[i], intent).setup().pause().stop().destroy();
        }
    }
}
