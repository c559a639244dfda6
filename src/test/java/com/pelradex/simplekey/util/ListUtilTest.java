/*
 * Checks that ListUtil joins keys with the <,] separator and splits them back whole, so commas and
 * a lone < or ] inside a key survive. A false second argument joins with newlines instead. Record
 * keeps its key string and key list in step through setKeyString, addKey and setKeyList.
 */
package com.pelradex.simplekey.util;

import static org.junit.Assert.assertEquals;

import com.pelradex.simplekey.model.Record;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ListUtilTest {

    @Test
    public void keysJoinWithTheSplitTagAndSplitBackWhole() {
        assertEquals("a,b<,]c]<d", ListUtil.toString(Arrays.asList("a,b", "c]<d")));
        assertEquals("a\nb", ListUtil.toString(Arrays.asList("a", "b"), false));
        assertEquals("", ListUtil.toString(Collections.emptyList()));
        assertEquals(Arrays.asList("a,b", "c]<d"), ListUtil.toList("a,b<,]c]<d"));

        Record record = new Record();
        record.setKeyString("x<,]y, z");
        assertEquals(Arrays.asList("x", "y, z"), record.getKeyList());
        record.addKey("w");
        assertEquals("x<,]y, z<,]w", record.getKeyString());
        record.setKeyList(new ArrayList<>(Collections.singletonList("only")));
        assertEquals("only", record.getKeyString());
    }
}
