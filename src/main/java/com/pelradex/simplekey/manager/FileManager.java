/*
 * Works with a folder named KeyDay at the external storage root. It finds or creates the folder,
 * writes a string to a file as UTF-8, reads back a file's first line, and guesses a file's text
 * encoding from its bytes. It also asks for storage permission and opens a folder in a file
 * picker. Methods that need an Activity use the one given to the constructor; after the
 * no-argument constructor they return false or do nothing. Most I/O failures are caught and turned
 * into null, false or the default charset instead of being thrown.
 */
package com.pelradex.simplekey.manager;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class FileManager {

    /**
     * Request code passed to requestPermissions; the activity's permission-result callback
     * receives it back.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Both permissions are requested, but only index 1, the write permission, is checked.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Folder name under the external storage root.
     */
    public static final String directory = "KeyDay";

    private Activity activity;

    public FileManager() {

    }

    public FileManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取或创建存放使用数据文件的文件夹
     *
     * @return 存放使用数据文件的文件夹
     */
    public File getOrCreateUsedDirectory() {
        // 存放移动到的文件夹
        File dicFile = new File(Environment.getExternalStorageDirectory(), directory);
        if (!dicFile.exists()) {
            // mkdir creates only the last folder level, and null here means creating it failed.
            if (!dicFile.mkdir())
                return null;
        }
        return dicFile;
    }

    /**
     * 返回一个存储在默认文件夹中的文件
     *
     * @param fileName 文件名
     * @return 文件对象
     */
    public File getStandardFile(String fileName) {
        // When the folder lookup returns null, new File(null, name) behaves like new File(name), a
        // bare relative path.
        return new File(getOrCreateUsedDirectory(), fileName);
    }

    /**
     * 将字符串保存到文件中
     *
     * @param text 字符串
     * @param file 要保存到的文件
     * @return 成功与否
     */
    public boolean saveTextToFile(String text, File file) {
        try {
            // FileOutputStream opens without append, so any existing content is replaced.
            PrintWriter writer = new PrintWriter(
                    new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)));
            writer.write(text);
            writer.flush();
            writer.close();
            // PrintWriter keeps write errors to itself; checkError reports them.
            return !writer.checkError();
        } catch (IOException e) {
            // Only the FileOutputStream constructor throws here, for example when the folder is
            // missing or cannot be written.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过文件获取字符串
     *
     * @param file 文件
     * @return 读取到的字符串
     */
    public String getStringFromFile(File file) {
        String result;
        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader bufReader = new BufferedReader(fileReader);
            // Returns only the first line, without its line ending. An empty file gives null.
            result = bufReader.readLine();
            bufReader.close();
            return result;
        } catch (IOException e) {
            // A missing or unreadable file also gives null, the same as an empty file.
            return null;
        }
    }

    /**
     * 检测字符集
     *
     * @param path 文件路径
     * @return 该文件编码格式，默认ANSI(GBK)
     */
    public String charsetDetect(String path) {
        // Returned unchanged for an empty file, for text that never shows a three-byte UTF-8
        // pattern, and on any exception.
        String charset = "GBK";
        byte[] first3Bytes = new byte[3];
        try {
            boolean checked = false;
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
            // Marks the start so that reset can rewind after the byte-order-mark check.
            bis.mark(0);
            int read = bis.read(first3Bytes, 0, 3);
            if (read == -1) {
                bis.close();
                return charset; // 文件编码为 ANSI
            }
            // A byte-order mark at the start (FF FE, FE FF or EF BB BF) picks the charset
            // directly, and the scan below is skipped.
            if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            }else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }
            // The scan below starts again from the first byte.
            bis.reset();
            if (!checked) {
                // Bytes below 0x80 are skipped. The loop stops at the first byte that settles the
                // result, and each break keeps GBK unless UTF-8 was set just before it.
                while ((read = bis.read()) != -1) {
                    // A byte of 0xF0 or higher stops the scan, and GBK stays.
                    if (read >= 0xF0) break;
                    // A continuation byte with no lead byte before it means the text is not read
                    // as UTF-8.
                    if (0x80 <= read && read <= 0xBF) break;
                    // A lead byte in C0–DF followed by one continuation byte fits UTF-8, but the
                    // scan goes on without deciding.
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF)
                            continue;
                        else
                            break;
                    } else if (0xE0 <= read) {
                        // For a lead byte in E0–EF, two following bytes in 80–BF choose UTF-8 at
                        // once, and the rest of the file is not checked.
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            }
                        }
                        // Any other byte after a three-byte lead ends the scan with GBK.
                        break;
                    }
                }
            }
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charset;
    }

    /**
     * 获得文件读取权限方法
     *
     * @return 是否已有权限
     */
    public boolean getPermission() {
        if (activity == null) {
            return false;
        }
        try {
            // requestPermissions is asynchronous, so false means the caller must wait for the
            // permission result before trying again.
            if (ActivityCompat.checkSelfPermission(activity, PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开指定文件夹
     *
     * @param path 指定的文件夹路径
     */
    public void openAssignFolder(String path) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        //设置类型，我这里是任意类型，任意后缀的可以这样写。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.pelradex.simplekey.fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "*/*");
        try {
            // createChooser always shows the app picker, even when only one app can handle the
            // intent.
            activity.startActivity(Intent.createChooser(intent, "选择浏览工具"));
        } catch (ActivityNotFoundException ex) {
            // 找不到文件管理器处理这种文件的Activity
            ex.printStackTrace();
        }
    }

}
