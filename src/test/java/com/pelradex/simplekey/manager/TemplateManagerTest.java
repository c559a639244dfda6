/*
 * Saves a mix of templates through TemplateManager, reloads the settings, and checks that only
 * those with both a title and content come back, in their original order.
 */
package com.pelradex.simplekey.manager;

import static org.junit.Assert.assertEquals;

import com.pelradex.simplekey.activity.template.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {

    private static Template template(String title, String content) {
        Template template = new Template();
        template.setTitle(title);
        template.setContent(content);
        return template;
    }

    @Test
    public void templatesRoundTripDroppingThoseWithoutTitleOrContent() {
        SettingManager.init(RuntimeEnvironment.getApplication());
        TemplateManager templates = new TemplateManager();
        Template first = template("会议", "ADDKEY:room\nFORKEY:who:with ${replace}\n");
        Template second = template("b", "ADDKEY:x, \"y\"");
        // An empty title, an empty content and a bare new Template are each dropped. The kept ones
        // carry Chinese, a newline-separated command body with colons, and a comma with quotes, so
        // the stored form must preserve all of these.
        templates.saveTemplateList(Arrays.asList(template("", "ADDKEY:a"), first, template("t", ""),
                new Template(), second));
        SettingManager.init(RuntimeEnvironment.getApplication());
        List<Template> loaded = templates.getTemplateList();
        assertEquals(Arrays.asList(first, second), loaded);
    }
}
