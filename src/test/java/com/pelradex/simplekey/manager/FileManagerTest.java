/*
 * Writes chosen bytes to a temporary file and checks the charset name that
 * FileManager.charsetDetect reports for it. UTF-8 text is recognised with or without a byte order
 * mark. UTF-16 with a mark is named in either byte order. GBK text, pure ASCII (though it is also
 * valid UTF-8) and an empty file are all expected to come back as GBK.
 */
package com.pelradex.simplekey.manager;

import static org.junit.Assert.assertEquals;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class FileManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void charsetDetectTellsUtf8Utf16AndGbk() throws Exception {
        String text = "ab 中文\n第二行";
        assertEquals("UTF-8", detect(text.getBytes("UTF-8")));
        assertEquals("UTF-8", detect(("\uFEFF" + text).getBytes("UTF-8"))); // with a byte order mark
        assertEquals("UTF-16LE", detect(("\uFEFF" + text).getBytes("UTF-16LE")));
        assertEquals("UTF-16BE", detect(("\uFEFF" + text).getBytes("UTF-16BE")));
        assertEquals("GBK", detect(text.getBytes(Charset.forName("GBK"))));
        assertEquals("GBK", detect("plain ascii".getBytes("UTF-8")));
        assertEquals("GBK", detect(new byte[0]));
    }

    /**
     * Each call gets a fresh file from the rule, and TemporaryFolder deletes it when the test
     * ends.
     */
    private String detect(byte[] bytes) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        return new FileManager().charsetDetect(file.getPath());
    }
}
