/*
 * Pairs a tag string with a visibility flag that starts as true.
 */
package com.pelradex.simplekey.model;

import lombok.Data;

@Data
public class Tag {

    private String tag;
    private boolean canShow;

    public Tag(String tag) {
        this.tag = tag;
        this.canShow = true;
    }

}
