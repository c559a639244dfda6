/*
 * Tests that the main grid reloads from the database on a pull-down refresh and when the screen is
 * shown again. It also checks that during a reload the grid's item count never changes without the
 * adapter being told.
 */
package com.pelradex.simplekey.activity.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainRefreshTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void pullingDownReloadsFromDatabaseAndToasts() {
        ActivityController<MainActivity> screen = AppDriver.startAppScreen();
        MainActivity main = screen.get();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        AppDriver.addRecord("new");
        // The record was stored after the grid loaded, so nothing shows until a reload.
        assertEquals(0, grid.getAdapter().getItemCount());

        AppDriver.pullDown(main.findViewById(R.id.main_swipe), 800, 10);

        AppDriver.waitFor(() -> main.getString(R.string.toast_refresh_finish).equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 1);

        // coming back to the screen reloads too; while the database is read, the grid's list
        // changes only together with telling the grid
        int[] told = {1};
        // told starts at the current count, 1, and each onChanged stores the count the adapter
        // reports at that moment.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = grid.getAdapter().getItemCount();
            }
        });
        screen.pause().stop();
        AppDriver.addRecord("newer");
        screen.restart();
        // The sleep lets the reload run; had the list grown without a notification, the count
        // would differ from told.
        SystemClock.sleep(500);
        assertEquals(told[0], grid.getAdapter().getItemCount());
        AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }
}
