/*
 * Holds one template's title and content, where content is a command script that commandLine
 * breaks into lines and fields.
 */
package com.pelradex.simplekey.activity.template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import lombok.Getter;

/**
 * @description: 模板Bean类
 * <br>
 * 用于模板具体数据
 */
@Data
public class Template {

    /**
     * 模板标题
     */
    @Getter
    private String title = "";
    /**
     * 模板字符串
     */
    @Getter
    private String content = "";

    /**
     * 添加键盘指令
     */
    public static final String COMMAND_ADDKEY = "ADDKEY";
    /**
     * 键盘指令:对指令prev的结果提示用户输入数据
     */
    public static final String COMMAND_DIALOG = "FORKEY";
    /**
     * 设置标题，并停留显示
     */
    public static final String COMMAND_TITLE = "TITLE";
    /**
     * 用于标识替换
     */
    public static final String TAG_REPLACE = "${replace}";
    /**
     * 用于分割节点
     */
    public static final String TAG_SPLIT = ":";


    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取模板具体指令
     *
     * @return 具体执行指令
     */
    public List<String[]> commandLine() {
        // Content is split on newlines and each line on ":", so "TITLE:Hi\nADDKEY:a" gives [TITLE,
        // Hi] and [ADDKEY, a]. String.split drops trailing empty fields, so "ADDKEY:" gives
        // [ADDKEY], empty content gives one array holding an empty string, and a value containing
        // ":" splits into extra fields.
        List<String> list = new ArrayList<>(Arrays.asList(content.split("\n")));
        List<String[]> result = new ArrayList<>();
        for (String s : list) {
            result.add(s.split(TAG_SPLIT));
        }
        return result;
    }
}
