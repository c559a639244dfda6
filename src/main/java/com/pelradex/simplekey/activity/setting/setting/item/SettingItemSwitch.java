/*
 * Base class for setting rows with an on/off switch. It fixes the switch row layout and setting id
 * 3, and subclasses read the current state in isChecked and store a new state in setChecked.
 */
package com.pelradex.simplekey.activity.setting.setting.item;

import android.app.Activity;

import com.pelradex.simplekey.R;

/**
 * 带有开关的设置内容项
 */
public abstract class SettingItemSwitch extends SettingItem {

    public SettingItemSwitch(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_switch;
    }

    @Override
    public int getSettingId() {
        return 3;
    }

    /**
     * 获取标识符的值
     *
     * @return 标识符的值
     */
    public abstract boolean isChecked();

    /**
     * 设置标识符
     *
     * @param b 目标状态
     */
    public abstract void setChecked(boolean b);

}
