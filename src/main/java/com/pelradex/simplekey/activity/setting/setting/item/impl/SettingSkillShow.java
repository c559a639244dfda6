/*
 * Setting row whose tap opens a SkillCardDialog on the host activity. The row keeps no state, so
 * each tap builds a new dialog.
 */
package com.pelradex.simplekey.activity.setting.setting.item.impl;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemBlank;
import com.pelradex.simplekey.ui.dialog.bottom.SkillCardDialog;

/**
 * 展示技能卡的设置内容项
 */
public class SettingSkillShow extends SettingItemBlank {

    public SettingSkillShow(Activity activity) {
        super(activity);
    }

    @Override
    public void onClick() {
        new SkillCardDialog(activity).show();
    }

    @Override
    public Spanned getTitle() {
        // Title and description come from string resources parsed as HTML, like every other row
        // here.
        return Html.fromHtml(activity.getString(R.string.setting_title_skill));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_skill));
    }

}
