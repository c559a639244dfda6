/*
 * Keeps templates as JSON objects joined into one separated string in the shared Setting.
 * getTemplateList parses each piece back into a Template. saveTemplateList writes templates whose
 * title and content are both non-empty, then saves all settings through SettingManager.
 */
package com.pelradex.simplekey.manager;

import com.alibaba.fastjson.JSON;
import com.pelradex.simplekey.activity.template.Template;
import com.pelradex.simplekey.util.ListUtil;
import com.pelradex.simplekey.util.SplitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板管理
 */
public class TemplateManager {

    /**
     * 获取模板列表
     *
     * @return 模板列表
     */
    public List<Template> getTemplateList() {
        String templateString = SettingManager.getSetting().getTemplateString();
        List<Template> templateList = new ArrayList<>();
        // An empty string means no templates, so no empty piece is parsed.
        if (!templateString.equals("")) {
            // Each template's JSON text must not contain the separator, or one entry would be
            // split into two pieces.
            String[] templateStrings = templateString.split(SplitUtil.getSplitTag());
            for (String temp : templateStrings) {
                templateList.add(JSON.toJavaObject(JSON.parseObject(temp), Template.class));
            }
        }
        return templateList;
    }

    /**
     * 保存模板组
     *
     * @param templates 模板组
     */
    public void saveTemplateList(List<Template> templates) {
        List<String> templateList = new ArrayList<>();
        for (Template template : templates) {
            // Templates with an empty title or empty content are dropped on save, so they are gone
            // after the next load.
            if (!template.getTitle().equals("") && !template.getContent().equals("")) {
                templateList.add(JSON.toJSONString(template));
            }
        }
        String templateString = ListUtil.toString(templateList);
        SettingManager.getSetting().setTemplateString(templateString);
        SettingManager.saveSetting();
    }

}
