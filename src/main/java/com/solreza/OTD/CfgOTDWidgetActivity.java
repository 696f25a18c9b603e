/*
 * Configuration screen for one home-screen widget: it reads the widget id from the launching
 * intent, loads that widget's saved OTDWidgetModel or builds defaults, and mirrors the options
 * into checkboxes. The database button launches OtdSelectFile, and onActivityResult opens the
 * returned database with GedDb. It stores the path in the model only if the database opens and its
 * version is at least GedDb.DBVERSION. The save button copies the checkboxes into mPrefs, persists
 * them, starts OtdUpdateWidgetService for this widget and returns RESULT_OK with the id. mPrefs is
 * the state shared by all these steps, and onCreate sets it before any button listener exists.
 */
package com.solreza.OTD;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.solreza.OTD.database.GedDb;

import java.io.File;

public class CfgOTDWidgetActivity extends ActionBarActivity
{
	private static String TAG = "CfgOTDWidgetActivity";

	/**
	 * Id of the widget being configured; it keeps the constructor value 0 when the intent carries
	 * no extras.
	 */
	private int mWidgetId;
	private OTDWidgetModel mPrefs;
	private TextView mDbPath;
	private CheckBox mBirths;
	private CheckBox mDeaths;
	private CheckBox mMarriages;
	private CheckBox mAges;
	private CheckBox mNotify;
	private CheckBox mSortSurname;
	private CheckBox mSurnameFirst;
	/**
	 * True in the trial build, where every option checkbox is disabled and only the database can
	 * be chosen.
	 */
	private boolean mIsLite;

	/**
	 * Request code that ties the OtdSelectFile launch to its branch in onActivityResult.
	 */
	private static final int ACT_SEL_FILE = 1;

	public CfgOTDWidgetActivity()
	{
		mWidgetId = 0;
		mPrefs = null;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The default result is canceled, so backing out or finishing early tells the widget host
		// that configuration did not complete; only SaveConfig replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.otd_config);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null)
			mWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		Log.d(TAG, "Started, widget #" + mWidgetId);
		mIsLite = OtdUtility.isTrialVersion(this);
		String title = getString(mIsLite ? R.string.app_name_lite : R.string.app_name_full);
		title += " - V";
		title += OtdVersionInfo.getVersionName(this);
		setTitle(title);
		mDbPath = (TextView) findViewById(R.id.cfg_db_value);
		mBirths = (CheckBox) findViewById(R.id.cfg_births);
		mDeaths = (CheckBox) findViewById(R.id.cfg_deaths);
		mMarriages = (CheckBox) findViewById(R.id.cfg_marriages);
		mAges = (CheckBox) findViewById(R.id.cfg_ages);
		mNotify = (CheckBox) findViewById(R.id.cfg_notify);
		mSortSurname = (CheckBox) findViewById(R.id.cfg_sort_surname);
		mSurnameFirst = (CheckBox) findViewById(R.id.cfg_surname_first);
		if (mIsLite)
		{
			mBirths.setEnabled(false);
			mDeaths.setEnabled(false);
			mMarriages.setEnabled(false);
			mAges.setEnabled(false);
			mNotify.setEnabled(false);
			mSortSurname.setEnabled(false);
			mSurnameFirst.setEnabled(false);
		}
		// A missing or invalid id ends the activity at once with the canceled result set above,
		// and no listeners are attached.
		if (mWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			mPrefs = OTDWidgetModel.retrieveModel(this, mWidgetId);
			// No saved prefs means a new widget: the defaults turn on births, deaths, marriages,
			// ages and notifications with both surname options off, and the trial build then turns
			// notifications off.
			if (mPrefs == null)
			{
				mPrefs = new OTDWidgetModel(mWidgetId, "", true, true, true,
											true, true, false, false);
				if (OtdUtility.isTrialVersion(this))
					mPrefs.setNotifyOpt(false);
				Log.d(TAG, "New OTD prefs");
			}
			else
				Log.d(TAG, "Retrieved prefs");
			String dbPath = mPrefs.getDbPath();
			String dbName = "";
			// A stored path whose file no longer exists is cleared in the model, so the label
			// shows no_db_selected and Save will demand a new choice.
			if (!dbPath.equals(""))
			{
				File dbFile = new File(dbPath);
				dbName = dbFile.getName();
				// Display name without the 8-character file suffix
				dbName = dbName.substring(0, dbName.length() - 8);
				if (!dbFile.exists())
				{
					dbName = "";
					mPrefs.setDbPath("");
				}
			}
			mDbPath.setText(dbName.equals("") ? getString(R.string.no_db_selected) : dbName);
			mBirths.setChecked(mPrefs.getBirthOpt());
			mDeaths.setChecked(mPrefs.getDeathOpt());
			mMarriages.setChecked(mPrefs.getMarriageOpt());
			mAges.setChecked(mPrefs.getAgeOpt());
			mNotify.setChecked(mPrefs.getNotifyOpt());
			mSortSurname.setChecked(mPrefs.getSortSurname());
			mSurnameFirst.setChecked(mPrefs.getSurnameFirst());
			// Listeners are attached only here, after mPrefs is set, because SaveConfig and
			// onActivityResult dereference it.
			Button btn = (Button) findViewById(R.id.cfg_db_button);
			btn.setOnClickListener(new SelectDatabase(this));
			btn = (Button) findViewById(R.id.cfg_save_button);
			btn.setOnClickListener(new SaveConfig(this));
			btn = (Button) findViewById(R.id.cfg_cancel_button);
			btn.setOnClickListener(new CancelConfig());
		}
		else
			finish();
	}

	/**
	 * Handles the chooser's reply; any result other than RESULT_OK or RESULT_NO_DB, such as
	 * leaving the chooser with up or back, leaves the current selection untouched.
	 */
	public void onActivityResult(int rqstCode, int rsltCode, Intent rsltIntent)
	{
		String dbPath;
		String dbName;
		switch (rqstCode)
		{
			case ACT_SEL_FILE:
				if (rsltCode == RESULT_OK)
				{
					Bundle textBundle = rsltIntent.getExtras();
					dbPath = textBundle.getString(OtdSelectFile.DB_PATH);
					File dbFile = new File(dbPath);
					dbName = dbFile.getName();
					// Same label trimming as in onCreate: a file name of n characters shows its
					// first n-8.
					dbName = dbName.substring(0, dbName.length() - 8);
					GedDb db = new GedDb(this, dbPath);
					// A database that cannot be opened is reported with a toast and not selected,
					// and no handle needs closing.
					if (!db.open())
					{
						Toast.makeText(this, getText(R.string.db_open_fail),
										Toast.LENGTH_LONG).show();
					}
					else if (db.mVersion < GedDb.DBVERSION)
					{
						// A database older than GedDb.DBVERSION is rejected: the dialog explains
						// why, the handle is closed and the stored path stays unchanged.
						String title = getString(R.string.db_version_title);
						String text = getString(R.string.db_version_text);
						msgDialog(title, text);
						db.close();
					}
					else
					{
						// An unregistered database only triggers a warning; msgDialog returns
						// without waiting, so the path is still accepted below.
						if (!db.isRegistered())
						{
							String title = getString(R.string.db_unreg_title);
							String text = getString(R.string.db_unreg_text);
							msgDialog(title, text);
						}
						db.close();
						// The choice lives only in mPrefs until SaveConfig persists it.
						mPrefs.setDbPath(dbPath);
						mDbPath.setText(dbName);
					}
				}
				else if (rsltCode == OtdSelectFile.RESULT_NO_DB)
				{
					// The chooser found no databases, so tell the user that one is required.
					String title = getString(R.string.db_required_title);
					String text = getString(R.string.db_not_found_text);
					msgDialog(title, text);
				}
				break;
		}
	}

	private class SelectDatabase implements View.OnClickListener
	{
		private Context mCtx;

		public SelectDatabase(Context ctx)
		{
			mCtx = ctx;
		}

		public void onClick(View v)
		{
			Intent intent = new Intent(mCtx, OtdSelectFile.class);
			// Started from the outer activity so that the reply arrives in onActivityResult under
			// ACT_SEL_FILE.
			startActivityForResult(intent, ACT_SEL_FILE);
		}
	}

	private class SaveConfig implements View.OnClickListener
	{
		private Context mCtx;

		public SaveConfig(Context ctx)
		{
			mCtx = ctx;
		}

		public void onClick(View v)
		{
			// Saving needs a selected database and at least one of births, deaths or marriages,
			// while ages, notifications and sorting are optional; failing either check only shows
			// a dialog and keeps the screen open.
			if (mPrefs.getDbPath().equals(""))
			{
				String title = getString(R.string.db_required_title);
				String text = getString(R.string.db_required_text);
				msgDialog(title, text);
			}
			else
			{
				if (!mBirths.isChecked() && !mDeaths.isChecked()
					 && !mMarriages.isChecked())
				{
					String title = getString(R.string.opt_required_title);
					String text = getString(R.string.opt_required_text);
					msgDialog(title, text);
				}
				else
				{
					mPrefs.setBirthOpt(mBirths.isChecked());
					mPrefs.setDeathOpt(mDeaths.isChecked());
					mPrefs.setMarriageOpt(mMarriages.isChecked());
					mPrefs.setAgeOpt(mAges.isChecked());
					mPrefs.setNotifyOpt(mNotify.isChecked());
					mPrefs.setSortSurname(mSortSurname.isChecked());
					mPrefs.setSurnameFirst(mSurnameFirst.isChecked());
					// Persist first, then ask OtdUpdateWidgetService to refresh just this widget
					// by passing a one-element id array.
					mPrefs.savePreferences(mCtx);
					Intent svcIntent = new Intent(mCtx.getApplicationContext(), OtdUpdateWidgetService.class);
					int[] widgetIds = {mWidgetId};
					svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
					mCtx.startService(svcIntent);
					// The host expects RESULT_OK with EXTRA_APPWIDGET_ID to keep the new widget;
					// this replaces the canceled result set in onCreate.
					Intent resultIntent = new Intent();
					resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
		}
	}

	private class CancelConfig implements View.OnClickListener
	{
		public void onClick(View v)
		{
			finish();
		}
	}

	/**
	 * Shows a title and message with a single OK button whose empty listener just lets the dialog
	 * dismiss; the method returns at once without waiting for the user.
	 */
	private void msgDialog(final String title, final String msg)
	{
		AlertDialog.Builder bldr = new AlertDialog.Builder(this)
			 .setTitle(title)
			 .setMessage(msg);
		bldr.setNeutralButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dlg, int which)
			{
			}
		})
			.show();
	}

}
