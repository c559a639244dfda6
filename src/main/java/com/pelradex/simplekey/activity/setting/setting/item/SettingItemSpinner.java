/*
 * Base class for setting rows with a drop-down. It fixes setting id 2, and subclasses supply the
 * option text array resource, the default position, and the handler that runs when a position is
 * picked.
 */
package com.pelradex.simplekey.activity.setting.setting.item;

import android.app.Activity;

/**
 * 带有下拉框的设置内容项
 */
public abstract class SettingItemSpinner extends SettingItem {

    public SettingItemSpinner(Activity activity) {
        super(activity);
    }

    @Override
    public int getSettingId() {
        return 2;
    }

    /**
     * 按下下拉框的选中项处理方法
     *
     * @param which 选中的位置
     */
    public abstract void selectAction(int which);

    /**
     * 获取字符数组的资源id
     *
     * @return 字符数据资源id
     */
    public abstract int getTextArrayResId();

    /**
     * 获取默认选项
     *
     * @return 默认选项号
     */
    public abstract int getDefaultSelection();

}
