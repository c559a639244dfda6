/*
 * A plain data holder for setting values; Lombok's @Data generates getters, setters, equals,
 * hashCode and toString for the instance fields, while the public string constants give each
 * setting a fixed key name.
 */
package com.pelradex.simplekey.activity.setting;

import lombok.Data;

/**
 * 配置项
 */
@Data
public class Setting {

    public static final String KEY_ADD_FIRST = "addInFirst";
    public static final String KEY_IF_SEARCH_SHOW = "searchShow";
    public static final String KEY_SHOW_NOTICE = "showNotice";
    public static final String KEY_QUICK_BUILD = "quickBuild";
    public static final String KEY_TAG = "tag";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_REMOVE_SPACE = "removeSpace";
    public static final String KEY_RETRACT = "retract";
    public static final String KEY_NICKNAME = "nickname";

    private boolean addInFirst;
    private boolean searchShow;
    private boolean showNotice;
    private boolean quickBuild;
    private boolean removeSpace;
    private boolean retract;
    private String tagString;
    private String templateString;
    private String nicknameString;
    /**
     * Starts at 5 for every new instance, unlike the other fields, which take Java's defaults of
     * false or null.
     */
    private int sizeOfTemplate = 5;

}
