/*
 * Drives the template screen, reached from main through settings, which has five tabs, each a page
 * with a title, a content box and command buttons. Commands append lines to the content:
 * ADDKEY:key for a plain key and FORKEY:title:text with ${replace} for a prompt, while delete
 * drops the last line. Saved templates come back in page order. The add screen's template spinner
 * then runs a saved template, asking for each FORKEY title in an input dialog and turning the
 * answers into keys of the record it saves.
 */
package com.pelradex.simplekey.activity.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.add.AddActivity;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.activity.setting.SettingActivity;
import com.pelradex.simplekey.activity.setting.SettingActivityTest;
import com.pelradex.simplekey.manager.TemplateManager;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    /**
     * The screen under test, set by openTemplates; page reads its pager from it.
     */
    private TemplateActivity templates;

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    /** Main screen's settings item, then the template row, as a user opens the template screen. */
    private void openTemplates(MainActivity main) {
        SettingActivity settings = SettingActivityTest.openSettings(main).get();
        SettingActivityTest.row(settings, R.string.setting_title_template).performClick();
        templates = Robolectric.buildActivity(TemplateActivity.class, AppDriver.nextStarted(settings)).setup().get();
    }

    private View page(int position) {
        ViewPager2 pager = templates.findViewById(R.id.template_viewpager);
        // The jump is made without smoothing and the looper idled, so the page's view holder
        // exists before it is looked up in the pager's inner RecyclerView.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each add-key dialog confirmed adds one ADDKEY line.
     */
    private static void addKey(View page, String key) {
        page.findViewById(R.id.template_command_addKey).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.template_addKey_key)).setText(key);
        dialog.findViewById(R.id.template_addKey_sure).performClick();
    }

    private static void forKey(View page, String title, String before) {
        page.findViewById(R.id.template_command_forKey).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.template_forKey_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.template_forKey_key)).setText(before);
        // addReplace puts ${replace} after the typed text before sure adds the line: with title
        // who and text "with " the line reads FORKEY:who:with ${replace}.
        dialog.findViewById(R.id.template_forKey_addReplace).performClick();
        dialog.findViewById(R.id.template_forKey_sure).performClick();
    }

    private static void answer(String title, String input, int button) {
        // Idling first lets the next input dialog open, and its title must be the FORKEY title it
        // asks about.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.inputDialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.inputDialog_input)).setText(input);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void templatesEditedSavedAndRunInTheEditScreen() {
        MainActivity main = AppDriver.startApp();
        openTemplates(main);
        TabLayout tabs = templates.findViewById(R.id.template_tabHost);
        // Five tabs, each named by the tab_template string followed by its page number, 1 to 5.
        assertEquals(5, tabs.getTabCount());
        assertEquals(templates.getString(R.string.tab_template) + 5, tabs.getTabAt(4).getText().toString());

        View first = page(0);
        ((EditText) first.findViewById(R.id.item_template_title)).setText("Meeting");
        addKey(first, "room");
        forKey(first, "who", "with ");
        forKey(first, "when", "at ");
        addKey(first, "late");
        forKey(first, "why", "");
        addKey(first, "never");
        addKey(first, "oops");
        // Delete removes the last line, so oops leaves the content.
        first.findViewById(R.id.template_command_delete).performClick();
        String content = "ADDKEY:room\nFORKEY:who:with ${replace}\nFORKEY:when:at ${replace}\nADDKEY:late\n"
                + "FORKEY:why:${replace}\nADDKEY:never\n";
        assertEquals(content, ((EditText) first.findViewById(R.id.item_template_content)).getText().toString());
        first.findViewById(R.id.item_template_button_save).performClick();
        assertEquals(templates.getString(R.string.text_save_success), ShadowToast.getTextOfLatestToast());
        View third = page(2);
        ((EditText) third.findViewById(R.id.item_template_title)).setText("Two");
        ((EditText) third.findViewById(R.id.item_template_content)).setText("ADDKEY:x");
        third.findViewById(R.id.item_template_button_save).performClick();
        List<Template> saved = new TemplateManager().getTemplateList();
        // Only pages whose save was pressed are stored: the first and the third.
        assertEquals(2, saved.size());
        assertEquals("Meeting", saved.get(0).getTitle());
        assertEquals(content, saved.get(0).getContent());
        assertEquals("Two", saved.get(1).getTitle());

        shadowOf(templates).clickMenuItem(R.id.navigation_howToCreate);
        assertEquals(templates.getString(R.string.template_command_tip),
                AppDriver.dialogText(R.id.dialog_message_text));

        // the adding screen's template spinner runs it: next fills ${replace}, skip goes on, cancel stops
        Activity add = Robolectric.buildActivity(AddActivity.class, AddActivity.buildIntent(main, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = add.findViewById(R.id.fragmentEdit_template);
        // Meeting sits at index 1 and Two at index 2, as the selections below rely on.
        assertEquals(3, spinner.getCount());
        // picks the template; Robolectric's setSelection(int) would call the listener a second time itself
        spinner.setSelection(1, false);
        // Positive fills ${replace} with Ann and neutral skips the when line. Negative on why
        // stops the run, so never is not added either, and the keys are room, with Ann and late.
        answer("who", "Ann", R.id.inputDialog_positive);
        answer("when", "noon", R.id.inputDialog_neutrality);
        answer("why", "fun", R.id.inputDialog_negative);
        add.findViewById(R.id.fragmentEdit_operate_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keys are joined with <,] in the key string, and the record is found through one of its
        // keys.
        assertEquals("room<,]with Ann<,]late", RecordDBUtil.getRecordByKey("with Ann").get(0).getKeyString());

        // a FORKEY line with a title alone adds what is typed
        ((EditText) third.findViewById(R.id.item_template_content)).setText("FORKEY:name");
        // Saving the third page again replaces Two's content, so spinner entry 2 now runs
        // FORKEY:name.
        third.findViewById(R.id.item_template_button_save).performClick();
        add = Robolectric.buildActivity(AddActivity.class, AddActivity.buildIntent(main, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) add.findViewById(R.id.fragmentEdit_template)).setSelection(2, false);
        answer("name", "Bo", R.id.inputDialog_positive);
        add.findViewById(R.id.fragmentEdit_operate_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved record holds the single key Bo and nothing else.
        assertEquals("Bo", RecordDBUtil.getRecordByKey("Bo").get(0).getKeyString());
    }
}
