/*
 * A plain mutable holder for a category: an integer id, a name and an image string. Each field is
 * filled by the constructor and exposed through a getter and setter pair.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Model;

public class Cat {
    private int ID;
    private String NAME;
    private String img;

    public Cat(int ID, String NAME, String img) {
        this.ID = ID;
        this.NAME = NAME;
        this.img = img;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
