/*
 * Static helpers over SharedPreferences that store and read a few primitive types by key, in a
 * named file or in the default "share_data" file. Writes go through putValue. It picks the typed
 * editor call from the value's runtime class, then either commits at once or hands the editor to
 * EditorCompat. get picks the typed getter from the default value's class, so the default decides
 * how a stored value is read. put and get open files with MODE_MULTI_PROCESS, while remove, clear,
 * contains and getAll use MODE_PRIVATE, and each mode picks the file by name.
 */
package com.velnolio.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PrefsUtil {
    /**
     * File used by every overload that takes no prefsName.
     */
    public static final String DEFAULT_PREFS = "share_data";

    public static void put(Context context, String prefsName, String key, Object value) {
        putValue(context, false, prefsName, key, value);
    }

    public static void put(Context context, String key, Object value) {
        putValue(context, false, DEFAULT_PREFS, key, value);
    }

    public static void putCommit(Context context, String key, Object value) {
        putValue(context, true, DEFAULT_PREFS, key, value);
    }

    /**
     * A null value is ignored: nothing is written and the key keeps its old value.
     */
    public static void putValue(Context context, boolean useCommit, String prefsName, String key, Object value) {
        if (value != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, context.MODE_MULTI_PROCESS).edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                // Any other type is stored as its toString text, e.g. a Double 1.5 becomes "1.5",
                // so it must be read back with a String default.
                editor.putString(key, value.toString());
            }
            // commit writes before returning, and its boolean result is dropped; the other path
            // goes through EditorCompat.
            if (useCommit) {
                editor.commit();
            } else {
                EditorCompat.apply(editor);
            }
        }
    }

    /**
     * Returns null when defValue is null or of another type such as Double, even if the key
     * exists. If the stored type differs from defValue's, the typed getter throws
     * ClassCastException, e.g. an Integer default on a key stored as a String.
     */
    public static Object get(Context context, String prefsName, String key, Object defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, context.MODE_MULTI_PROCESS);
        Object result = null;
        if (defValue instanceof String) {
            result = sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            result = sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            result = sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            result = sharedPreferences.getLong(key, (Long) defValue);
        }
        return result;
    }

    /**
     * Same dispatch as the overload above, fixed to DEFAULT_PREFS.
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_PREFS, context.MODE_MULTI_PROCESS);
        Object result = null;
        if (defValue instanceof String) {
            result = sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            result = sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            result = sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            result = sharedPreferences.getLong(key, (Long) defValue);
        }
        return result;
    }


    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        EditorCompat.apply(editor);
    }


    public static void remove(Context context, String prefsName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        EditorCompat.apply(editor);
    }

    /**
     * Removes every key in the default file, not only the keys written through this class.
     */
    public static void clear(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        EditorCompat.apply(editor);
    }

    public static void clear(Context context, String prefsName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        EditorCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_PREFS, context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * Values keep their stored types, so callers must check each one with instanceof.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_PREFS, context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }


    /**
     * Calls Editor.apply through reflection, looked up once when the class loads, and falls back
     * to commit when the method is missing or the call fails.
     */
    private static class EditorCompat {
        private static final Method applyMethod;

        static {
            // applyMethod stays null if apply cannot be found, which sends every later apply call
            // to commit.
            Method method = null;
            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            applyMethod = method;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }

            // Reached when applyMethod is null or invoke threw an access or invocation error;
            // commit then writes before returning.
            editor.commit();
        }
    }
}
