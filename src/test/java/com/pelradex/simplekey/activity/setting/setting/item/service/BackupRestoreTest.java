/*
 * Runs the backup and restore services directly and checks the result code each reports through
 * the handler in its start intent. Backup reports 1 on failure and 2 on success; restore reports 1
 * on failure and 3 on success. The tests cover an unwritable backup file and empty or malformed
 * settings, and a full round trip. The round trip checks how restore merges records, edit history
 * and settings with what the database holds at the time.
 */
package com.pelradex.simplekey.activity.setting.setting.item.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BiFunction;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * The application context used both to build the service intents and to load the settings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
        // Loads the stored settings, so tests can change them through SettingManager and save
        // them.
        SettingManager.init(app);
    }

    /** Runs a service as the system would and returns the message it reports. */
    private <T extends Service> int run(Class<T> cls, BiFunction<Application, Handler, Intent> intent) {
        // An array so the handler lambda can write the reported code that the method later
        // returns.
        int[] what = {0};
        // The callback stores msg.what and treats any nonzero code as handled; 0 means nothing has
        // been reported yet.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> (what[0] = msg.what) != 0);
        // The intent is built from the application and the handler, so the service reports to this
        // handler; the controller is created and started with start id 1.
        ServiceController<T> service = AppDriver.start(Robolectric.buildService(cls, intent.apply(app, handler)).create(), 1);
        // Waits for both a nonzero code and the service stopping itself, so its file and database
        // work is over before the code is returned.
        AppDriver.waitFor(() -> what[0] != 0 && shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        return what[0];
    }

    private static EditedChip chip(Record record, String key) {
        EditedChip chip = new EditedChip();
        chip.setRecordId(record.getId());
        // Content is a JSON array with one entry of type 0 holding the key, in the shape the edit
        // history is read back from.
        chip.setContent("[{\"type\":0,\"key\":\"" + key + "\"}]");
        EditedDBUtil.addEditedChip(chip);
        // Reads the chip back from the database so the returned one carries the id it was stored
        // under.
        return EditedDBUtil.getEditedByRecordId(record.getId()).get(0);
    }

    @Test
    public void unwritableBackupAndEmptyOrMalformedSettingsReportFailure() throws Exception {
        AppDriver.addRecord("kept");
        File backup = ServiceBackup.getBackupFile();
        // the backup file's place is taken by a folder, so it cannot be written
        backup.delete();
        assertTrue(backup.mkdirs());
        try {
            assertEquals(1, run(ServiceBackup.class, ServiceBackup::getIntent));
        } finally {
            // Removes the folder even if the assert fails, so the later backup run can write the
            // file.
            backup.delete();
        }
        // With the folder gone, the same backup now succeeds and also writes the setting file the
        // loop below overwrites.
        assertEquals(2, run(ServiceBackup.class, ServiceBackup::getIntent));
        // Both an empty setting file and text that is not valid JSON must make restore report
        // failure rather than apply settings.
        for (String settings : new String[]{"", "{not json"}) {
            Files.write(ServiceBackup.getSettingFile().toPath(), settings.getBytes(StandardCharsets.UTF_8));
            assertEquals(1, run(ServiceRestore.class, ServiceRestore::getIntent));
        }
    }

    @Test
    public void restoreReadsBackupFilesKeepingDifferingRecordBeside() {
        Record gone = AppDriver.addRecord("gone", "back");
        Record changed = AppDriver.addRecord("first");
        Record same = AppDriver.addRecord("same");
        chip(gone, "back");
        EditedChip kept = chip(same, "same");
        SettingManager.getSetting().setTagString("t1");
        SettingManager.getSetting().setAddInFirst(true);
        SettingManager.saveSetting();
        // The backup writes all three files before the database and settings are changed below.
        assertEquals(2, run(ServiceBackup.class, ServiceBackup::getIntent));
        assertTrue(ServiceBackup.getBackupFile().exists() && ServiceBackup.getHistoryFile().exists()
                && ServiceBackup.getSettingFile().exists());

        RecordDBUtil.delRecord(gone.getId());
        EditedDBUtil.delEditChipByRecordId(gone.getId());
        // changed now differs from its backup copy, while same stays equal to it.
        changed.addKey("edited");
        RecordDBUtil.updateRecord(changed);
        SettingManager.getSetting().setTagString("");
        SettingManager.getSetting().setAddInFirst(false);
        SettingManager.saveSetting();

        // Restore reports 3 after merging the backup into the changed database.
        assertEquals(3, run(ServiceRestore.class, ServiceRestore::getIntent));
        // the missing record is back under its id, the differing one restored with the edit kept beside
        assertEquals("gone<,]back", RecordDBUtil.getRecordById(gone.getId()).getKeyString());
        // The restored record keeps the creation time it had when backed up.
        assertEquals(gone.getCreateTime(), RecordDBUtil.getRecordById(gone.getId()).getCreateTime());
        assertEquals("first", RecordDBUtil.getRecordById(changed.getId()).getKeyString());
        // The edited version is not overwritten: it survives as a separate record with both keys.
        List<Record> edited = RecordDBUtil.getRecordByKey("edited");
        assertEquals(1, edited.size());
        assertEquals("first<,]edited", edited.get(0).getKeyString());
        assertEquals("same", RecordDBUtil.getRecordById(same.getId()).getKeyString());
        // the missing history comes back, the present one is not doubled
        assertEquals("back", EditedDBUtil.getEditedByRecordId(gone.getId()).get(0).getEditedList().get(0).getKey());
        assertEquals(1, EditedDBUtil.getEditedByRecordId(same.getId()).size());
        // The chip already present is kept under its own id, not replaced by the backup copy.
        assertEquals(kept.getId(), EditedDBUtil.getEditedByRecordId(same.getId()).get(0).getId());
        // restored records leave the recycle bin, so they can be deleted again
        RecordDBUtil.delRecord(gone.getId());
        RecordDBUtil.delRecord(changed.getId());
        // the settings come back, also after a reload
        SettingManager.init(app);
        assertEquals("t1", SettingManager.getSetting().getTagString());
        assertTrue(SettingManager.getSetting().isAddInFirst());
    }
}
