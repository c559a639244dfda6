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
        assertEquals("UTF-8", detect(join(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, text.getBytes("UTF-8"))));
        assertEquals("UTF-16LE", detect(join(new byte[]{(byte) 0xFF, (byte) 0xFE}, text.getBytes("UTF-16LE"))));
        assertEquals("UTF-16BE", detect(join(new byte[]{(byte) 0xFE, (byte) 0xFF}, text.getBytes("UTF-16BE"))));
        assertEquals("GBK", detect(text.getBytes(Charset.forName("GBK"))));
        assertEquals("GBK", detect("plain ascii".getBytes("UTF-8")));
        assertEquals("GBK", detect(new byte[0]));
    }

    private String detect(byte[] bytes) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        return new FileManager().charsetDetect(file.getPath());
    }

    private static byte[] join(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
