/*
 * Drives SearchHistoryManager through its saved search list. Entries come back newest first, an
 * empty string is not stored, and a repeated entry moves to the front instead of appearing twice.
 * At most nine entries are kept.
 */
package com.pelradex.simplekey.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManagerTest {

    @Test
    public void newestFirstRepeatMovesToFrontEmptySkippedAtMostNine() {
        SearchHistoryManager history = new SearchHistoryManager(RuntimeEnvironment.getApplication());
        assertNull(history.getKeyPuts());
        history.addKeyPut("");
        assertNull(history.getKeyPuts());
        for (int i = 1; i <= 4; i++) {
            history.addKeyPut("s" + i);
        }
        history.addKeyPut("s2");
        assertArrayEquals(new String[]{"s2", "s4", "s3", "s1"}, history.getKeyPuts());
        for (int i = 5; i <= 11; i++) {
            history.addKeyPut("s" + i);
        }
        // By now eleven distinct entries exist, so the oldest two, s3 and s1, drop off. A new
        // manager reads the same list, which shows the history is stored rather than held in the
        // first instance.
        assertArrayEquals(new String[]{"s11", "s10", "s9", "s8", "s7", "s6", "s5", "s2", "s4"},
                new SearchHistoryManager(RuntimeEnvironment.getApplication()).getKeyPuts());
    }
}
