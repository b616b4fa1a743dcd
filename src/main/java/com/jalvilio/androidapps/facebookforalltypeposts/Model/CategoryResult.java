/*
 * Gson model of a categories response. status is read from the JSON but has no getter, and getTags
 * returns null when the "tags" key is absent.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResult {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("tags")
    @Expose
    private ArrayList<Category> tags = null;

    public ArrayList<Category> getTags() {
        return tags;
    }
}
