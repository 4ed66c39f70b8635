/*
 * Static access to boolean flags in the private "lock_prefs" file. init must run before any get or
 * put, because prefs is null until then.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in a preferences file of their own, apart from the default preferences.
 */
public class PrefsHelper {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // commit writes synchronously, so the value is stored by the time the call returns.
        prefs.edit().putBoolean(key, value).commit();
    }
}
