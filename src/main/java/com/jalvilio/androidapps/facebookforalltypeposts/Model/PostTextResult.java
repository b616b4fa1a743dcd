/*
 * Gson target for a reply holding a "status" string and a "postsText" array of PostsText items.
 * The list stays null when the key is missing, so readers must check for null before using it.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostTextResult {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("postsText")
    @Expose
    private ArrayList<PostsText> postsText = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<PostsText> getPostsText() {
        return postsText;
    }

    public void setPostsText(ArrayList<PostsText> postsText) {
        this.postsText = postsText;
    }

}
