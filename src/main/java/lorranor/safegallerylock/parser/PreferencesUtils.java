/*
 * Lazily created single holder of the private "MyPref" preferences. It uses the application
 * context, so it keeps no activity alive; only the first call's context is used.
 */
package lorranor.safegallerylock.parser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, "MyPref", shared by every screen.
 */
public class PreferencesUtils {
    private static PreferencesUtils instance;
    private final SharedPreferences prefs;

    private PreferencesUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesUtils(context);
        }
        return instance;
    }
}
