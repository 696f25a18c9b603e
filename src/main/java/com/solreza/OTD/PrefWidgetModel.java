/*
 * Keeps one widget's model in a shared preferences file that all widgets of the provider use.
 * Each field is stored under a key that carries the widget ID, so widgets never read, save or
 * remove each other's values.
 */
package com.solreza.OTD;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public abstract class PrefWidgetModel implements WidgetModelInterface {

    private int mWidgetId;

    public PrefWidgetModel(int widgetId) {
        mWidgetId = widgetId;
    }

    /**
     * Returns the key under which a field of this widget is stored, e.g. "5-dbPath".
     *
     * @param fieldName name of the field
     * @return key in the preferences file
     */
    public String getStoredKeyForFieldName(String fieldName) {
        return mWidgetId + "-" + fieldName;
    }

    /**
     * Loads this widget's stored values into the model.
     *
     * @param context context
     * @return false when nothing is stored for this widget
     */
    public boolean retrievePrefs(Context context) {
        init();
        SharedPreferences prefs = getPrefs(context);
        boolean found = false;
        for (String field : getPrefsToSave().keySet()) {
            String key = getStoredKeyForFieldName(field);
            if (prefs.contains(key)) {
                setValueForPref(key, prefs.getString(key, ""));
                found = true;
            }
        }
        return found;
    }

    /**
     * Stores every value of the model under this widget's keys.
     *
     * @param context context
     */
    public void savePreferences(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        for (Map.Entry<String, String> pref : getPrefsToSave().entrySet()) {
            editor.putString(getStoredKeyForFieldName(pref.getKey()), pref.getValue());
        }
        editor.commit();
    }

    /**
     * Removes this widget's values, leaving other widgets' values in place.
     *
     * @param context context
     */
    public void removePrefs(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        for (String field : getPrefsToSave().keySet()) {
            editor.remove(getStoredKeyForFieldName(field));
        }
        editor.commit();
    }

    /**
     * Removes the values of all widgets from the given preferences file.
     *
     * @param context context
     * @param prefName name of the preferences file
     */
    public static void clearAllPreferences(Context context, String prefName) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(getPrefname(), Context.MODE_PRIVATE);
    }
}
