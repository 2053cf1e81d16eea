/*
 * Named settings are stored as strings in the app's default SharedPreferences, reached through the
 * context given at construction. The typed getters and setters convert to and from text, and
 * booleans are kept as "1" or "0", so any value written by one setter can be read back through the
 * matching getter.
 */
package com.example.gjb.itelxon;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Encapsulates saving values to the persistent configuration
 */

public class gbConfig {

    Context fContext;

    public gbConfig(Context context) {
        fContext = context;
    }

    public String getValue(String Name, String Default) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fContext);
        return settings.getString(Name, Default);
    }

    public long getIntValue(String Name, int Default) {
        String s = getValue(Name, Integer.toString(Default));
        // Parsing throws NumberFormatException if the stored string is not a whole number, for
        // example "3.5".
        return Integer.parseInt(s);
    }

    public Double getRealValue(String Name, Double Default) {
        String s = getValue(Name, Double.toString(Default));
        return Double.parseDouble(s);
    }

    public boolean getBooleanValue(String Name, boolean Default) {
        String Dft = Default ? "1" : "0";
        String s = getValue(Name, Dft);
        // Any integer above zero reads as true, so "2" gives true and "-1" gives false.
        return Integer.parseInt(s) > 0;
    }

    public void setValue(String Name, String s) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Name, s);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getValue already sees the new string.
        editor.apply();
    }

    public void setIntValue(String Name, int i) {
        String s = Integer.toString(i);
        setValue(Name, s);
    }

    public void setRealValue(String Name, Double d) {
        String s = Double.toString(d);
        setValue(Name, s);
    }

    public void setBooleanValue(String Name, boolean b) {
        if (b)
            setValue(Name, "1");
        else
            setValue(Name, "0");
    }

    public boolean valueExists(String Name) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fContext);
        return settings.contains(Name);
    }

    public void deleteValue(String Name) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fContext);
        // The contains check skips opening an editor when there is nothing to remove.
        if (settings.contains(Name)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(Name);
            editor.apply();
        }
    }

}
