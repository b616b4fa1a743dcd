package com.jalvilio.androidapps.facebookforalltypeposts.Utility;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the downloaded video files, the ones the downloads tab lists in its first section.
 */
public class AudioFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".mp4");
    }
}
