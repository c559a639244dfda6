package com.pelradex.simplekey.activity.showmode.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class CycleKeyActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keysCrossLanesTypedKeysAreSavedAndBarsKept() {
        ActivityController<CycleKeyActivity> controller = Robolectric.buildActivity(CycleKeyActivity.class).setup();
        CycleKeyActivity cycle = controller.get();
        ((SeekBar) cycle.findViewById(R.id.cycle_key_density)).setProgress(100);
        ((SeekBar) cycle.findViewById(R.id.cycle_key_speed)).setProgress(100);
        controller.windowFocusChanged(true);
        ShadowChoreographer.setPaused(true); // frames only as the clock moves, so keys take their time
        ViewGroup root = cycle.findViewById(R.id.cycle_key_root);
        List<TextView> moving = new ArrayList<>();
        root.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                moving.add((TextView) child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        new TagManager().saveTagList(new ArrayList<>(Arrays.asList("T")));
        AppDriver.addRecord("T", "x", "y");
        AppDriver.addRecord("x", "z");
        Intent start = shadowOf(cycle).getNextStartedService();
        Robolectric.buildService(CycleService.class, start).create().startCommand(0, 1);
        assertEquals(50, CycleService.delay); // density 100: a key every 100 ms

        Set<String> seen = new TreeSet<>();
        AppDriver.waitFor(() -> {
            moving.forEach(v -> seen.add(v.getText().toString()));
            return seen.containsAll(Arrays.asList("x", "y", "z"));
        });
        assertFalse(seen.contains("T"));
        TextView key = moving.get(moving.size() - 1);
        assertEquals(0, key.getY() % 72, 0);
        run(100);
        float x = key.getX();
        run(500);
        assertTrue(x <= root.getWidth() && key.getX() < x); // right to left
        key.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof KeyDialog);
        assertEquals(key.getText().toString(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.KeyDialog_text)).getText().toString());

        EditText input = cycle.findViewById(R.id.cycle_key_input);
        input.setText("n1");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView typed = moving.get(moving.size() - 1);
        assertEquals("n1", typed.getText().toString());
        assertEquals(Color.WHITE, typed.getCurrentTextColor());
        assertEquals(R.drawable.bg_recycle_key, shadowOf(typed.getBackground()).getCreatedFromResId());
        run(2500); // speed 100: 3000 ms a crossing
        assertEquals(root, typed.getParent());
        run(1000);
        assertNotEquals(root, typed.getParent());
        input.setText("n2");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        controller.pause().stop().destroy();
        assertFalse(CycleService.isContinue);
        assertTrue(RecordDBUtil.getAllRecord().stream().anyMatch(r -> r.getKeyList().equals(Arrays.asList("n1", "n2"))));

        CycleKeyActivity again = Robolectric.buildActivity(CycleKeyActivity.class).setup().get();
        assertEquals(100, ((SeekBar) again.findViewById(R.id.cycle_key_density)).getProgress());
        assertEquals(100, ((SeekBar) again.findViewById(R.id.cycle_key_speed)).getProgress());
    }

    /** Lets ms of clock time pass frame by frame, as on a device. */
    private static void run(int ms) {
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
