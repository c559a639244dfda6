/*
 * Sets each flag and string on the Setting held by SettingManager, saves it, and calls init again
 * to reload. It then checks two things: that the reloaded Setting equals the edited one, and that
 * each value sits in the "setting" shared preferences under its KEY_ constant. Every flag is set
 * to true, so a false default read back would fail.
 */
package com.pelradex.simplekey.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelradex.simplekey.activity.setting.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    @Test
    public void savedKeysSurviveReloadUnderTheirNames() {
        Application app = RuntimeEnvironment.getApplication();
        SettingManager.init(app);
        Setting setting = SettingManager.getSetting();
        setting.setAddInFirst(true);
        setting.setSearchShow(true);
        setting.setShowNotice(true);
        setting.setQuickBuild(true);
        setting.setRemoveSpace(true);
        setting.setRetract(true);
        setting.setTagString("a<,]b");
        setting.setTemplateString("{\"title\":\"t\"}");
        setting.setNicknameString("nick");
        SettingManager.saveSetting();

        SettingManager.init(app);
        assertEquals(setting, SettingManager.getSetting());
        // These direct preference reads check what was written to storage, independently of the
        // equality check above.
        SharedPreferences sp = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        for (String key : new String[]{Setting.KEY_ADD_FIRST, Setting.KEY_IF_SEARCH_SHOW, Setting.KEY_SHOW_NOTICE,
                Setting.KEY_QUICK_BUILD, Setting.KEY_REMOVE_SPACE, Setting.KEY_RETRACT}) {
            // The key is the failure message, naming the flag that was not stored. Because the
            // default is false, a missing key fails too.
            assertTrue(key, sp.getBoolean(key, false));
        }
        // The tag string holds the <,] separator and the template string holds JSON quotes, so
        // both must be stored exactly as given.
        assertEquals("a<,]b", sp.getString(Setting.KEY_TAG, ""));
        assertEquals("{\"title\":\"t\"}", sp.getString(Setting.KEY_TEMPLATE, ""));
        assertEquals("nick", sp.getString(Setting.KEY_NICKNAME, ""));
    }
}
