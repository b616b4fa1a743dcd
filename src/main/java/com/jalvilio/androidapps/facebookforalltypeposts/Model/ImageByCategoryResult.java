/*
 * Gson model of an images-by-category response. status has no getter, "tags" is a list of Tag that
 * each carry their images, and the list is null when the key is absent.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageByCategoryResult {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("tags")
    @Expose
    private ArrayList<Tag> tags = null;

    public ArrayList<Tag> getTags() {
        return tags;
    }
}
