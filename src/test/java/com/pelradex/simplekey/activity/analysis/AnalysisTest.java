/*
 * Tests the analysis page for one key, reached from the main grid's record dialog, and checks the
 * counts, ranked linked keys and actions it shows. A second test feeds AnalysisService an intent
 * directly and collects the three messages it sends back through a Messenger. open() builds the
 * page, runs the service the page started, and waits for the link list to get an adapter, which is
 * when the results are shown. Each test starts from an empty database.
 */
package com.pelradex.simplekey.activity.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;
import com.pelradex.simplekey.ui.dialog.web.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void recordKeyOpensAnalysisWithCountsLinksKeyDialogAndWeb() {
        // Offsets from now fix the records' order: hubcap oldest, then hub with k1 and k2, then
        // the newest, hub with k2.
        long now = System.currentTimeMillis();
        AppDriver.addRecordAt(now - 3000, "hubcap", "k3");
        AppDriver.addRecordAt(now - 2000, "hub", "k1", "k2");
        AppDriver.addRecordAt(now - 1000, "hub", "k2");
        MainActivity main = AppDriver.startApp();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        // Position 0 is the newest record, hub and k2, so its dialog's first key is hub; that
        // key's edit button starts the analysis for hub.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ListView keys = ShadowDialog.getLatestDialog().findViewById(R.id.recordDiaLogShow_keyList);
        keys.getAdapter().getView(0, null, keys).findViewById(R.id.item_edit_key).performClick();
        AnalysisActivity analysis = open(AppDriver.nextStarted(main));

        assertEquals("hub", ((TextView) analysis.findViewById(R.id.analysis_title)).getText().toString());
        // The key count of 2 takes only records holding hub as a whole key, while the record count
        // of 3 also takes hubcap, whose key merely contains the text.
        assertEquals("2", ((TextView) analysis.findViewById(R.id.analysis_keyCount)).getText().toString());
        assertEquals("3", ((TextView) analysis.findViewById(R.id.analysis_recordCount)).getText().toString());
        ListView links = analysis.findViewById(R.id.analysis_linkList);
        // Linked keys rank by how many hub records they share: k2 twice, k1 once; k3 sits only in
        // the hubcap record and is left out.
        assertEquals(Arrays.asList("k2", "k1"), AppDriver.items(links));
        assertEquals(analysis.getString(R.string.toast_load_data_finish), ShadowToast.getTextOfLatestToast());

        TextView link = links.getAdapter().getView(0, null, links).findViewById(R.id.analysis_linkItem);
        // light text on the dark chip
        assertEquals(Color.WHITE, link.getCurrentTextColor());
        // Clicking a linked key opens a new analysis page titled with that key, and a long press
        // on it copies it to the clipboard.
        link.performClick();
        assertEquals("k2", open(AppDriver.nextStarted(analysis)).getIntent().getStringExtra("title"));
        link.performLongClick();
        ClipboardManager clip = (ClipboardManager) analysis.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("k2", clip.getPrimaryClip().getItemAt(0).getText().toString());

        analysis.findViewById(R.id.analysis_title).performClick();
        KeyDialog keyDialog = (KeyDialog) ShadowDialog.getLatestDialog();
        assertEquals("hub", ((TextView) keyDialog.findViewById(R.id.KeyDialog_text)).getText().toString());

        // The web button shows a dialog whose web view loads a search for the title.
        analysis.findViewById(R.id.analysis_web).performClick();
        WebDialog web = (WebDialog) ShadowDialog.getLatestDialog();
        assertTrue(web.isShowing());
        assertEquals("https://www.bing.com/search?q=hub",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webDialog_web)).getLastLoadedUrl());
    }

    @Test
    public void serviceCountsWholeAndContainingRecordsAndRanksTenLinkedKeysByFrequency() {
        // record j holds the title and keys k_j..k_12, so key k_i is linked i times
        for (int j = 1; j <= 12; j++) {
            // Every record begins with hub, so all twelve count as whole-key matches.
            List<String> keys = new ArrayList<>(Arrays.asList("hub"));
            for (int i = j; i <= 12; i++) {
                keys.add("k" + i);
            }
            AppDriver.addRecordAt(j, keys.toArray(new String[0]));
        }
        // These two contain hub only inside a longer key, so they raise the record count to 14 but
        // not the key count, and their keys k1b and k0 never rank.
        AppDriver.addRecordAt(13, "hubcap", "k1", "k1b");
        AppDriver.addRecordAt(14, "ahub", "k0");
        List<Message> got = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisService.class)
                .putExtra(AnalysisService.NAME_TITLE, "hub")
                .putExtra(AnalysisService.NAME_HANDLER, new Messenger(new Handler(Looper.getMainLooper(), msg -> {
                    // The looper recycles a Message once the callback returns, so a copy is kept;
                    // add returns true, which marks the message handled.
                    Message copy = new Message();
                    copy.copyFrom(msg);
                    return got.add(copy);
                })));
        // waitFor then lets the three replies arrive, in the order checked below.
        Robolectric.buildService(AnalysisService.class, intent).create().startCommand(0, 1);
        AppDriver.waitFor(() -> got.size() == 3);
        assertEquals(AnalysisActivity.WHAT_KEY_COUNT, got.get(0).what);
        assertEquals(12, got.get(0).arg1);
        assertEquals(AnalysisActivity.WHAT_RECORD_COUNT, got.get(1).what);
        assertEquals(14, got.get(1).arg1);
        assertEquals(AnalysisActivity.WHAT_LINK_LIST, got.get(2).what);
        // Only the ten most linked keys come back, most linked first, so k2 and k1, with two and
        // one links, drop out.
        assertEquals(Arrays.asList("k12", "k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3"), got.get(2).obj);
    }

    private static AnalysisActivity open(Intent intent) {
        assertEquals(AnalysisActivity.class.getName(), intent.getComponent().getClassName());
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class, intent).setup().get();
        Intent service = shadowOf(analysis).getNextStartedService();
        // Robolectric only records the service the page starts, so it is run here by hand with
        // that same intent.
        Robolectric.buildService(AnalysisService.class, service).create().startCommand(0, 1);
        ListView links = analysis.findViewById(R.id.analysis_linkList);
        AppDriver.waitFor(() -> links.getAdapter() != null);
        return analysis;
    }
}
