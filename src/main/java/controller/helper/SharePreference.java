/*
 * Every setting and hand-over value lives in one private preferences file, reached through static
 * put and get pairs for booleans, ints and strings. Each put writes with commit, which is
 * synchronous, so a get right after it in the same process already reads the new value. clear
 * removes every key at once.
 */
package controller.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for every setting and hand-over value of the app. A key never set
 * reads "" from getdata, 0 from getInt and false from getBoolean.
 */
public class SharePreference {

    private static final String PREF_NAME = "CallNotePreference";

    /**
     * The file is looked up on each call instead of being kept in a field, so callers only need a
     * Context and nothing has to be set up first.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static void putdata(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static String getdata(Context context, String key) {
        return get(context).getString(key, "");
    }

    /**
     * After this call every getter returns its default until a key is written again.
     */
    public static void clear(Context context) {
        get(context).edit().clear().commit();
    }
}
