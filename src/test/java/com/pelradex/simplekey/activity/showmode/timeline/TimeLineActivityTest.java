/*
 * Runs the timeline screen, where each record is a post whose content is its first key and whose
 * replies are the other keys. Each reply sits under a nickname picked from the nickname.config
 * asset unless a setting overrides it. The test covers read-more for long reply lists, a sent
 * reply being saved onto its record, and transmitting a post to the add screen with its first key.
 * It also covers the settings screen, where names are previewed, explained and saved on back. The
 * static helpers post and replies are shared with TimeLineAdapterTest.
 */
package com.pelradex.simplekey.activity.showmode.timeline;

import static com.pelradex.simplekey.AppDriver.dialogText;
import static com.pelradex.simplekey.AppDriver.menu;
import static com.pelradex.simplekey.AppDriver.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.pelradex.simplekey.*;
import com.pelradex.simplekey.activity.add.AddActivity;
import com.pelradex.simplekey.activity.showmode.timeline.setting.TimeLineSettingActivity;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TimeLineActivityTest {

    /**
     * Each test starts from an empty store and initialised settings.
     */
    @Before
    public void setUp() {
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDialogs() { // see BrowserActivityTest
        ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
    }

    @Test
    public void postsRepliesReadMoreReplyTransmitAndNicknameSetting() {
        AppDriver.addRecord("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7");
        Record shortOne = AppDriver.addRecord("q0", "q1");
        TimeLineActivity timeLine = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
        View post = post(timeLine, "p0");
        // The asset is a semicolon-separated list, and the post's name must be one of its entries.
        assertTrue(Arrays.asList(AssetUtil.getString(timeLine, "nickname.config").split(";")).contains(text(post, R.id.item_timeLine_name)));
        // Eight keys give seven replies. Only the first five show until read-more is clicked,
        // after which read-more turns invisible.
        assertEquals("[p1, p2, p3, p4, p5]", replies(post).toString());
        View readMore = post.findViewById(R.id.item_timeLine_readMore);
        assertEquals(View.VISIBLE, readMore.getVisibility());
        readMore.performClick();
        assertEquals("[p1, p2, p3, p4, p5, p6, p7]", replies(post).toString());
        assertEquals(View.INVISIBLE, readMore.getVisibility());

        post(timeLine, "q0").findViewById(R.id.item_timeLine_comment).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.replyDialog_input)).setText("q2");
        ShadowDialog.getLatestDialog().findViewById(R.id.replyDialog_send).performClick();
        // Sending appends the reply to the stored record's keys, and the post then shows it as a
        // new reply.
        assertEquals("[q0, q1, q2]", RecordDBUtil.getRecordById(shortOne.getId()).getKeyList().toString());
        assertEquals("[q1, q2]", replies(post(timeLine, "q0")).toString());

        post(timeLine, "q0").findViewById(R.id.item_timeLine_transmit).performClick();
        // Transmit starts the add screen with the post's first key in the preKey extra and shows a
        // toast.
        Intent add = AppDriver.nextStarted(timeLine);
        assertEquals(AddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("q0", add.getStringExtra("preKey"));
        assertEquals("\u901a\u8fc7\u6b63\u6587\u65b0\u5efa\u8bb0\u5f55", ShadowToast.getTextOfLatestToast());

        // The setting menu item starts TimeLineSettingActivity, which is built here from the
        // intent it sent.
        menu(timeLine).performIdentifierAction(R.id.timeLine_setting, 0);
        TimeLineSettingActivity setting = Robolectric.buildActivity(TimeLineSettingActivity.class, AppDriver.nextStarted(timeLine)).setup().get();
        EditText names = setting.findViewById(R.id.timeLine_setting_nameConfig_input);
        setting.findViewById(R.id.timeLine_setting_preview).performClick();
        // Preview on the input as it opens gives the no-more toast; after two names are typed it
        // shows them one per line.
        assertEquals(setting.getString(R.string.text_no_more), ShadowToast.getTextOfLatestToast());
        names.setText("甲;乙");
        setting.findViewById(R.id.timeLine_setting_preview).performClick();
        assertEquals("甲\n乙", dialogText(R.id.dialog_message_text));
        setting.findViewById(R.id.timeLine_setting_instruction).performClick();
        assertEquals(setting.getString(R.string.text_time_line_instruction), dialogText(R.id.dialog_message_text));
        // A full back press, down then up, finishes the screen and stores the typed names under
        // nickname in the setting preferences.
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(setting.isFinishing());
        assertEquals("甲;乙", setting.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("nickname", null));

        // A new timeline uses the saved names for both the post and its reply.
        View named = post(Robolectric.buildActivity(TimeLineActivity.class).setup().get(), "p0");
        assertTrue(Arrays.asList("甲", "乙").contains(text(named, R.id.item_timeLine_name)));
        assertTrue(Arrays.asList("甲", "乙").contains(text(named, R.id.item_time_line_reply_name)));
    }

    /** The post whose text is the given first key. */
    static View post(Activity timeLine, String first) {
        // Idling first lets pending layout and binding run. Only posts laid out on screen are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = timeLine.findViewById(R.id.timeLine_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (first.equals(text(list.getChildAt(i), R.id.item_timeLine_content))) return list.getChildAt(i);
        }
        throw new AssertionError("no post " + first);
    }

    /** The replies' texts: each reply shows a name and a text. */
    static List<String> replies(View post) {
        List<String> shown = texts(post.findViewById(R.id.item_timeLine_reply));
        // The reply view lists a name and then a text for each reply. Walking back from the
        // second-last index in steps of two removes every name without shifting the ones still to
        // visit: [n1, t1, n2, t2] becomes [t1, t2].
        for (int i = shown.size() - 2; i >= 0; i -= 2) shown.remove(i);
        return shown;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
