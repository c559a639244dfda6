/*
 * Switch row bound to the quick-build flag of the setting object from SettingManager. isChecked
 * reads the flag live each time, and setChecked writes the new value and then saves the settings.
 */
package com.pelradex.simplekey.activity.setting.setting.item.impl;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemSwitch;
import com.pelradex.simplekey.manager.SettingManager;

/**
 * 设置是否快速创建按键的内容项
 */
public class SettingQuickBuild extends SettingItemSwitch {

    public SettingQuickBuild(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isChecked() {
        return SettingManager.getSetting().isQuickBuild();
    }

    @Override
    public void setChecked(boolean b) {
        SettingManager.getSetting().setQuickBuild(b);
        // Saving runs after every toggle, so the new value is written straight away without
        // waiting for the settings screen to close.
        SettingManager.saveSetting();
    }

    @Override
    public Spanned getTitle() {
        // Title and description strings are parsed as HTML, so the resources may contain markup.
        return Html.fromHtml(activity.getString(R.string.setting_title_quick_build));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_quick_build));
    }

}
