/*
 * Setting row that opens RecycleActivity when tapped, using an explicit intent built from the host
 * activity. Its title and description come from string resources parsed as HTML.
 */
package com.pelradex.simplekey.activity.setting.setting.item.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.recycle.RecycleActivity;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemBlank;

/**
 * 打开按键回收站的设置内容项
 */
public class SettingRecycle extends SettingItemBlank {

    public SettingRecycle(Activity activity) {
        super(activity);
    }

    @Override
    public void onClick() {
        // No extras are put on the intent, so RecycleActivity gets nothing but its target class.
        Intent intent = new Intent(activity, RecycleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public Spanned getTitle() {
        return Html.fromHtml(activity.getString(R.string.setting_recycle));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_recycle));
    }

}
