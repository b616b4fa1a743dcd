package com.jalvilio.androidapps.facebookforalltypeposts.Model;

import java.io.File;
import java.util.ArrayList;

/**
 * One titled section of the downloads tab and the files listed in it.
 */
public class DownloadLocal {
    private ArrayList<File> files;
    private String name;

    public DownloadLocal(ArrayList<File> files, String name) {
        this.files = files;
        this.name = name;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public String getName() {
        return name;
    }
}
