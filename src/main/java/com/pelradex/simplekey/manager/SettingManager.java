/*
 * Holds one Setting object in a static field and copies its fields to and from a preferences store
 * called "setting", one key per field. init must run before getSetting or saveSetting is used. It
 * opens the store, creates a new Setting and loads every field, using false or "" for keys never
 * saved. Callers change the shared Setting through getSetting and then call saveSetting, which
 * writes all nine fields back.
 */
package com.pelradex.simplekey.manager;

import android.content.Context;

import com.pelradex.simplekey.activity.setting.Setting;

public class SettingManager {

    /**
     * Shared by all callers; it is null until init or setSetting runs.
     */
    private static Setting setting;

    private static SPManager spManager;

    private static final String SP_NAME = "setting";

    /**
     * Replaces the shared object without writing it to storage; saveSetting must follow for the
     * change to last.
     */
    public static void setSetting(Setting setting) {
        SettingManager.setting = setting;
    }

    public static Setting getSetting() {
        return setting;
    }

    public static void init(Context context) {
        SettingManager.spManager = new SPManager(context, SP_NAME);
        SettingManager.setting = new Setting();
        // Needs both fields set above.
        loadSetting();
    }

    private static void loadSetting() {
        // Missing keys load as false or "", so a fresh install starts with every switch off and
        // every string empty.
        setting.setAddInFirst(spManager.loadBoolean("addInFirst", false));
        setting.setSearchShow(spManager.loadBoolean("searchShow", false));
        setting.setShowNotice(spManager.loadBoolean("showNotice", false));
        setting.setQuickBuild(spManager.loadBoolean("quickBuild", false));
        setting.setTagString(spManager.loadString("tag", ""));
        setting.setRemoveSpace(spManager.loadBoolean("removeSpace", false));
        setting.setRetract(spManager.loadBoolean("retract", false));
        setting.setTemplateString(spManager.loadString("template", ""));
        setting.setNicknameString(spManager.loadString("nickname", ""));
    }

    /**
     * Writes every field each time, using what is in memory. The key names must match those in
     * loadSetting.
     */
    public static void saveSetting() {
        spManager.saveValue("addInFirst", setting.isAddInFirst());
        spManager.saveValue("searchShow", setting.isSearchShow());
        spManager.saveValue("showNotice", setting.isShowNotice());
        spManager.saveValue("quickBuild", setting.isQuickBuild());
        spManager.saveValue("tag", setting.getTagString());
        spManager.saveValue("removeSpace", setting.isRemoveSpace());
        spManager.saveValue("retract", setting.isRetract());
        spManager.saveValue("template", setting.getTemplateString());
        spManager.saveValue("nickname", setting.getNicknameString());
    }

}
