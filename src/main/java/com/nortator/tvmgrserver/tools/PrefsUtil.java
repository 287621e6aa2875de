/*
 * Stores and reads typed values in a single private preferences file named "nortator_share_data".
 * putPreference picks the typed setter from the value's runtime type and saves through
 * ApplyCompat. ApplyCompat prefers apply and falls back to commit. getPreference picks the typed
 * getter from the type of the default it is given.
 */
package com.nortator.tvmgrserver.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PrefsUtil {

    private static final class ApplyCompat {

        /**
         * Looked up once, when ApplyCompat is first used; null means Editor has no apply method,
         * and commit is used instead.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            Method sApplyMethod = null;
            try {
                sApplyMethod = Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                sApplyMethod = null;
            }
            return sApplyMethod;
        }

        public static void apply(Editor editor) {
            try {
                // apply writes asynchronously while commit writes synchronously; commit runs when
                // no apply method was found or when the reflective call throws.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }

    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("nortator_share_data", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // The runtime type picks the setter; any other type is stored as its toString text. A null
        // value must not be passed, because toString is then called on it.
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, value.toString());
        ApplyCompat.apply(editor);
    }

    public static boolean containsPreference(Context context, String key) {
        return context.getSharedPreferences("nortator_share_data", Context.MODE_PRIVATE).contains(key);
    }

    public static Object getPreference(Context context, String key, Object defaultObject) {
        Object object = null;
        SharedPreferences preferences = context.getSharedPreferences("nortator_share_data", Context.MODE_PRIVATE);
        // The type of the default picks the getter, so it must match the stored type;
        // SharedPreferences throws ClassCastException on a mismatch. A null or unsupported default
        // returns null.
        if (defaultObject instanceof String)
            object = preferences.getString(key, (String) defaultObject);
        else if (defaultObject instanceof Integer)
            object = preferences.getInt(key, (Integer) defaultObject);
        else if (defaultObject instanceof Boolean)
            object = preferences.getBoolean(key, (Boolean) defaultObject);
        else if (defaultObject instanceof Float)
            object = preferences.getFloat(key, (Float) defaultObject);
        else if (defaultObject instanceof Long)
            object = preferences.getLong(key, (Long) defaultObject);
        return object;
    }

}
