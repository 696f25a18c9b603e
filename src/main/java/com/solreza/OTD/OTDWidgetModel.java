/*
 * Per-widget options model that keeps every value as a string: each flag is "T" or "F", and the
 * notify day and code version are decimal text, so values pass through PrefWidgetModel unchanged.
 * getPrefsToSave hands the base class a map from field name to string. setValueForPref takes
 * stored keys back and matches each against getStoredKeyForFieldName of the same names.
 * retrieveModel builds a default instance and returns null when retrievePrefs reports failure,
 * which the config screen treats as a new widget. Adding an option means changing the constants,
 * both constructors, setValueForPref and getPrefsToSave together.
 */
package com.solreza.OTD;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OTDWidgetModel extends PrefWidgetModel
{
	/**
	 * Returned as the preferences name for every widget and also passed to clearAllPreferences.
	 */
	private static String OTD_WIDGET_PROVIDER_NAME = "com.solreza.OTD.library.OtdWidgetProvider";
	/**
	 * Field names: getPrefsToSave uses them as map keys and setValueForPref compares stored keys
	 * derived from them, so renaming one stops previously saved values from matching.
	 */
	private static String PREF_DATABASE_PATH = "dbPath";
	private static String PREF_BIRTHS = "showBirths";
	private static String PREF_DEATHS = "showDeaths";
	private static String PREF_MARRIAGES = "showMarriages";
	private static String PREF_AGES = "showAges";
	private static String PREF_NOTIFY = "showNotifications";
	private static String PREF_NOTIFY_DAY = "notifyDay";
	private static String PREF_SORT_SURNAME = "sortSurname";
	private static String PREF_SURNAME_FIRST = "surnameFirst";
	private static String PREF_CODE_VERSION = "codeVersion";

	private String mDbPath;
	private String mShowBirths;
	private String mShowDeaths;
	private String mShowMarriages;
	private String mShowAges;
	private String mShowNotify;
	private String mNotifyDay;
	private String mSortSurname;
	private String mSurnameFirst;
	private String mCodeVersion;

	/**
	 * Defaults for a model about to be filled from storage: all flags are on except notifications
	 * and both surname options, and notify day and code version are "0"; any key never passed to
	 * setValueForPref keeps its default.
	 */
	public OTDWidgetModel(int widgetId)
	{
		super(widgetId);
		mDbPath = "";
		mShowBirths = "T";
		mShowDeaths = "T";
		mShowMarriages = "T";
		mShowAges = "T";
		mShowNotify = "F";
		mNotifyDay = "0";
		mSortSurname = "F";
		mSurnameFirst = "F";
		mCodeVersion = "0";
	}

	/**
	 * Builds a model from explicit choices; notify day and code version always start at "0".
	 */
	public OTDWidgetModel(int widgetId, String dbPath,
											  boolean showBirths, boolean showDeaths,
											  boolean showMarriages, boolean showAges,
											  boolean showNotify, boolean sortSurname,
											  boolean surnameFirst)
	{
		super(widgetId);
		mDbPath = dbPath;
		mShowBirths = showBirths ? "T" : "F";
		mShowDeaths = showDeaths ? "T" : "F";
		mShowMarriages = showMarriages ? "T" : "F";
		mShowAges = showAges ? "T" : "F";
		mShowNotify = showNotify ? "T" : "F";
		mNotifyDay = "0";
		mSortSurname = sortSurname ? "T" : "F";
		mSurnameFirst = surnameFirst ? "T" : "F";
		mCodeVersion = "0";
	}

	public void init()
	{
	}

	public void setDbPath(String dbPath)
	{
		mDbPath = dbPath;
	}

	public void setBirthOpt(boolean optVal)
	{
		mShowBirths = optVal ? "T" : "F";
	}

	public void setDeathOpt(boolean optVal)
	{
		mShowDeaths = optVal ? "T" : "F";
	}

	public void setMarriageOpt(boolean optVal)
	{
		mShowMarriages = optVal ? "T" : "F";
	}

	public void setAgeOpt(boolean optVal)
	{
		mShowAges = optVal ? "T" : "F";
	}

	public void setNotifyOpt(boolean optVal)
	{
		mShowNotify = optVal ? "T" : "F";
	}

	/**
	 * Stored as decimal text, so 3 becomes "3", which getNotifyDay parses back to 3.
	 */
	public void setNotifyDay(int optDay)
	{
		mNotifyDay = String.valueOf(optDay);
	}

	public void setSortSurname(boolean optVal)
	{
		mSortSurname = optVal ? "T" : "F";
	}

	public void setSurnameFirst(boolean optVal)
	{
		mSurnameFirst = optVal ? "T" : "F";
	}

	public void setCodeVersion(int optVal)
	{
		mCodeVersion = String.valueOf(optVal);
	}

	public String getDbPath()
	{
		return mDbPath;
	}

	/**
	 * Only an exact "T" reads as true; any other stored string, including lowercase or empty,
	 * reads as false.
	 */
	public boolean getBirthOpt()
	{
		return mShowBirths.equals("T");
	}

	public boolean getDeathOpt()
	{
		return mShowDeaths.equals("T");
	}

	public boolean getMarriageOpt()
	{
		return mShowMarriages.equals("T");
	}

	public boolean getAgeOpt()
	{
		return mShowAges.equals("T");
	}

	public boolean getNotifyOpt()
	{
		return mShowNotify.equals("T");
	}

	/**
	 * Integer.parseInt throws NumberFormatException if the stored text is not a decimal integer,
	 * for example an empty value.
	 */
	public int getNotifyDay()
	{
		return Integer.parseInt(mNotifyDay);
	}

	public boolean getSortSurname()
	{
		return mSortSurname.equals("T");
	}

	public boolean getSurnameFirst()
	{
		return mSurnameFirst.equals("T");
	}

	public int getCodeVersion()
	{
		return Integer.parseInt(mCodeVersion);
	}

	/**
	 * Values are taken verbatim, with no check that they are "T", "F" or numeric, and unrecognised
	 * keys are ignored. Each comparison is against the stored key, not the plain field name.
	 */
	public void setValueForPref(String key, String value)
	{
		if (key.equals(getStoredKeyForFieldName(PREF_DATABASE_PATH)))
			mDbPath = value;
		else if (key.equals(getStoredKeyForFieldName(PREF_BIRTHS)))
			mShowBirths = value;
		else if (key.equals(getStoredKeyForFieldName(PREF_DEATHS)))
			mShowDeaths = value;
		else if (key.equals(getStoredKeyForFieldName(PREF_MARRIAGES)))
			mShowMarriages = value;
		else if (key.equals(getStoredKeyForFieldName(PREF_AGES)))
			mShowAges = value;
		else if (key.equals(getStoredKeyForFieldName(PREF_NOTIFY)))
			mShowNotify = value;
		else if (key.equals(getStoredKeyForFieldName(PREF_NOTIFY_DAY)))
			mNotifyDay = value;
		else if (key.equals(getStoredKeyForFieldName(PREF_SORT_SURNAME)))
			mSortSurname = value;
		else if (key.equals(getStoredKeyForFieldName(PREF_SURNAME_FIRST)))
			mSurnameFirst = value;
		else if (key.equals(getStoredKeyForFieldName(PREF_CODE_VERSION)))
			mCodeVersion = value;
	}

	public String getPrefname()
	{
		return OTD_WIDGET_PROVIDER_NAME;
	}

	/**
	 * Builds a new map on each call, keyed by plain field names and holding all ten current string
	 * values.
	 */
	public Map<String, String> getPrefsToSave()
	{
		HashMap<String, String> prefs = new HashMap<String, String>();
		prefs.put(PREF_DATABASE_PATH, mDbPath);
		prefs.put(PREF_BIRTHS, mShowBirths);
		prefs.put(PREF_DEATHS, mShowDeaths);
		prefs.put(PREF_MARRIAGES, mShowMarriages);
		prefs.put(PREF_AGES, mShowAges);
		prefs.put(PREF_NOTIFY, mShowNotify);
		prefs.put(PREF_NOTIFY_DAY, mNotifyDay);
		prefs.put(PREF_SORT_SURNAME, mSortSurname);
		prefs.put(PREF_SURNAME_FIRST, mSurnameFirst);
		prefs.put(PREF_CODE_VERSION, mCodeVersion);
		return prefs;
	}

	public static void clearAllPreferences(Context context)
	{
		PrefWidgetModel.clearAllPreferences(context, OTD_WIDGET_PROVIDER_NAME);
	}

	/**
	 * Returns null rather than a default model when retrievePrefs fails, so callers must check the
	 * result.
	 */
	public static OTDWidgetModel retrieveModel(Context context, int widgetId)
	{
		OTDWidgetModel instance = new OTDWidgetModel(widgetId);
		if (!instance.retrievePrefs(context))
			instance = null;
		return instance;
	}

}
