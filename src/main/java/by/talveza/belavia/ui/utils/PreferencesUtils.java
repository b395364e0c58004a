/*
 * Keeps the chosen interface language as a Language name in one private SharedPreferences file and
 * reads it back with RU as the default when nothing is saved. getSettingsPosition turns that name
 * into a list index, EN to 1 and anything else to 0.
 */
package by.talveza.belavia.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import by.talveza.belavia.application.BelaviaApplication;
import by.talveza.belavia.service.wsdl.Language;

public class PreferencesUtils {
    private final static String TAG = PreferencesUtils.class.getSimpleName();
    private static final String SHARED_PREFERENCES = "belavia_shared_preferenes";

    public static class Settings {

        public static class Fields {
            public static final String SHARED_SETTINGS_LANGUAGE = "is_show_with_radius";
        }

        public static class Position {
            public final static int LANGUAGE_POSITION_RU = 0;
            public final static int LANGUAGE_POSITION_EN = 1;
        }
    }

    public static SharedPreferences get() {
        return BelaviaApplication.get().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Uses commit, which writes synchronously, so a read right after this call sees the new value.
     */
    public static void saveSettings(String settings) {
        Log.v(TAG, "Save language as " + settings);
        get().edit()
                .putString(Settings.Fields.SHARED_SETTINGS_LANGUAGE, settings)
                .commit();
    }

    public static String getSettings() {
        String settings = get().getString(Settings.Fields.SHARED_SETTINGS_LANGUAGE, Language.RU.name());
        Log.v(TAG,"Language = " + settings);
        return settings;
    }
    public static int getSettingsPosition() {
        int result = 0;
        String settings = get().getString(Settings.Fields.SHARED_SETTINGS_LANGUAGE, Language.RU.name());
        // valueOf throws IllegalArgumentException if the saved string is not an exact Language
        // constant name, so saveSettings must receive one.
        Language lang = Language.valueOf(settings);
        switch (lang){
            case EN:
                result = Settings.Position.LANGUAGE_POSITION_EN;
                break;
            // Any language other than EN falls here and gives position 0.
            default:
                result = Settings.Position.LANGUAGE_POSITION_RU;
        }
        return result;
    }
}
