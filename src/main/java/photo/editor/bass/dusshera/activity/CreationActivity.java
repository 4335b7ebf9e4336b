package photo.editor.bass.dusshera.activity;

import android.content.Context;

/**
 * Of the creations screen only its preference helpers are used here, over the app's
 * SharedPreferences.
 */
public class CreationActivity {

    private static final String PREFS_NAME = "photo.editor.bass.dusshera";

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
