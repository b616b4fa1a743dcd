/*
 * Builds the downloads screen from files already saved in the PostsApp folder on external storage.
 * It lists that folder twice: once through AudioFileFilter and once through an image-extension
 * filter. Each result becomes a DownloadLocal section with an Arabic title, and AdapterDownload
 * shows the sections in a vertical RecyclerView. Any exception while building is swallowed, and
 * the inflated view is returned either way.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterDownload;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.DownloadLocal;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.Utility.AudioFileFilter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class DownloadFragment extends Fragment {
    String fileSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        try {


            // The folder is created on first use so that listFiles has a directory to scan; if
            // creation fails, listFiles returns null, which is handled below.
            File audioRoot = new File(Environment.getExternalStorageDirectory().toString() + "/PostsApp/");
            if (!audioRoot.exists()) {
                audioRoot.mkdirs();
            }
            // Only entries accepted by AudioFileFilter go into the first section.
            File[] audioListFiles = audioRoot.listFiles(new AudioFileFilter());

            RecyclerView mainDownloadRecycler = view.findViewById(R.id.recycleViewDownload);
            mainDownloadRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));


            // The same folder path is built again for the image listing; mkdirs on a folder that
            // already exists just returns false.
            String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();

            String targetPath = ExternalStorageDirectoryPath + "/PostsApp/";

            File targetDirectory_img = new File(targetPath);
            targetDirectory_img.mkdirs();
            File[] photoListFiles = targetDirectory_img.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The suffix test is case-sensitive, so "photo.JPG" is not listed while
                    // "photo.jpg" is.
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });

            // A folder that can't be listed gives null, which the sections show as nothing
            // downloaded.
            ArrayList<File> audioFiles = audioListFiles == null ? null : new ArrayList<>(Arrays.asList(audioListFiles));
            ArrayList<File> photoFiles = photoListFiles == null ? null : new ArrayList<>(Arrays.asList(photoListFiles));


            ArrayList<DownloadLocal> downloadLocals = new ArrayList<>();
            // The order of these adds fixes the section order: the AudioFileFilter list comes
            // first and the images second.
            downloadLocals.add(new DownloadLocal(audioFiles, "الفديوهات المحملة"));
            downloadLocals.add(new DownloadLocal(photoFiles, "الصور المحملة"));

            AdapterDownload adapterDownload = new AdapterDownload(getActivity(), downloadLocals);
            mainDownloadRecycler.setAdapter(adapterDownload);

        } catch (Exception e) {

        }

        // The view is returned even when setup threw part way, so the list may be left without an
        // adapter.
        return view;

    }
}
