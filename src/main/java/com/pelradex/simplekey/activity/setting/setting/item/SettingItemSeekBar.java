package com.pelradex.simplekey.activity.setting.setting.item;

import android.app.Activity;

/**
 * 带有拖动条的设置内容项
 */
public abstract class SettingItemSeekBar extends SettingItem {

    public SettingItemSeekBar(Activity activity) {
        super(activity);
    }

    /**
     * 获取实时数值，用于显示
     *
     * @param pro 拖动条值
     * @return 实时数值
     */
    public abstract int getRealValue(int pro);

    /**
     * 获取拖动的最大值
     *
     * @return 最大值
     */
    public abstract int getMax();

    /**
     * 获取拖动的偏移量
     *
     * @return 偏移量
     */
    public abstract int getOffset();

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public abstract int getDefaultValue();

    /**
     * Receives the raw seek bar progress; getOffset and getRealValue map it to the shown value.
     */
    public abstract void changeValue(int pro);

    @Override
    public int getSettingId() {
        // Setting id 5 marks the seek bar kind of item.
        return 5;
    }
}
