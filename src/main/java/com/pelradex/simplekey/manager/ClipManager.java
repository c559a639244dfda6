/*
 * Reads and writes plain text on the system clipboard and keeps a saved copy of clipboard text in
 * a preferences store. updateLocalClip records the current text. getCheckedChip then returns the
 * clipboard text only when it is non-empty and differs from that record, so calling
 * updateLocalClip after using a value stops the same text from being returned again.
 */
package com.pelradex.simplekey.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipManager {

    /**
     * Used as both the preferences store name and the key inside it.
     */
    private static final String CHIP_STRING = "chip";

    /**
     * 剪贴板管理器
     */
    private ClipboardManager clipboardManager;

    /**
     * 储存管理器，用来验证返回值
     */
    private SPManager spManager;

    public ClipManager(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        spManager = new SPManager(context, CHIP_STRING);
    }

    /**
     * 获取剪切版存放的字符串
     *
     * @return 是的话就返回，不是就返回空
     */
    public String getClipString() {
        if (clipboardManager.hasPrimaryClip()) {
            // Only the first item of the primary clip is read.
            CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            // 非文本内容没有字符串
            return text == null ? "" : text.toString();
        } else {
            return "";
        }
    }

    /**
     * 保存到剪切板
     *
     * @param text 要存入的字符串
     */
    public void saveToClip(String text) {
        // The label only describes the clip to the system; readers of the clipboard use the text.
        ClipData clipData = ClipData.newPlainText("keyDay", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 更新本地的剪切板
     */
    public void updateLocalClip() {
        spManager.saveValue(CHIP_STRING, getClipString());
    }

    /**
     * 获取更改后的chip字段
     *
     * @return 与上次填充不同时返回字符串；无复制，更改前验证和为false时，返回空串
     */
    public String getCheckedChip() {
        String newChip = getClipString();
        // Returns "" for an empty clipboard and for text equal to the saved copy. For example,
        // saved "abc" with clipboard "abc" gives "", while clipboard "abd" gives "abd".
        if (newChip == null ||
                newChip.equals("") ||
                spManager.loadString(CHIP_STRING, "").equals(newChip)) {
            return "";
        }
        return newChip;
    }

}
