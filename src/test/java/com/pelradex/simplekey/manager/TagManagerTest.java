/*
 * Checks that TagManager saves a tag list into the setting and reads it back after SettingManager
 * reloads. This includes a tag with a comma and space and one in Chinese with a space. It also
 * checks that no tags, before or after saving an empty list, give an empty list rather than null.
 */
package com.pelradex.simplekey.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {

    @Test
    public void tagsRoundTripThroughTheSavedSetting() {
        SettingManager.init(RuntimeEnvironment.getApplication());
        TagManager tags = new TagManager();
        assertEquals(new ArrayList<String>(), tags.getTagList());
        List<String> list = Arrays.asList("work", "a, b", "工作 日志");
        tags.saveTagList(list);
        SettingManager.init(RuntimeEnvironment.getApplication());
        assertEquals(list, tags.getTagList());
        tags.saveTagList(new ArrayList<>());
        assertEquals(new ArrayList<String>(), tags.getTagList());
    }
}
