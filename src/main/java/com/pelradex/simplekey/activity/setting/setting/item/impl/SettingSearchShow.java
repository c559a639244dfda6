/*
 * Switch row bound to the search-show flag of the setting object from SettingManager. isChecked
 * reads the flag live. setChecked writes the value, saves the settings and then shows a reboot
 * prompt through RebootUtil.
 */
package com.pelradex.simplekey.activity.setting.setting.item.impl;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemSwitch;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.util.RebootUtil;

/**
 * 设置是否展示搜索按钮的设置内容项
 */
public class SettingSearchShow extends SettingItemSwitch {

    public SettingSearchShow(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isChecked() {
        return SettingManager.getSetting().isSearchShow();
    }

    @Override
    public void setChecked(boolean b) {
        SettingManager.getSetting().setSearchShow(b);
        SettingManager.saveSetting();
        // Unlike the other switch rows, a change here also prompts for a restart. The order is
        // update, then save, then prompt, so the value is already saved when the prompt appears.
        RebootUtil.showReboot(activity);
    }

    @Override
    public Spanned getTitle() {
        return Html.fromHtml(activity.getString(R.string.setting_title_search_show));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_search_show));
    }

}
