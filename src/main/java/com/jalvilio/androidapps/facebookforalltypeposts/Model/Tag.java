/*
 * Gson model of one category together with its images, nested inside ImageByCategoryResult. Being
 * Serializable, it carries its Img list with it. imgs stays null when the JSON leaves that key
 * out.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Tag implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("tag_name")
    @Expose
    private String tagName;
    @SerializedName("imgs")
    @Expose
    private ArrayList<Img> imgs = null;

    public String getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public ArrayList<Img> getImgs() {
        return imgs;
    }
}
