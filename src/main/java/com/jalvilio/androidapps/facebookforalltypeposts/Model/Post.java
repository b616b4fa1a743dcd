/*
 * A plain holder for one post: its message text, an integer id and an integer FAV value. All three
 * are set by the constructor and can be changed through setters.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

public class Post {
    private String MESSAGE;
    private int ID, FAV;

    public Post(String MESSAGE, int ID, int FAV) {
        this.MESSAGE = MESSAGE;
        this.ID = ID;
        this.FAV = FAV;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getFAV() {
        return FAV;
    }

    public void setFAV(int FAV) {
        this.FAV = FAV;
    }
}
