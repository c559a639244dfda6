/*
 * Adds to a Record the time it was recycled, given as epoch milliseconds; equality also compares
 * the inherited fields.
 */
package com.pelradex.simplekey.model;

import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RecycleRecord extends Record {

    /**
     * 回收时间
     */
    private Timestamp recycleTime;

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = new Timestamp(recycleTime);
    }


}
