/*
 * Checks that Template.commandLine cuts content into lines and then each line into colon-separated
 * fields. The helper wraps each array in a list, because assertEquals compares arrays by identity
 * and lists by content.
 */
package com.pelradex.simplekey.activity.template;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemplateTest {

    private static List<List<String>> lines(String content) {
        Template template = new Template();
        template.setContent(content);
        List<List<String>> lines = new ArrayList<>();
        for (String[] line : template.commandLine()) {
            lines.add(Arrays.asList(line));
        }
        return lines;
    }

    @Test
    public void commandLineSplitsLinesThenColons() {
        // The trailing newline adds no third line. An empty field between two colons is kept.
        // Empty content still gives one line holding one empty field.
        assertEquals(Arrays.asList(Arrays.asList("ADDKEY", "room"), Arrays.asList("FORKEY", "who", "at ${replace}", "00")),
                lines("ADDKEY:room\nFORKEY:who:at ${replace}:00\n"));
        assertEquals(Arrays.asList(Arrays.asList("FORKEY", "", "x")), lines("FORKEY::x"));
        assertEquals(Arrays.asList(Arrays.asList("")), lines(""));
    }
}
