/*
 * Supplies the one separator string used to join and split the chunks of stored key strings.
 */
package com.pelradex.simplekey.util;

/**
 * 分隔符标记类，用于避免文本中的分隔符和分块的分隔符重复
 */
public class SplitUtil {

    /**
     * 分隔标签，定义了要使用的分隔符
     */
    private static final String SPLIT_STRING = "<,]";

    /**
     * 获取分隔标签，用以分隔不同的分块
     */
    public static String getSplitTag() {
        return SPLIT_STRING;
    }
}
