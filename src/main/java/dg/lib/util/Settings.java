/*
 * Stores string values by key in the context's default SharedPreferences. Every method first
 * checks the preferences handle for null; if it is null, reads return null or false and writes do
 * nothing.
 */
package dg.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
    
    SharedPreferences _prefs;

    public Settings(Context context) {
        _prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getValue(String key) {
        // Returns null both for a missing key and when there are no preferences.
        return _prefs != null ? _prefs.getString(key, null) : null;
    }

    public void setValue(String key, String value) {
        if(_prefs != null) {
            SharedPreferences.Editor prefEditor = _prefs.edit();
            prefEditor.putString(key, value);
            // commit blocks until the change is written to storage, so the value survives if the
            // process ends right after.
            prefEditor.commit();
        }
    }

    public void deleteValue(String key) {
        if(_prefs != null) {
            SharedPreferences.Editor prefEditor = _prefs.edit();
            prefEditor.remove(key);
            prefEditor.commit();
        }
    }

    public boolean contains(String key) {
        return _prefs == null ? false : _prefs.contains(key);
    }
}
