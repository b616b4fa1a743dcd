/*
 * Gson target for a page of images: a "status" string plus an "imgs" array of Img. The category
 * screen treats a null list as a failed page and an empty array as the end of paging.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImagesResult {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("imgs")
    @Expose
    private ArrayList<Img> imgs = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Img> getImages() {
        return imgs;
    }

    public void setImages(ArrayList<Img> images) {
        this.imgs = images;
    }

}
