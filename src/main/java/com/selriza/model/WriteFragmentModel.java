/*
 * Pairs a drawable resource id with a title for one Write list entry.
 */
package com.selriza.model;

public class WriteFragmentModel {
    public String textString;
    public int imageId;
    public WriteFragmentModel(int imageId, String textTitle) {
        this.imageId = imageId;
        this.textString = textTitle;
    }
}
