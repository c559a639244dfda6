/*
 * Switch row bound to the show-notice flag of the setting object from SettingManager. isChecked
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
 * 设置是否展示通知的内容项
 */
public class SettingShowNotice extends SettingItemSwitch {

    public SettingShowNotice(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isChecked() {
        return SettingManager.getSetting().isShowNotice();
    }

    @Override
    public void setChecked(boolean b) {
        SettingManager.getSetting().setShowNotice(b);
        // Saving runs after every toggle, so the change is written straight away. No restart
        // prompt follows, unlike SettingSearchShow.
        SettingManager.saveSetting();
    }

    @Override
    public Spanned getTitle() {
        return Html.fromHtml(activity.getString(R.string.setting_title_show_notice));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_show_notice));
    }

}
