package com.pelradex.simplekey.activity.showmode.tagmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.ui.component.VerticalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagModeActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachTagPageIsFedTheOtherKeysOfItsRecords() {
        TagModeActivity empty = Robolectric.buildActivity(TagModeActivity.class).setup().get();
        assertEquals(empty.getString(R.string.text_need_tag_to_use), tip(empty));
        assertNull(shadowOf(empty).getNextStartedService());

        new TagManager().saveTagList(new ArrayList<>(Arrays.asList("tagNone", "tagA", "tagB")));
        AppDriver.addRecord("tagA", "a1", "a2", "a3", "a4", "a5", "a6");
        AppDriver.addRecord("a7", "tagA", "a8", "a9", "a10", "a11", "a12");
        AppDriver.addRecord("tagB", "b1");
        ActivityController<TagModeActivity> controller = Robolectric.buildActivity(TagModeActivity.class).setup();
        TagModeActivity tagMode = controller.get();
        assertEquals("tagNone", ((TextView) tagMode.findViewById(R.id.tagMode_tagName)).getText().toString());
        ServiceController<TagModeService> service = Robolectric.buildService(TagModeService.class, shadowOf(tagMode).getNextStartedService()).create().startCommand(0, 1);
        AppDriver.waitFor(() -> tagMode.getString(R.string.text_no_more).equals(tip(tagMode)));

        VerticalViewPager pager = tagMode.findViewById(R.id.tagMode_verticalPager);
        swipeUp(pager);
        assertEquals("tagA", ((TextView) tagMode.findViewById(R.id.tagMode_tagName)).getText().toString());
        service.withIntent(shadowOf(tagMode).getNextStartedService()).startCommand(0, 2);
        ViewGroup area = pager.findViewWithTag(1);
        List<String> fed = new ArrayList<>();
        area.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                fed.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        AppDriver.waitFor(() -> fed.size() >= 6); // a key every 0.2 to 1.2 s
        AppDriver.waitFor(() -> fed.size() >= 11);
        assertEquals(10, area.getChildCount());
        assertTrue(fed.stream().allMatch(k -> k.matches("a\\d+")));
        assertNull(tip(tagMode));

        swipeUp(pager);
        assertEquals("tagB", ((TextView) tagMode.findViewById(R.id.tagMode_tagName)).getText().toString());
        service.withIntent(shadowOf(tagMode).getNextStartedService()).startCommand(0, 3);
        ViewGroup areaB = pager.findViewWithTag(2);
        AppDriver.waitFor(() -> areaB.getChildCount() >= 2);
        assertEquals("b1", ((TextView) areaB.getChildAt(0)).getText().toString());
        assertEquals("b1", ((TextView) areaB.getChildAt(1)).getText().toString());
        controller.pause().stop().destroy();
        assertFalse(TagModeService.ifContinue);
    }

    /** The hint's text, or null while it is hidden. */
    private static String tip(TagModeActivity tagMode) {
        TextView tip = tagMode.findViewById(R.id.tagMode_tip);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
    }

    /** Drags the pager up by most of its height, as a finger does, to the next tag's page. */
    private static void swipeUp(VerticalViewPager pager) {
        float x = pager.getWidth() / 2f;
        float h = pager.getHeight();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.8f, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, h * (0.8f - i * 0.06f), 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, h * 0.2f, 0));
        for (int i = 0; i < 60; i++) { // the frames' drawing lets the page settle
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }
}
