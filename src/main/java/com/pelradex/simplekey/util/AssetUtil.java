/*
 * Reads an asset stream fully into memory in 1 KB chunks and decodes it as UTF-8. Any IOException
 * from opening or reading becomes an empty result.
 */
package com.pelradex.simplekey.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：资源文件读取工具
 */
public class AssetUtil {

    /**
     * 读取assets中文件的全部文本
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 文件内容，读取失败时为空串
     */
    public static String getString(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 only at end of stream. A shorter read copies just its len bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding runs once over all the bytes, so a multi-byte character split across two
            // chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
