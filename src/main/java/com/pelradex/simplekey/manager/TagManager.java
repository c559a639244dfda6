/*
 * Reads and writes the tag list, which is kept as one separated string in the shared Setting.
 * Saving goes through SettingManager, so a change is stored at once, and SettingManager.init must
 * have run first.
 */
package com.pelradex.simplekey.manager;

import com.pelradex.simplekey.util.ListUtil;
import com.pelradex.simplekey.util.SplitUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagManager {

    /**
     * 获得tag列表
     *
     * @return tag列表
     */
    public List<String> getTagList() {
        String tagString = SettingManager.getSetting().getTagString();
        List<String> tagArray = new ArrayList<>();
        // An empty string means no tags. Without this check, split would return one empty tag.
        if (!tagString.equals("")) {
            String[] tags = tagString.split(SplitUtil.getSplitTag());
            tagArray.addAll(Arrays.asList(tags));
        }
        return tagArray;
    }

    /**
     * 保存tag列表
     *
     * @param tagList tag列表
     */
    public void saveTagList(List<String> tagList) {
        // Replaces the whole stored list and then writes all settings.
        String tagString = ListUtil.toString(tagList);
        SettingManager.getSetting().setTagString(tagString);
        SettingManager.saveSetting();
    }

}
