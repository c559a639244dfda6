/*
 * Starts CycleService directly with a main-looper handler and checks what it posts: a ready
 * message first, then rounds in which each distinct record key that is not a saved tag arrives
 * once, in any order. Here the keys x, y, z, x and U, with tags T and U, reduce to x, y and z per
 * round.
 */
package com.pelradex.simplekey.activity.showmode.cycle;

import static org.junit.Assert.assertEquals;

import android.os.*;
import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.manager.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CycleServiceTest {

    @Test
    public void eachRoundSendsEveryDistinctKeyOnceAndNoTag() {
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
        new TagManager().saveTagList(new ArrayList<>(Arrays.asList("T", "U")));
        AppDriver.addRecord("T", "x", "y");
        AppDriver.addRecord("x", "z", "x", "U");
        List<Object> got = new ArrayList<>();
        // The handler stores the key for send messages and the bare what code for any other
        // message, so the ready message shows up as its code.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what == CycleService.WHAT_SEND ? msg.obj : msg.what));
        AppDriver.start(Robolectric.buildService(CycleService.class,
                CycleService.buildIntent(RuntimeEnvironment.getApplication(), handler, 50)).create(), 1);
        try {
            AppDriver.waitFor(() -> got.size() >= 7); // ready, then two rounds
        } finally {
            // isContinue is a static flag, and clearing it in finally ends the service loop even
            // when the wait fails, so it cannot run on into another test.
            CycleService.isContinue = false;
        }
        assertEquals(CycleService.WHAT_READY, got.get(0));
        // Each three-item slice is sorted by a TreeSet, so order within a round does not matter,
        // while a repeated key in a slice would shrink the set below three.
        assertEquals("[x, y, z]", new TreeSet<>(got.subList(1, 4)).toString());
        assertEquals("[x, y, z]", new TreeSet<>(got.subList(4, 7)).toString());
    }
}
