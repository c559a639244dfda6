package com.pelradex.simplekey.activity.setting.setting.item;

import android.app.Activity;
import android.text.Spanned;

/**
 * 设置列表的内容项（基类）
 */
public abstract class SettingItem {

    /**
     * Host activity, used by every subclass to load string resources and to start activities,
     * dialogs and services.
     */
    protected Activity activity;

    /**
     * 基类构造函数。
     *
     * @param activity 要显示的活动
     */
    public SettingItem(Activity activity) {
        // Stored as given; subclasses dereference it without a null check, so callers must pass a
        // live activity.
        this.activity = activity;
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    public abstract int getLayoutId();

    /**
     * 获取设置项id
     *
     * @return 设置项id
     */
    public abstract int getSettingId();

    /**
     * 获取标题
     *
     * @return 标题
     */
    public abstract Spanned getTitle();

    /**
     * 获取描述
     *
     * @return 描述
     */
    public abstract Spanned getDescription();

}
