/*
 * Opens the tag screen the way a user does, from the main screen through settings. It checks that
 * typed tags are listed, cut to twenty characters and deletable after confirmation. They must also
 * be kept when the screen closes, either by Enter on an empty input or by back. The kept list then
 * appears in the add screen's tag area and the search screen's tag area, and its first tag is
 * shown first in tag mode.
 */
package com.pelradex.simplekey.activity.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.add.AddActivity;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.activity.search.SearchActivity;
import com.pelradex.simplekey.activity.setting.SettingActivity;
import com.pelradex.simplekey.activity.setting.SettingActivityTest;
import com.pelradex.simplekey.activity.showmode.tagmode.TagModeActivity;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.manager.TagManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {

    @Before
    public void setUp() {
        // Each test starts from an empty store.
        AppDriver.resetDatabase();
    }

    /** Main screen's settings item, then the tag row, as a user opens the tag screen. */
    private static TagActivity openTags(MainActivity main) {
        SettingActivity settings = SettingActivityTest.openSettings(main).get();
        SettingActivityTest.row(settings, R.string.setting_title_tag).performClick();
        // The tag screen is built from the intent the settings screen started, as when a user taps
        // the row.
        return Robolectric.buildActivity(TagActivity.class, AppDriver.nextStarted(settings)).setup().get();
    }

    private static void enter(Activity tags, String text) {
        // Each call types into the tag input and submits it; a non-empty text adds one tag.
        AppDriver.type(tags.findViewById(R.id.addTag_input), text);
    }

    private static List<String> shown(Activity tags) {
        ListView list = tags.findViewById(R.id.addTag_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are made straight from the adapter, so every tag is read even if the list has
            // not laid it out.
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_addTag_key)).getText().toString());
        }
        return shown;
    }

    @Test
    public void tagsAddedAndDeletedAreKeptAndShownWhereTagsAreUsed() {
        MainActivity main = AppDriver.startApp();
        TagActivity tags = openTags(main);
        enter(tags, "work");
        // Twenty-five letters are kept as their first twenty.
        enter(tags, "abcdefghijklmnopqrstuvwxy");
        enter(tags, "home");
        assertEquals(Arrays.asList("work", "abcdefghijklmnopqrst", "home"), shown(tags));
        ListAdapter adapter = ((ListView) tags.findViewById(R.id.addTag_list)).getAdapter();
        // Deleting asks for confirmation, and only the positive button removes the tag.
        adapter.getView(1, null, null).findViewById(R.id.item_addTag_cancel_button).performClick();
        AppDriver.clickInDialog(R.id.messageDialog_positive);
        assertEquals(Arrays.asList("work", "home"), shown(tags));
        enter(tags, ""); // Enter on the empty input keeps the list and closes
        assertTrue(tags.isFinishing());
        assertEquals(Arrays.asList("work", "home"), new TagManager().getTagList());

        tags = openTags(main);
        assertEquals(Arrays.asList("work", "home"), shown(tags));
        enter(tags, "trip");
        tags.onBackPressed(); // back keeps it too
        // Settings are re-initialised before the read-back, as on a fresh start, so trip must have
        // been stored by the back press.
        SettingManager.init(RuntimeEnvironment.getApplication());
        List<String> kept = Arrays.asList("work", "home", "trip");
        assertEquals(kept, new TagManager().getTagList());

        Activity add = Robolectric.buildActivity(AddActivity.class, AddActivity.buildIntent(main, null)).setup().get();
        // Idling lets the add screen fill its tag area before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kept, AppDriver.texts(add.findViewById(R.id.fragmentEdit_tag)));
        assertEquals(kept, AppDriver.texts(Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.search_tag)));
        Activity tagMode = Robolectric.buildActivity(TagModeActivity.class).setup().get();
        // Tag mode opens on the first tag, work.
        assertEquals("work", ((TextView) tagMode.findViewById(R.id.tagMode_tagName)).getText().toString());
    }
}
