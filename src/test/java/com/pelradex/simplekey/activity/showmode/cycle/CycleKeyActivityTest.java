/*
 * Drives the cycle screen end to end under Robolectric, with density and speed both set to their
 * top. It starts the service the activity asked for, then waits until the feed has put every key
 * of the saved records that is not a tag on screen. Keys are checked to sit on lane rows, to move
 * leftward and to open a key dialog when clicked. Typed keys join the same root in their own
 * colour and background and leave it after one crossing. Destroying the screen stops the service
 * and saves the typed keys as one record, and a fresh activity shows that the seek bar values were
 * kept.
 */
package com.pelradex.simplekey.activity.showmode.cycle;

import static com.pelradex.simplekey.AppDriver.dialogText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.pelradex.simplekey.*;
import com.pelradex.simplekey.manager.*;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;
import com.pelradex.simplekey.util.RecordDBUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CycleKeyActivityTest {

    @Test
    public void keysCrossLanesTypedKeysAreSavedAndBarsKept() {
        // The store is emptied and settings initialised before the activity is built, so the
        // screen starts from a known state.
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
        ActivityController<CycleKeyActivity> controller = Robolectric.buildActivity(CycleKeyActivity.class).setup();
        CycleKeyActivity cycle = controller.get();
        ((SeekBar) cycle.findViewById(R.id.cycle_key_density)).setProgress(100);
        ((SeekBar) cycle.findViewById(R.id.cycle_key_speed)).setProgress(100);
        controller.windowFocusChanged(true); // lanes are measured and the feed asked for once the window has focus
        ShadowChoreographer.setPaused(true); // frames only as the clock moves, so keys take their time
        // Tag and records are saved only now, before the service is created. T is a tag, so the
        // keys x, y and z can reach the screen (x counted once) while T never does, as checked
        // below.
        new TagManager().saveTagList(new ArrayList<>(Arrays.asList("T")));
        AppDriver.addRecord("T", "x", "y");
        AppDriver.addRecord("x", "z");
        // Robolectric does not run services on its own, so the intent the activity started is
        // replayed through a service controller.
        Robolectric.buildService(CycleService.class, shadowOf(cycle).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(50, CycleService.delay); // density 100: a key every 100 ms

        ViewGroup root = cycle.findViewById(R.id.cycle_key_root);
        Set<String> seen = new TreeSet<>();
        // Texts are gathered from all children on every poll, because keys leave the root after a
        // crossing and a single snapshot could miss one.
        AppDriver.waitFor(() -> {
            for (int i = 0; i < root.getChildCount(); i++) seen.add(((TextView) root.getChildAt(i)).getText().toString());
            return seen.containsAll(Arrays.asList("x", "y", "z"));
        });
        assertFalse(seen.contains("T"));
        // The last child is the view most recently added to the root.
        TextView key = (TextView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(0, key.getY() % 72, 0); // a lane every three text heights
        // Its x is read after 100 ms and again after 500 more. A smaller second value shows
        // leftward movement, and the first value not being beyond the root's width shows it
        // started at or inside the right edge.
        run(100);
        float x = key.getX();
        run(500);
        assertTrue(x <= root.getWidth() && key.getX() < x); // right to left
        key.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof KeyDialog);
        assertEquals(key.getText().toString(), dialogText(R.id.KeyDialog_text));

        EditText input = cycle.findViewById(R.id.cycle_key_input);
        AppDriver.type(input, "n1");
        // found by its text: a key from the feed may have come in after it
        TextView typed = AppDriver.find(root, v -> v instanceof TextView && "n1".contentEquals(((TextView) v).getText()));
        assertEquals(root, typed.getParent());
        assertEquals(Color.WHITE, typed.getCurrentTextColor());
        assertEquals(R.drawable.bg_recycle_key, shadowOf(typed.getBackground()).getCreatedFromResId());
        // The typed key is still attached after 2500 ms and gone 1000 ms later, so its crossing
        // ends between 2500 and 3500 ms.
        run(2500); // speed 100: 3000 ms a crossing
        assertEquals(root, typed.getParent());
        run(1000);
        assertNull(typed.getParent());
        AppDriver.type(input, "n2");
        // Destroying the activity must both stop the service and store the typed keys, in typing
        // order, as one record: n1 then n2.
        controller.pause().stop().destroy();
        assertEquals(CycleService.class.getName(),
                shadowOf(cycle.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(RecordDBUtil.getAllRecord().stream().anyMatch(r -> r.getKeyList().equals(Arrays.asList("n1", "n2"))));

        CycleKeyActivity again = Robolectric.buildActivity(CycleKeyActivity.class).setup().get();
        assertEquals(100, ((SeekBar) again.findViewById(R.id.cycle_key_density)).getProgress());
        assertEquals(100, ((SeekBar) again.findViewById(R.id.cycle_key_speed)).getProgress());
    }

    /** Lets ms of clock time pass frame by frame, as on a device. */
    private static void run(int ms) {
        // Steps of 16 ms stand in for 60 frames a second, and a span that is not a multiple of 16
        // rounds up: run(100) idles 7 steps, 112 ms in all.
        for (int t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
}
