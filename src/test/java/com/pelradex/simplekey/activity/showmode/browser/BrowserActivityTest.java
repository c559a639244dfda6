/*
 * Covers the reading screen for text, both for a stored record opened from the main grid and for a
 * text file another app sends or opens. For a record, the tests toggle space removal and
 * indentation from the menu and check that those choices are stored. They also check that edit
 * opens the long-text screen, that export writes a text file only once write permission is
 * granted, and that share sends the text through a chooser. For an outside file, the edit item
 * becomes save and stores the file's lines as a new record. The shown helper idles the main looper
 * before reading the list, so the adapter's rows are bound.
 */
package com.pelradex.simplekey.activity.showmode.browser;

import static com.pelradex.simplekey.AppDriver.dialogText;
import static com.pelradex.simplekey.AppDriver.menu;
import static com.pelradex.simplekey.AppDriver.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.view.*;
import androidx.recyclerview.widget.RecyclerView;
import com.pelradex.simplekey.*;
import com.pelradex.simplekey.activity.longtext.LongTextActivity;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    /** The app keeps its last bottom dialogs in static fields: one left showing breaks the next test's. */
    @After
    public void closeDialogs() {
        ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
    }

    @Test
    public void recordOpensInBrowserWithToggleEditExportAndShare() throws Exception {
        Record record = AppDriver.addRecord("a b", "c");
        MainActivity main = AppDriver.startApp();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        // Several records may be in the grid, so only the cell whose texts include "a b" is
        // tapped.
        for (int i = 0; i < grid.getChildCount(); i++) { // other runs may add records to the shared DB
            if (texts(grid.getChildAt(i)).contains("a b")) grid.getChildAt(i).performClick();
        }
        // The record's dialog offers a browser button, which starts the reading screen for that
        // record.
        AppDriver.clickInDialog(R.id.recordDiaLogShow_button_browser);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, AppDriver.nextStarted(main)).setup().get();
        // Each key of the record is shown as its own line.
        assertEquals("[a b, c]", shown(browser).toString());

        Menu menu = menu(browser);
        menu.performIdentifierAction(R.id.browser_menu_ifRemoveSpace, 0);
        menu.performIdentifierAction(R.id.menu_ifRetract, 0);
        // Indentation adds two ideographic spaces before each line, and space removal drops the
        // space inside "a b".
        assertEquals("[\u3000\u3000ab, \u3000\u3000c]", shown(browser).toString());
        menu.performIdentifierAction(R.id.browser_menu_ifRemoveSpace, 0);
        // Turning space removal off again brings back the inner space while the indentation stays.
        assertEquals("[\u3000\u3000a b, \u3000\u3000c]", shown(browser).toString());
        // Reloads settings from storage to check that both menu toggles were saved, not only
        // applied on screen.
        SettingManager.init(browser); // the settings as stored
        assertTrue(SettingManager.getSetting().isRetract() && !SettingManager.getSetting().isRemoveSpace());

        menu.performIdentifierAction(R.id.menu_edit, 0);
        Intent edit = AppDriver.nextStarted(browser);
        assertEquals(LongTextActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the record's id in the extra "id".
        assertEquals(record.getId(), edit.getIntExtra("id", -1));

        menu.performIdentifierAction(R.id.menu_export, 0);
        // Without write permission, export shows a message dialog instead of writing a file.
        assertEquals(browser.getString(R.string.toast_no_permission), dialogText(R.id.dialog_message_text));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.performIdentifierAction(R.id.menu_export, 0);
        assertEquals(browser.getString(R.string.toast_export_success), dialogText(R.id.dialog_openDir_message));
        // Only one .txt file is expected in the KeyDay folder of external storage after the
        // export.
        File[] files = new File(Environment.getExternalStorageDirectory(), "KeyDay").listFiles((d, name) -> name.endsWith(".txt"));
        assertEquals(1, files.length);
        // The exported file holds each line followed by a newline, in UTF-8.
        assertEquals("a b\nc\n", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
        // The open-folder button starts a chooser whose wrapped intent points at the export folder
        // through the app's file provider.
        AppDriver.clickInDialog(R.id.dialog_openDir_open);
        assertEquals("content://com.pelradex.simplekey.fileprovider/external/KeyDay",
                ((Intent) AppDriver.nextStarted(browser).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        menu.performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = AppDriver.nextStarted(browser), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Concatenating both actions checks, in one assert, that a chooser wraps a send intent.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser.getAction() + send.getAction());
        assertEquals("a b\nc\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textFileFromAnotherAppIsShownAndSavedAsRecord() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "note.txt");
        // The file is written in GBK, not UTF-8, so the lines below only match if the screen
        // decodes that encoding.
        Files.write(file.toPath(), "第一行\n第二行".getBytes(Charset.forName("GBK")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the loaded settings so the screen must cope with being the first one started in
        // the process.
        SettingManager.setSetting(null); // a fresh process: the app was not started before
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, view).setup().get();
        assertEquals("[第一行, 第二行]", shown(browser).toString());
        Menu menu = menu(browser);
        // For a file from outside, the edit item is titled save instead of edit.
        assertEquals(browser.getString(R.string.text_save), menu.findItem(R.id.menu_edit).getTitle().toString());
        menu.performIdentifierAction(R.id.menu_edit, 0);
        // Saving stores the file's lines as the keys of a new record.
        assertTrue(RecordDBUtil.getAllRecord().stream().anyMatch(r -> r.getKeyList().equals(List.of("第一行", "第二行"))));

        // A send intent carrying the file as EXTRA_STREAM is read the same way as a view intent.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        assertEquals("[第一行, 第二行]", shown(Robolectric.buildActivity(BrowserActivity.class, send).setup().get()).toString());
    }

    private static List<String> shown(Activity activity) {
        // Lets the RecyclerView lay out and bind its rows before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.findViewById(R.id.showMode_browser_recycler));
    }
}
