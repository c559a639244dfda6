/*
 * Starts TagModeService straight from its build intent with a handler and a page id. It checks
 * that the service sends only keys sharing a record with the exact tag string, each message
 * carrying the page id in arg1. Restarting the same service with a tag no record holds yields a
 * no-more message under the new page id.
 */
package com.pelradex.simplekey.activity.showmode.tagmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.*;
import com.pelradex.simplekey.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TagModeServiceTest {

    @Test
    public void feedsOnlyTheOtherKeysOfRecordsHoldingTheTagUnderItsPageId() {
        AppDriver.resetDatabase();
        // tgx and xtg contain tg only as part of a longer key, so d, e and f must not be sent:
        // matching is by whole key.
        AppDriver.addRecord("tg", "a", "b");
        AppDriver.addRecord("c", "tg");
        AppDriver.addRecord("p", "tg", "q");
        AppDriver.addRecord("tgx", "d");
        AppDriver.addRecord("e", "xtg", "f");
        List<Message> got = new ArrayList<>();
        // Each message is copied with Message.obtain, since the looper recycles the original once
        // the callback returns.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg)));
        ServiceController<TagModeService> service = AppDriver.start(Robolectric.buildService(TagModeService.class,
                TagModeService.buildIntent(RuntimeEnvironment.getApplication(), handler, 7, "tg")).create(), 1);
        Set<Object> fed = new TreeSet<>();
        try {
            AppDriver.waitFor(() -> {
                got.stream().filter(m -> m.what == TagModeService.WHAT_SEND).forEach(m -> fed.add(m.obj));
                return fed.size() >= 5;
            });
        } finally {
            // ifContinue is static, and clearing it in finally stops the feed loop even if the
            // wait times out.
            TagModeService.ifContinue = false;
        }
        assertEquals("[a, b, c, p, q]", fed.toString());
        // Every message other than the ready one carries page id 7 in arg1.
        assertTrue(got.stream().allMatch(m -> m.what == TagModeService.WHAT_READY || m.arg1 == 7));

        got.clear();
        service.withIntent(TagModeService.buildIntent(RuntimeEnvironment.getApplication(), handler, 3, "nothing-holds-this")).startCommand(0, 2);
        AppDriver.waitFor(() -> got.stream().anyMatch(m -> m.what == TagModeService.WHAT_NO_MORE && m.arg1 == 3));
    }
}
