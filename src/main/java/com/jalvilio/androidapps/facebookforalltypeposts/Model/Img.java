/*
 * Gson model of one image inside a Tag's imgs list. It is Serializable, so it can be passed in an
 * intent. img_path is kept as the raw JSON string, and isLike has a setter so a like can be
 * flipped locally.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Img implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("img_path")
    @Expose
    private String imgPath;
    @SerializedName("isLike")
    @Expose
    private boolean isLike;

    public String getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }
}
