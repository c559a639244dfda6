/*
 * Switch row bound to the add-in-first flag of the setting object from SettingManager. isChecked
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
 * 添加键是否为第一项的设置内容项
 */
public class SettingAddInFirst extends SettingItemSwitch {

    public SettingAddInFirst(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isChecked() {
        return SettingManager.getSetting().isAddInFirst();
    }

    @Override
    public void setChecked(boolean b) {
        SettingManager.getSetting().setAddInFirst(b);
        // Saving runs after every single toggle, so each change is written at once rather than
        // collected and saved later.
        SettingManager.saveSetting();
    }

    @Override
    public Spanned getTitle() {
        // The resource text goes through Html.fromHtml, so these strings may contain markup such
        // as bold tags.
        return Html.fromHtml(activity.getString(R.string.setting_title_add_in_first));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_add_in_first));
    }
}
