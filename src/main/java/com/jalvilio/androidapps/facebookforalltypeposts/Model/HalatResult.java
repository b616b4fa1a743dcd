/*
 * Gson maps a reply's "status" string and "halats" array onto this holder. The image adapter's
 * like call checks only whether the reply succeeded, not these fields. The list stays null when
 * the key is absent.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HalatResult {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("halats")
    @Expose
    private ArrayList<Halat> halats = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Halat> getHalats() {
        return halats;
    }

    public void setHalats(ArrayList<Halat> halats) {
        this.halats = halats;
    }

}
