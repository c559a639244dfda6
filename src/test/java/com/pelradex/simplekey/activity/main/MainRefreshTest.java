package com.pelradex.simplekey.activity.main;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainRefreshTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void pullingDownReloadsFromDatabaseAndToasts() {
        MainActivity main = AppDriver.startApp();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        AppDriver.addRecord("new");
        assertEquals(0, grid.getAdapter().getItemCount());

        AppDriver.pullDown(main.findViewById(R.id.main_swipe), 800, 10);

        AppDriver.waitFor(() -> main.getString(R.string.toast_refresh_finish).equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }
}
