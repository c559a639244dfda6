/*
 * Stores one record whose keys are kept both as a list and as a joined string. setKeyString splits
 * the string into keyList, and getKeyString joins keyList back, so the list is the source the
 * string is read from. The JSONObject constructor fills id, keys and both timestamps.
 */
package com.pelradex.simplekey.model;

import com.alibaba.fastjson.JSONObject;
import com.pelradex.simplekey.util.ListUtil;
import com.pelradex.simplekey.util.SplitUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import lombok.Data;

@Data
public class Record implements Serializable {

    private int id;

    private String keyString;

    private ArrayList<String> keyList;

    private Timestamp createTime;
    private Timestamp updateTime;

    public Record() {
        this.id = 0;
    }

    public Record(JSONObject jsonObj) {
        this.id = jsonObj.getIntValue("id");
        this.setKeyString(jsonObj.getString("keyString"));
        this.setCreateTime(jsonObj.getLongValue("createTime"));
        this.setUpdateTime(jsonObj.getLongValue("updateTime"));
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyString(String keyString) {
        // A null string is stored as empty; splitting an empty string still gives a list holding
        // one empty element, not an empty list.
        this.keyString = (keyString == null ? "" : keyString);
        keyList = new ArrayList<>();
        keyList.addAll(Arrays.asList(this.keyString.split(SplitUtil.getSplitTag())));
    }

    public void setKeyList(ArrayList<String> keyList) {
        this.keyList = keyList;
        this.keyString = getKeyString();
    }

    public void addKey(String key) {
        // Appends to the current list in place, or to a new one if none is set, then goes through
        // setKeyList so keyString matches.
        ArrayList<String> strings = keyList;
        if (strings == null) {
            strings = new ArrayList<>();
        }
        strings.add(key);
        setKeyList(strings);
    }

    public void setCreateTime(long createTime) {
        this.createTime = new Timestamp(createTime);
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = new Timestamp(updateTime);
    }

    public String getKeyString() {
        return ListUtil.toString(keyList);
    }
}
