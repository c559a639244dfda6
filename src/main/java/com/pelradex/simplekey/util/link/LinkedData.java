/*
 * Ordered list of titled entries that AppLink serializes to JSON for the backup app. The Lombok
 * getter exposes dataList to the serializer.
 */
package com.pelradex.simplekey.util.link;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

/**
 * 描述：交给外部应用的有序数据列表
 */
@Getter
public class LinkedData {

    private List<Data> dataList = new ArrayList<>();

    public void addData(Data... data) {
        // Entries keep the order of the arguments and of earlier calls, and duplicates are kept.
        Collections.addAll(dataList, data);
    }

    /**
     * 一条数据，type为"string"时data是文本，为"file"时data是文件路径
     */
    public static class Data {
        public String title;
        public String data;
        public String type;
    }
}
