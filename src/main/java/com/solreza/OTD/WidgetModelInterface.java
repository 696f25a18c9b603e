/*
 * Contract for a widget model kept as string key/value preferences: init resets values before
 * loading, setValueForPref receives each stored pair, and getPrefname and getPrefsToSave supply
 * the file name and the values to write.
 */
package com.solreza.OTD;

import java.util.Map;

public interface WidgetModelInterface {

    /**
     * Returns the preferences name.
     *
     * @return preferences name
     */
    public String getPrefname();

    /**
     * Returns the collection of values to save in the preferences file.
     *
     * @return map of preferences and values.
     */
    public Map<String, String> getPrefsToSave();

    /**
     * Initializes values of preferences before reading.
     */
    public void init();

    /**
     * Sets a value retrieved from the preferences for the given preference key.
     *
     * @param pref preference name
     * @param value value read for that preference
     */
    public void setValueForPref(String pref, String value);
}
