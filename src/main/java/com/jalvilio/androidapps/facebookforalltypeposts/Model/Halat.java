/*
 * Gson model of one video entry. It is Serializable, so a whole instance can travel between
 * activities as an intent extra. Callers append vid_file to a base URL. views and likes stay 0
 * when their keys are missing. isLike is the only field with a setter, which lets the like toggle
 * flip it locally before the server is told.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Halat implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("vid_name")
    @Expose
    private String vidName;
    @SerializedName("vid_file")
    @Expose
    private String vidFile;
    @SerializedName("vid_thumbnail")
    @Expose
    private String vidThumbnail;
    @SerializedName("views")
    @Expose
    private int views;
    @SerializedName("likes")
    @Expose
    private int likes;
    @SerializedName("isLike")
    @Expose
    private boolean isLike;

    public String getId() {
        return id;
    }

    public String getVidName() {
        return vidName;
    }

    public String getVidFile() {
        return vidFile;
    }

    public String getVidThumbnail() {
        return vidThumbnail;
    }

    public int getViews() {
        return views;
    }

    public int getLikes() {
        return likes;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }
}
