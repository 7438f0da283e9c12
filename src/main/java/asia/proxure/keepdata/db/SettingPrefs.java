/*
 * Stores pairs of strings as a single "number::name" value under a lower-cased key in the private
 * "pref_setting" preferences, and splits them back into their two halves on read.
 */
package asia.proxure.keepdata.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.Map;

public class SettingPrefs {
    private SharedPreferences prefs = null;

    public SettingPrefs(Context context) {
        prefs = context.getSharedPreferences("pref_setting", Context.MODE_PRIVATE);
    }

    public Map getAll() {
        return prefs.getAll();
    }

    public void putEntry(String key, String number, String name) {
        String keybase = key.toLowerCase(Locale.ENGLISH);
        SharedPreferences.Editor editor = prefs.edit();
        // A null number is stored as the text "null". A name containing "::" would split into
        // extra parts on read.
        editor.putString(keybase, String.valueOf(number) + "::" + name);
        editor.commit();
    }

    /**
     * The key is used as given here, unlike putEntry and getRaw, which lower-case it.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    private String getRaw(String key) {
        String keybase = key.toLowerCase(Locale.ENGLISH);
        return prefs.getString(keybase, "");
    }

    /**
     * Example: "123::abc" gives "123". A missing key reads as "" and also gives "".
     */
    public String getPrimary(String key) {
        String[] parts = getRaw(key).split("::");
        return parts.length > 0 ? parts[0] : "";
    }

    public boolean hasEntries() {
        return getAll().size() > 0;
    }

    /**
     * Example: "123::abc" gives "abc". "123::" gives "" because split drops trailing empty parts.
     */
    public String getSecondary(String key) {
        String[] parts = getRaw(key).split("::");
        return parts.length > 1 ? parts[1] : "";
    }

    public void remove(String key) {
        SharedPreferences.Editor e = prefs.edit();
        // A null key clears every entry. A non-null key is removed as given, without lower-casing.
        if (key == null) {
            e.clear();
        } else {
            e.remove(key);
        }
        e.commit();
    }
}
