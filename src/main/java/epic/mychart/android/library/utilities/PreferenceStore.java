/*
 * Keeps app preferences in two SharedPreferences stores: the app's default preferences, which this
 * class only reads through getDefaultStringValue, and a private store named "_sys" that the typed
 * setSystem and getSystem methods write and read. initialize must run before any other accessor,
 * because both static store fields stay null until then. Each write opens its own editor and
 * commits synchronously. The class also builds an auth token from CustomStrings and Session
 * values, and empties the WPTemp folder under the app's files directory.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import epic.mychart.android.library.general.CustomStrings;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Routines and constants for managing preferences
 */
public final class PreferenceStore
{
    private static SharedPreferences defaultPreferences;
    private static SharedPreferences systemPreferences;
    /**
     * Set once by initialize and never reset, so the first Context passed in decides both stores
     * and any later initialize call does nothing.
     */
    private static boolean initialized;

    /**
     * Initializes the PreferenceStore
     */
    public static void initialize(@NonNull Context context)
    {
        if (!initialized)
        {
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // MODE_PRIVATE makes this file readable only by this app.
            systemPreferences = context.getSharedPreferences("_sys", Context.MODE_PRIVATE);
            initialized = true;
        }
    }

    /**
     * @return whether the store has been initialized
     */
    public static boolean isInitialized()
    { return initialized; }

    /**
     * Sets a primitive boolean value in a package specific SharedPreferences object.
     */
    public static void setSystemBoolean(@NonNull String sKey, boolean value)
    {
        SharedPreferences.Editor edit = systemPreferences.edit();
        edit.putBoolean(sKey, value);
        // commit writes before returning and blocks the calling thread; its success flag is
        // discarded.
        edit.commit();
    }

    /**
     * Has the same effect as clearSystemValue.
     */
    public static void removeSystemValue(@NonNull String sKey)
    {
        SharedPreferences.Editor edit = systemPreferences.edit();
        edit.remove(sKey);
        edit.commit();
    }

    public static void setSystemStringSet(@NonNull String sKey, Set<String> value)
    { systemPreferences.edit().putStringSet(sKey, value).commit(); }

    public static Set<String> getStringSetValue(String sKey)
    {
        // A missing key falls back to the new empty HashSet.
        Set<String> set = systemPreferences.getStringSet(sKey, new HashSet<String>());
        // A HashSet is copied, so callers can change the result without touching the instance
        // SharedPreferences returned; a stored set of any other type yields an empty set instead
        // of its contents.
        if (set instanceof HashSet)
        {
            return new HashSet<>(set);
        }
        else
        {
            return new HashSet<>();
        }
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getSystemBoolean(String sKey)
    { return getSystemBooleanOrDefault(sKey, false); }

    public static boolean getSystemBooleanOrDefault(String sKey, boolean defaultValue)
    { return systemPreferences.getBoolean(sKey, defaultValue); }

    public static void setSystemString(@NonNull String sKey, String sValue)
    {
        SharedPreferences.Editor edit = systemPreferences.edit();
        edit.putString(sKey, sValue);
        edit.commit();
    }

    public static String getSystemString(String sKey, String defaultValue)
    { return systemPreferences.getString(sKey, defaultValue); }

    public static String getDefaultStringValue(String sKey)
    {
        // A missing key returns an empty string, not null.
        return defaultPreferences.getString(sKey, "");
    }

    public static long getSystemLong(String sKey, long defaultValue)
    { return systemPreferences.getLong(sKey, defaultValue); }

    public static void setSystemLong(@NonNull String sKey, long lValue)
    {
        SharedPreferences.Editor edit = systemPreferences.edit();
        edit.putLong(sKey, lValue);
        edit.commit();
    }

    public static int getSystemInt(String sKey, int iDefaultValue)
    { return systemPreferences.getInt(sKey, iDefaultValue); }

    public static boolean hasSystemKey(String sKey)
    { return systemPreferences.contains(sKey); }

    public static void setSystemInt(@NonNull String sKey, int iValue)
    {
        SharedPreferences.Editor edit = systemPreferences.edit();
        edit.putInt(sKey, iValue);
        edit.commit();
    }

    public static void clearSystemValue(@NonNull String sKey)
    {
        SharedPreferences.Editor edit = systemPreferences.edit();
        edit.remove(sKey);
        edit.commit();
    }

    public static void clearPhonebookPreferences() {
        // Each removal commits separately, so the three keys are cleared one after another rather
        // than in one write.
        removeSystemValue("Preference_Phonebook_Inst");
        removeSystemValue("Preference_Phonebook_URL");
        removeSystemValue("Preference_Phonebook_XML");
    }

    public static String getAuthToken()
    {
        // The fields are joined and ended by '^'. With no user stored and no patient selected,
        // both Session ids are empty, so the result is the CustomStrings default key followed by
        // "^^^".
        return CustomStrings.getDefaultKey() + "^" + Session.getAccountId() + "^" + Session.getCurrentAccountId() + "^";
    }

    @Nullable
    private static File getWebTempDirectory(@NonNull Context context)
    {
        File dir = context.getFilesDir();

        // Make sure the current files directory isn't null before trying to use it.
        if (dir == null)
        { return null; }

        // The result is the absolute path filesDir + "/WPTemp/".
        dir =  new File(dir.getAbsolutePath() + "/WPTemp/");

        boolean directoryExists = dir.exists();
        // mkdir creates only this last folder level; a false result makes the method return null.
        if (!directoryExists)
        { directoryExists = dir.mkdir(); }

        // Callers get null both when the files directory is unavailable and when the folder could
        // not be created.
        return (directoryExists) ? dir : null;
    }

    public static void clearWebTempFiles(@NonNull Context context)
    {
        File dir = getWebTempDirectory(context);
        if (dir != null)
        {
            // Only direct entries are deleted, and each delete result is ignored; a subfolder that
            // is not empty stays in place.
            for (File file : dir.listFiles())
            { file.delete(); }
        }
    }

}
