package com.alvara.aghani_khalijia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one SharedPreferences file named PREF_NAME. A single editor is created once and reused for
 * every update.
 */
public class SettingsPreferences {

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "com.alvara.aghani_khalijia";
    // Key for Latest ringtone
    private static final String LAST_RINGTONE = "last_ringtone";
    // Key for Intro
    private static final String INTRO = "my_intro_in_start";
    // Key for last category
    private static final String LAST_CATEGORY = "last_category";


    public SettingsPreferences(Context context) {
        this._context = context;
        // 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    // mark last ringtone
    public void updateLastRingtone(int position) {
        editor.putInt(LAST_RINGTONE, position);
        // commit() writes synchronously on the calling thread. Its success result is ignored.
        editor.commit();
    }
    public int getLastRingtone() {
        // Returns 0, the first position, until a value has been saved.
        return pref.getInt(LAST_RINGTONE, 0);

    }

    // show or not intro
    public boolean getIntro() {
        // Stays false until updateIntro(true) is called.
        return pref.getBoolean(INTRO, false);
    }

    public void updateIntro(boolean intro) {
        editor.putBoolean(INTRO, intro);
        editor.commit();
    }   

    // mark last category
    public void updateLastCategory(int position) {
        editor.putInt(LAST_CATEGORY, position);
        editor.commit();
    }
    public int getLastCategory() {
        // Returns 0, the first position, until a value has been saved.
        return pref.getInt(LAST_CATEGORY, 0);

    }

}
