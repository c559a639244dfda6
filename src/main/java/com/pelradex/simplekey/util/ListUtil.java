/*
 * Joins a list of strings into one string and splits such a string back into a list, using either
 * SplitUtil's shared tag or a newline as the separator.
 */
package com.pelradex.simplekey.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtil {

    public static String toString(List<String> list) {
        return toString(list, true);
    }

    /**
     * 列表转字符串
     *
     * @param list       列表
     * @param preference 是否使用内置分隔
     * @return 以换行/内置分隔隔开的字符串
     */
    public static String toString(List<String> list, boolean preference) {
        if (list != null && list.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : list) {
                stringBuilder.append(s);
                if (preference) {
                    stringBuilder.append(SplitUtil.getSplitTag());
                } else {
                    stringBuilder.append("\n");
                }
            }
            String string = stringBuilder.toString();
            int deep = 1;
            if (preference) {
                deep = SplitUtil.getSplitTag().length();
            }
            // Cuts off the one trailing separator. For ["a","b"] with the tag "<,]", the text
            // "a<,]b<,]" loses 3 characters and becomes "a<,]b".
            return string.substring(0, string.length() - deep);
        } else {
            return "";
        }
    }

    public static List<String> toList(String source) {
        // split treats the tag as a regular expression and drops trailing empty pieces. An empty
        // source gives a one-element list holding "", and a null source throws.
        return new ArrayList<>(Arrays.asList(source.split(SplitUtil.getSplitTag())));
    }
}
