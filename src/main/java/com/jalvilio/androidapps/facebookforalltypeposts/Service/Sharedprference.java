/*
 * Wraps the app's private SharedPreferences file to store a device id and two boolean flags. The
 * constructor opens the file and one shared editor. Each setter puts its value and commits
 * synchronously, so the value can be read back as soon as the setter returns. Each getter returns
 * a fixed default when nothing has been saved under its key.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Service;

import android.content.Context;
import android.content.SharedPreferences;

public class Sharedprference {
    private String TAG = Sharedprference.class.getSimpleName();
    Context context;

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "PREF_NAME";

    private static final String KEY_mobile = "phonemobile_key";
    private static final String KEY_name = "KEY_FIRST_NAME";
    private static final String KEY_EMAIL = "emailss";
    private static final String KEY_address = "addresstoken";
    private static final String KEY_token = "tokentokentoken";
    private static final String KEY_UUID = "KEY_UUID_Android";
    private static final String KEY_IS_ADD_SHOW = "KEY_IS_ADD_SHOWS";
    private static final String KEY_ShowAppHaveAdd = "ShowAppHaveAdd";

    /**
     * The context must be non-null; the preferences file and editor are opened once here and
     * reused by every method.
     */
    public Sharedprference(Context context) {
        this.context = context;

        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        editor = pref.edit();
    }

    public void saveDeviceId(String id) {
        editor.putString(KEY_UUID, id);
        // commit writes to disk before returning; its success result is not checked.
        editor.commit();
    }

    public String getDeviceId() {
        return pref.getString(KEY_UUID, "");
    }

    public void isShow(Boolean show) {
        editor.putBoolean(KEY_IS_ADD_SHOW, show);
        editor.commit();
    }

    /**
     * Returns false when the flag has never been saved.
     */
    public Boolean getIsShow() {
        return pref.getBoolean(KEY_IS_ADD_SHOW, false);
    }

    public void isShowAppHaveAdd(Boolean show) {
        editor.putBoolean(KEY_ShowAppHaveAdd, show);
        editor.commit();
    }

    public Boolean getShowAppHaveAdd() {
        return pref.getBoolean(KEY_ShowAppHaveAdd, false);
    }

    /**
     * Removes every key in this preferences file, including the device id that search requests
     * send.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }
}
