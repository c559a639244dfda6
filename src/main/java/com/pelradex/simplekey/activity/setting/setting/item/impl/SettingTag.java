/*
 * Setting row that opens the tag management screen. It gets its intent from
 * TagActivity.buildIntent instead of building one itself.
 */
package com.pelradex.simplekey.activity.setting.setting.item.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemBlank;
import com.pelradex.simplekey.activity.tag.TagActivity;

/**
 * 跳转至标签管理界面的设置内容项
 */
public class SettingTag extends SettingItemBlank {

    public SettingTag(Activity activity) {
        super(activity);
    }

    @Override
    public void onClick() {
        // The intent is built inside TagActivity, unlike SettingRecycle and SettingTemplate, which
        // construct theirs directly from the class.
        Intent intent = TagActivity.buildIntent(activity);
        activity.startActivity(intent);
    }

    @Override
    public Spanned getTitle() {
        return Html.fromHtml(activity.getString(R.string.setting_title_tag));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_tag));
    }

}
