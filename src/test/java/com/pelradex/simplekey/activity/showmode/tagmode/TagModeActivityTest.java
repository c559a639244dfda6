/*
 * Exercises the tag mode screen. With no tags it shows a tip and starts no service. With tags it
 * opens on the first tag's page of a vertical pager, and each swipe up moves to the next tag and
 * sends a new start intent to the running service. The service then fills that page's area with
 * keys from records holding the tag, at most ten at a time with the oldest dropped. A tag that no
 * record holds ends in the no-more tip.
 */
package com.pelradex.simplekey.activity.showmode.tagmode;

import static com.pelradex.simplekey.AppDriver.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.view.*;
import android.widget.TextView;
import com.pelradex.simplekey.*;
import com.pelradex.simplekey.manager.*;
import com.pelradex.simplekey.ui.component.VerticalViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TagModeActivityTest {

    @Test
    public void eachTagPageIsFedTheOtherKeysOfItsRecords() {
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
        TagModeActivity empty = Robolectric.buildActivity(TagModeActivity.class).setup().get();
        assertEquals(empty.getString(R.string.text_need_tag_to_use), tip(empty, R.id.tagMode_tip));
        // Null here means the activity asked for no service at all.
        assertNull(shadowOf(empty).getNextStartedService());

        new TagManager().saveTagList(new ArrayList<>(Arrays.asList("tagNone", "tagA", "tagB")));
        AppDriver.addRecord("tagA", "a1", "a2", "a3", "a4", "a5", "a6");
        AppDriver.addRecord("a7", "tagA", "a8", "a9", "a10", "a11", "a12");
        AppDriver.addRecord("tagB", "b1");
        ActivityController<TagModeActivity> controller = Robolectric.buildActivity(TagModeActivity.class).setup();
        TagModeActivity tagMode = controller.get();
        assertEquals("tagNone", tip(tagMode, R.id.tagMode_tagName));
        // The first start feeds tagNone, which no record holds, so the wait ends once the no-more
        // tip shows.
        ServiceController<TagModeService> service = Robolectric.buildService(TagModeService.class, shadowOf(tagMode).getNextStartedService()).create().startCommand(0, 1);
        AppDriver.waitFor(() -> tagMode.getString(R.string.text_no_more).equals(tip(tagMode, R.id.tagMode_tip)));

        VerticalViewPager pager = tagMode.findViewById(R.id.tagMode_verticalPager);
        swipeUp(pager);
        assertEquals("tagA", tip(tagMode, R.id.tagMode_tagName));
        service.withIntent(shadowOf(tagMode).getNextStartedService()).startCommand(0, 2); // the running service, started again
        // Pages are found by their view tag, the page index: 1 for tagA and 2 for tagB.
        ViewGroup area = pager.findViewWithTag(1);
        AppDriver.waitFor(() -> area.getChildCount() == 10); // a key every 0.2 to 1.2 s
        View first = area.getChildAt(0);
        AppDriver.waitFor(() -> area.getChildAt(0) != first); // the eleventh pushes the oldest out
        assertEquals(10, area.getChildCount());
        // Every key shown comes from tagA's records, a1 to a12, and none from tagB's.
        assertTrue(texts(area).stream().allMatch(k -> k.matches("a\\d+")));
        // Once keys arrive the tip is hidden, so tip returns null.
        assertNull(tip(tagMode, R.id.tagMode_tip));

        swipeUp(pager);
        assertEquals("tagB", tip(tagMode, R.id.tagMode_tagName));
        service.withIntent(shadowOf(tagMode).getNextStartedService()).startCommand(0, 3);
        ViewGroup areaB = pager.findViewWithTag(2);
        AppDriver.waitFor(() -> areaB.getChildCount() >= 2);
        // tagB's only record holds just one other key, so b1 is sent repeatedly and the first two
        // children are both b1.
        assertEquals("[b1, b1]", texts(areaB).subList(0, 2).toString());
        controller.pause().stop().destroy();
    }

    /** The text the view shows, or null while it is hidden. */
    private static String tip(TagModeActivity tagMode, int id) {
        TextView tip = tagMode.findViewById(id);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
    }

    /** Drags the pager up by most of its height, as a finger does, to the next tag's page. */
    private static void swipeUp(VerticalViewPager pager) {
        // The drag runs from 80% to 20% of the height: ten moves of 6% each, 10 ms apart, then an
        // up at 110 ms.
        float x = pager.getWidth() / 2f, h = pager.getHeight();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.8f, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, h * (0.8f - i * 0.06f), 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, h * 0.2f, 0));
        for (int i = 0; i < 60; i++) { // Robolectric draws no frames: computeScroll lets the page settle
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Each call advances the pager's scroller once per 16 ms step, 60 steps or 960 ms in
            // all.
            pager.computeScroll();
        }
    }
}
