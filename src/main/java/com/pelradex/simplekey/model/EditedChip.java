/*
 * Holds the key additions and removals made to one record as a JSON array, and converts itself to
 * and from a JSON object. The String constructor parses that array through setContent. getContent
 * and toString rebuild the JSON from editedList, so the list, not the content field, is what gets
 * written out.
 */
package com.pelradex.simplekey.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class EditedChip implements Serializable {

    public static final int TYPE_ADD    = 0;
    public static final int TYPE_REMOVE = 1;

    /**
     * 数据块id
     */
    private int id;
    /**
     * 对应的主数据id
     */
    private int recordId;

    /**
     * Keeps the string last passed to setContent; getContent ignores it and regenerates the array,
     * so later addEdited calls appear only there.
     */
    private String      content;

    /**
     * 所有版本信息（含有的keyString）
     */
    private List<Edited> editedList;

    /**
     * 最后更新时间
     */
    private Timestamp   updateTime;

    public EditedChip() {

    }

    /**
     * Reads the layout that toString writes; fastjson gives 0 for absent numeric keys, so a
     * missing updateTime becomes the epoch.
     */
    public EditedChip(String jsonString) {
        JSONObject jsonObj = JSON.parseObject(jsonString);
        id = jsonObj.getIntValue("id");
        recordId = jsonObj.getIntValue("recordId");
        setContent(jsonObj.getString("content"));
        updateTime = new Timestamp(jsonObj.getLongValue("updateTime"));
    }

    public void setContent(String content) {
        this.content = content;
        // Replaces editedList entirely, dropping any entries added before this call.
        JSONArray array = JSON.parseArray(content);
        editedList = array.toJavaList(Edited.class);
    }

    public void addEdited(Edited edited) {
        if (editedList == null) {
            editedList = new ArrayList<>();
        }
        editedList.add(edited);
    }

    /**
     * 获取编辑列表的JSON字符串形式
     *
     * @return 编辑列表的JSON字符串形式
     */
    public String getContent() {
        // Creating the list here makes an object with no edits serialize as an empty array.
        if (editedList == null) {
            editedList = new ArrayList<>();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(editedList);
        return jsonArray.toJSONString();
    }

    public void setUpdateTime(long time) {
        updateTime = new Timestamp(time);
    }

    /**
     * 获取当前对象的JSON字符串形式
     *
     * @return 当前对象的JSON字符串形式
     */
    @Override
    public String toString() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("id", id);
        jsonObj.put("recordId", recordId);
        jsonObj.put("content", getContent());
        // An unset time is written as the current time, so parsing the output back yields a
        // non-null updateTime.
        if (updateTime == null) {
            jsonObj.put("updateTime", new Date().getTime());
        } else {
            jsonObj.put("updateTime", updateTime.getTime());
        }
        return jsonObj.toJSONString();
    }

    @Data
    public static class Edited implements Serializable {

        /**
         * 操作类型。0代表增加，1代表删除
         */
        private int    type;
        private String key;


    }

}
