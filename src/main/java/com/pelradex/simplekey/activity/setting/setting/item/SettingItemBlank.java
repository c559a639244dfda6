/*
 * Base class for setting rows that have no control and only react to a tap. It fixes the blank row
 * layout and setting id 1, and leaves onClick to subclasses.
 */
package com.pelradex.simplekey.activity.setting.setting.item;

import android.app.Activity;

import com.pelradex.simplekey.R;

/**
 * 空项的设置内容项
 */
public abstract class SettingItemBlank extends SettingItem {

    public SettingItemBlank(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_blank;
    }

    @Override
    public int getSettingId() {
        return 1;
    }

    public abstract void onClick();

}
