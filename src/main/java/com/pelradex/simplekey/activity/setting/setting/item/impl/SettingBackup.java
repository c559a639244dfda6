/*
 * Setting row that starts the backup service once the user confirms. A tap does nothing while
 * ServiceBackup or ServiceRestore reports a run in progress. Otherwise it shows a sure/cancel
 * dialog, and confirming builds the service intent with the stored Handler and starts the service.
 * SettingRestore extends this class and reuses both fields.
 */
package com.pelradex.simplekey.activity.setting.setting.item.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemBlank;
import com.pelradex.simplekey.activity.setting.setting.item.service.ServiceBackup;
import com.pelradex.simplekey.activity.setting.setting.item.service.ServiceRestore;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;

/**
 * 备份数据的设置内容项
 */
public class SettingBackup extends SettingItemBlank {

    /**
     * Passed into the service intent by onPositive. It is protected so that SettingRestore can
     * hand the same handler to the restore service.
     */
    protected Handler handler;

    public SettingBackup(Activity activity, Handler handler) {
        super(activity);
        this.handler = handler;
    }

    @Override
    public Spanned getTitle() {
        return Html.fromHtml(activity.getString(R.string.setting_title_backup));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_backup));
    }

    @Override
    public void onClick() {
        // Both flags are checked, so a tap is ignored while either a backup or a restore is
        // running.
        if (!ServiceBackup.isBackup() && !ServiceRestore.isRestore()) {
            SelectDialog.MessageBuilder messageBuilder = new SelectDialog.MessageBuilder(R.string.message_backup);
            messageBuilder.posResId = R.string.text_sure;
            messageBuilder.negResId = R.string.text_cancel;

            SelectDialog selectDialog = new SelectDialog(activity, messageBuilder) {

                @Override
                public void onPositive() {
                    Intent intent = ServiceBackup.getIntent(SettingBackup.this.activity, SettingBackup.this.handler);
                    SettingBackup.this.activity.startService(intent);
                    // Closes the dialog once the service start has been requested.
                    cancel();
                }

            };
            selectDialog.show();
        }
    }
}
