/*
 * Setting row that starts the restore service after the user confirms. It extends SettingBackup
 * only to get the activity and handler fields, and it overrides onClick completely. Its guard is
 * the same as SettingBackup's: no dialog while a backup or a restore is already running.
 * Confirming builds the intent from ServiceRestore with the shared handler, starts the service and
 * closes the dialog.
 */
package com.pelradex.simplekey.activity.setting.setting.item.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.setting.setting.item.service.ServiceBackup;
import com.pelradex.simplekey.activity.setting.setting.item.service.ServiceRestore;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;

/**
 * 恢复数据的设置内容项
 */
public class SettingRestore extends SettingBackup {

    public SettingRestore(Activity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public Spanned getTitle() {
        return Html.fromHtml(activity.getString(R.string.setting_title_restore));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_restore));
    }

    @Override
    public void onClick() {
        // Both service flags are tested, so a tap is ignored while either service is busy, exactly
        // as in SettingBackup.
        if (!ServiceBackup.isBackup() && !ServiceRestore.isRestore()) {
            SelectDialog.MessageBuilder messageBuilder = new SelectDialog.MessageBuilder(R.string.message_restore);
            messageBuilder.posResId = R.string.text_sure;
            messageBuilder.negResId = R.string.text_cancel;

            SelectDialog selectDialog = new SelectDialog(activity, messageBuilder) {

                @Override
                public void onPositive() {
                    // The handler comes from the SettingBackup constructor, so the restore service
                    // reports to the same Handler the host passed in.
                    Intent intent = ServiceRestore.getIntent(SettingRestore.this.activity, SettingRestore.this.handler);
                    SettingRestore.this.activity.startService(intent);
                    cancel();
                }

            };
            selectDialog.show();
        }
    }
}
