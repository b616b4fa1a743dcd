/*
 * Gson model of one category entry, mapping the JSON keys id, tag_name and img. It has no setters,
 * so its values come from deserialisation.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("tag_name")
    @Expose
    private String tagName;
    @SerializedName("img")
    @Expose
    private String img;

    public String getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public String getImg() {
        return img;
    }
}
