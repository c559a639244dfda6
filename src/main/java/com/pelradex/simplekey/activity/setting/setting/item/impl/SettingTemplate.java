/*
 * Setting row that opens TemplateActivity when tapped, using an explicit intent built from the
 * host activity. Its title and description come from string resources parsed as HTML.
 */
package com.pelradex.simplekey.activity.setting.setting.item.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemBlank;
import com.pelradex.simplekey.activity.template.TemplateActivity;

/**
 * 打开模板界面的设置内容项
 */
public class SettingTemplate extends SettingItemBlank {

    public SettingTemplate(Activity activity) {
        super(activity);
    }

    @Override
    public void onClick() {
        // The intent carries no extras, so TemplateActivity receives only its target class from
        // this row.
        Intent intent = new Intent(activity, TemplateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public Spanned getTitle() {
        return Html.fromHtml(activity.getString(R.string.setting_title_template));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_template));
    }

}
