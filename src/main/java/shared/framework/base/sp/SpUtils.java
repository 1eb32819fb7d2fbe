/*
 * Thin SharedPreferences helpers. Each getter and setter has an overload with no file name, which
 * uses the default file. Writes use apply, so a later get in the same process sees the new value
 * at once while the disk write finishes in the background.
 */
package shared.framework.base.sp;

import android.content.Context;
import android.content.SharedPreferences;

import core.app.runtime.global.AppGlobals;

/**
 * SharedPreferences 读写; spName 为 null 时用默认文件
 */
public class SpUtils {

    private static SharedPreferences sp(String spName) {
        Context context = AppGlobals.application;
        // A null spName selects "<package>_preferences", the same file Android's default shared
        // preferences use.
        return context.getSharedPreferences(spName == null ? context.getPackageName() + "_preferences" : spName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(key, def, null);
    }

    public static boolean getBoolean(String key, boolean def, String spName) {
        return sp(spName).getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return getInt(key, def, null);
    }

    public static int getInt(String key, int def, String spName) {
        return sp(spName).getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return getLong(key, def, null);
    }

    public static long getLong(String key, long def, String spName) {
        return sp(spName).getLong(key, def);
    }

    public static String getString(String key) {
        // Unlike the other overloads, this returns "" rather than null when the key is absent.
        return getString(key, "", null);
    }

    public static String getString(String key, String def) {
        return getString(key, def, null);
    }

    public static String getString(String key, String def, String spName) {
        return sp(spName).getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, null);
    }

    public static void putBoolean(String key, boolean value, String spName) {
        // apply commits the write to memory at once and writes it to disk asynchronously.
        sp(spName).edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        putInt(key, value, null);
    }

    public static void putInt(String key, int value, String spName) {
        sp(spName).edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        putLong(key, value, null);
    }

    public static void putLong(String key, long value, String spName) {
        sp(spName).edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(key, value, null);
    }

    public static void putString(String key, String value, String spName) {
        sp(spName).edit().putString(key, value).apply();
    }

    // 按值的类型存入
    public static void put(String key, Object value, String spName) {
        // The setter is chosen by runtime type; other types such as Float are stored as their
        // String form (1.5f becomes "1.5") and must be read back with getString. A null value is
        // written as a null string, which SharedPreferences treats as removing the key.
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value, spName);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value, spName);
        } else if (value instanceof Long) {
            putLong(key, (Long) value, spName);
        } else {
            putString(key, value == null ? null : String.valueOf(value), spName);
        }
    }
}
