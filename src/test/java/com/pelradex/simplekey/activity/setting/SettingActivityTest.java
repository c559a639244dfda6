/*
 * Drives the settings screen the way a user does: it is opened from the main screen's action bar,
 * rows are found by their title text, and their dialogs are confirmed. The backup and restore
 * services those rows start are then run by hand, and each test waits for the service's toast
 * before checking files, records or the next started screen. The field settings holds the
 * controller that the row helpers read, so openSettings must run before any of them. The last test
 * also restarts the app from the splash screen to check that switch choices persist, and that the
 * ongoing notice follows the screen's stop and restart.
 */
package com.pelradex.simplekey.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.add.AddActivity;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.activity.setting.setting.item.service.ServiceBackup;
import com.pelradex.simplekey.activity.setting.setting.item.service.ServiceRestore;
import com.pelradex.simplekey.activity.splash.SplashActivity;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.bottom.SkillCardDialog;
import com.pelradex.simplekey.ui.dialog.web.WebDialog;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set by openSettings (or reassigned after a restart); row, shown and confirmAndRun all read
     * the activity from it.
     */
    private ActivityController<SettingActivity> settings;

    @Before
    public void setUp() {
        // Each test starts from an empty database, so record counts and ids do not carry over
        // between tests.
        AppDriver.resetDatabase();
    }

    private SettingActivity openSettings() {
        // Starts the app, opens settings from the main screen and keeps the controller in settings
        // before returning its activity.
        return (settings = openSettings(AppDriver.startApp())).get();
    }

    /** Opens the settings screen from the main screen's action bar, as a user does. */
    public static ActivityController<SettingActivity> openSettings(MainActivity main) {
        // getNextStartedActivity removes one queued intent per call, so the empty loop drains
        // every screen the main screen started on its own; the nextStarted call below then gets
        // the one the menu tap started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own
        }
        shadowOf(main).clickMenuItem(R.id.navigation_setting);
        // setup() takes the settings activity through create, start and resume with the intent the
        // menu tap produced.
        return Robolectric.buildActivity(SettingActivity.class, AppDriver.nextStarted(main)).setup();
    }

    /** The row the settings list shows under the given title. */
    public static View row(Activity settings, int titleRes) {
        ListView list = settings.findViewById(R.id.setting_list);
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // outside the visible area are found too.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.setting_item_content)).getText().toString().equals(settings.getString(titleRes))) {
                return row;
            }
        }
        // No row carries that title, so the test fails here instead of clicking a wrong row.
        throw new AssertionError();
    }

    private View row(int titleRes) {
        return row(settings.get(), titleRes);
    }

    private boolean shown(int titleRes) {
        // Reads the switch inside the row, which reflects the stored setting when the screen was
        // built or last toggled.
        return ((Switch) row(titleRes).findViewById(R.id.setting_item_switch)).isChecked();
    }

    /** Confirms the row's dialog and runs the service it starts as the system would, until the toast. */
    private void confirmAndRun(int titleRes, Class<? extends Service> cls, int toastRes) {
        row(titleRes).performClick();
        // The row first asks for confirmation; only the positive button starts the service.
        AppDriver.clickInDialog(R.id.messageDialog_positive);
        Intent intent = shadowOf(settings.get()).getNextStartedService();
        // Checks that the confirmation started the expected service before it is run.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as the first start from the system.
        ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        String toast = settings.get().getString(toastRes);
        // Polls until the expected toast is the latest one and the service has stopped itself, so
        // its work is finished before the caller checks files or records.
        AppDriver.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && shadowOf(service.get()).isStoppedBySelf());
        // Destroys the service so no controller outlives the step; the next call builds a fresh
        // one.
        service.destroy();
    }

    @Test
    public void backupRowWritesTheThreeFiles() throws Exception {
        AppDriver.addRecord("alpha", "beta");
        openSettings();
        confirmAndRun(R.string.setting_title_backup, ServiceBackup.class, R.string.toast_backup_ok);
        File dir = new File(Environment.getExternalStorageDirectory(), "KeyDay/backup");
        // Record keys are stored joined by "<,]", so the two keys of the added record appear as
        // alpha<,]beta in the backup text.
        assertTrue(new String(Files.readAllBytes(new File(dir, "backup.bak").toPath())).contains("alpha<,]beta"));
        assertTrue(new File(dir, "history.bak").exists());
        // The settings backup holds the stored settings, which include the addInFirst key.
        assertTrue(new String(Files.readAllBytes(new File(dir, "setting.bak").toPath())).contains("addInFirst"));
    }

    @Test
    public void restoreRowReadsBackupBackAndOffersRestart() {
        openSettings();
        // Nothing has been backed up in this test yet, so restore reports toast_no_file.
        confirmAndRun(R.string.setting_title_restore, ServiceRestore.class, R.string.toast_no_file);

        Record record = AppDriver.addRecord("alpha", "beta");
        confirmAndRun(R.string.setting_title_backup, ServiceBackup.class, R.string.toast_backup_ok);
        // Deleting the record leaves only the backup copy, so finding it again after restore
        // proves the restore read it.
        RecordDBUtil.delRecord(record.getId());
        confirmAndRun(R.string.setting_title_restore, ServiceRestore.class, R.string.toast_restore_ok);
        assertEquals("alpha<,]beta", RecordDBUtil.getRecordById(record.getId()).getKeyString());
        AppDriver.clickInDialog(R.id.messageDialog_positive); // the restart it offers
        assertEquals(SplashActivity.class.getName(), AppDriver.nextStarted(settings.get()).getComponent().getClassName());
    }

    /**
     * Checks that the tips dialog lists seven cards, each pairing a tip text with its picture in
     * the given order.
     */
    @Test
    public void skillRowShowsSevenTipsEachWithItsPicture() {
        openSettings();
        row(R.string.setting_title_skill).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SkillCardDialog && dialog.isShowing());
        // Lets the dialog's RecyclerView lay out before its adapter and holders are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = dialog.findViewById(R.id.dialog_skillCard_recycler);
        int[] tips = {R.string.text_skill_slide, R.string.text_skill_main_tag, R.string.text_skill_touch_or_long,
                R.string.text_skill_drag, R.string.text_skill_showmode_handler, R.string.text_skill_enter,
                R.string.text_skill_edit};
        int[] pictures = {R.drawable.img_main_menu, R.drawable.img_main_point, R.drawable.img_touth_or_long,
                R.drawable.img_edit_handler, R.drawable.img_showmode_handler, R.drawable.img_edit_input,
                R.drawable.img_edit_slide};
        assertEquals(7, cards.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            // Scrolling and idling binds the card at i; findViewHolderForAdapterPosition returns
            // null for a position that has not been laid out.
            cards.scrollToPosition(i); // as the user scrolls down the cards
            shadowOf(Looper.getMainLooper()).idle();
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(dialog.getContext().getString(tips[i]),
                    ((TextView) card.findViewById(R.id.item_skillCard_desc)).getText().toString());
            ImageView picture = card.findViewById(R.id.item_skillCard_img);
            // Compares the resource the card's drawable was created from, not the drawable itself.
            assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void appBackupRowPointsToDownloadOrSendsBackupToCompanion() {
        openSettings();
        row(R.string.setting_title_app_backup).performClick();
        // Without the companion app installed, the row shows a toast and opens a web dialog
        // instead of sending data.
        assertEquals(settings.get().getString(R.string.toast_not_install_app), ShadowToast.getTextOfLatestToast());
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web instanceof WebDialog && web.isShowing());
        // The web dialog loads a fixed download page for the companion app.
        assertEquals("https://www.coolapk.com/apk/256329",
                shadowOf((WebView) web.findViewById(R.id.webDialog_web)).getLastLoadedUrl());

        // the companion app installed
        String pkg = "com.pelradex.keylink";
        // Registers a launcher activity for the companion package, so the package manager resolves
        // a launch intent for it and the row takes the send path.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(settings.get().getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        Record linked = AppDriver.addRecord("linked", "k");
        Record other = AppDriver.addRecord("other");

        // no local backup yet: the stored records themselves are sent, one text entry each
        JSONArray list = sendToCompanion(launcher);
        assertEquals(2, list.size());
        for (int i = 0; i < 2; i++) {
            // Entry order is not fixed, so each entry is matched to its record by title.
            Record record = list.getJSONObject(i).getString("title").equals("linked") ? linked : other;
            assertEquals("string", list.getJSONObject(i).getString("type"));
            assertEquals(RecordDBUtil.getRecordById(record.getId()).toString(), list.getJSONObject(i).getString("data"));
        }

        // a backup present
        confirmAndRun(R.string.setting_title_backup, ServiceBackup.class, R.string.toast_backup_ok);
        list = sendToCompanion(launcher);
        // With a backup present, four entries go out: the first holds the records (it contains
        // "linked"), then the backup, history and setting files in that order.
        assertEquals(4, list.size());
        assertTrue(list.getJSONObject(0).getString("data").contains("linked"));
        File[] files = {ServiceBackup.getBackupFile(), ServiceBackup.getHistoryFile(), ServiceBackup.getSettingFile()};
        for (int i = 0; i < 3; i++) {
            // Files are sent as entries of type file whose data is the file's absolute path, not
            // its content.
            assertEquals("file", list.getJSONObject(i + 1).getString("type"));
            assertEquals(files[i].getAbsolutePath(), list.getJSONObject(i + 1).getString("data"));
        }
        // nobody takes the data: overTime() tells the user
        AppDriver.waitFor(() -> "外挂备份连接超时, 请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the app-backup row with the companion installed; returns the entries sent to it. */
    private JSONArray sendToCompanion(ComponentName launcher) {
        row(R.string.setting_title_app_backup).performClick();
        // The tap launches the companion's launcher activity before the data is broadcast.
        assertEquals(launcher, AppDriver.nextStarted(settings.get()).getComponent());
        List<Intent> sent = shadowOf(settings.get().getApplication()).getBroadcastIntents();
        // The broadcast with the data is the most recent one the application sent.
        Intent data = sent.get(sent.size() - 1);
        assertEquals(launcher.getPackageName() + ".action.DATA", data.getAction());
        // The broadcast is limited to the companion package and uses its action name.
        assertEquals(launcher.getPackageName(), data.getPackage());
        // The extra "data" is a JSON object whose dataList array holds the sent entries.
        return JSON.parseObject(data.getStringExtra("data")).getJSONArray("dataList");
    }

    @Test
    public void switchesShowStoredStateKeepTapsOfferRestartAndNotice() throws Exception {
        // Stores quickBuild as on before the screen opens, so the first check shows the switches
        // read stored state.
        SettingManager.init(RuntimeEnvironment.getApplication());
        SettingManager.getSetting().setQuickBuild(true);
        SettingManager.saveSetting();
        openSettings();
        assertTrue(shown(R.string.setting_title_quick_build));
        assertFalse(shown(R.string.setting_title_add_in_first) || shown(R.string.setting_title_search_show)
                || shown(R.string.setting_title_show_notice));

        // Each tap flips its row's switch: three turn on and quickBuild turns off.
        row(R.string.setting_title_add_in_first).performClick();
        row(R.string.setting_title_quick_build).performClick();
        row(R.string.setting_title_show_notice).performClick();
        row(R.string.setting_title_search_show).performClick();
        // "search show" offers the restart, which starts the app again from SplashActivity
        AppDriver.clickInDialog(R.id.messageDialog_positive);
        Intent restart = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the restart drop the old task instead of stacking on it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the restarted app reads the choices back: search item shown, adding screen opened first
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        // The main screen is built from the intent the splash screen started, as in a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(splash)).setup().get();
        Menu menu = new RoboMenu(main);
        // Builds the options menu by hand so the visibility of the search item can be checked.
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.navigation_search).isVisible());
        // With addInFirst on, the main screen opens the adding screen at once.
        assertEquals(AddActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
        // Reopens settings from the restarted main screen; openSettings drains any other started
        // screens first.
        settings = openSettings(main);
        assertTrue(shown(R.string.setting_title_add_in_first) && shown(R.string.setting_title_search_show)
                && shown(R.string.setting_title_show_notice));
        assertFalse(shown(R.string.setting_title_quick_build));

        // with "show notice" on, leaving the app shows the ongoing notice, also after a prompt
        // paused the screen without stopping it; coming back removes it
        Field startedCount = BaseActivity.class.getDeclaredField("startedCount");
        startedCount.setAccessible(true);
        // Set to 1 so that stopping this one screen brings the count to what the app treats as
        // leaving the app.
        startedCount.setInt(null, 1); // the count while the app is in front on this screen alone
        NotificationManager nm = (NotificationManager) settings.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // A pause followed by resume, as when a prompt covers the screen, must not post the
        // notice.
        settings.pause().resume();
        assertEquals(0, shadowOf(nm).size());
        settings.pause().stop();
        // Stopping the screen posts exactly one notice, with id 1.
        assertEquals(1, shadowOf(nm).size());
        // FLAG_ONGOING_EVENT keeps the notice from being swiped away while the app is in the
        // background.
        assertTrue((shadowOf(nm).getNotification(1).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Coming back through restart and resume removes the notice again.
        settings.restart().resume();
        assertEquals(0, shadowOf(nm).size());
    }
}
