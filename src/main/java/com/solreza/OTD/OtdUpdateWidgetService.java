/*
 * Refreshes every home-screen widget whose IDs arrive in the start intent, then stops itself. For
 * each widget it loads that widget's saved settings and opens the chosen database. It reads
 * today's birth, death and marriage counts into shared fields and pushes a RemoteViews built from
 * those fields; when any event exists it may also post a notification. The count fields and mPrefs
 * are rewritten for each widget, so setWidgetViews and showNotification must run inside the same
 * loop pass that filled them. Tapping the widget or the notification opens OtdShowEvents for that
 * widget.
 */
package com.solreza.OTD;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.solreza.OTD.database.GedDb;
import com.solreza.OTD.database.OTDRec;

public class OtdUpdateWidgetService extends Service {

	private static final String TAG = "OtdUpdate";
	/**
	 * Counts for the widget being processed; -1 means unknown and is displayed as "--".
	 */
	private int mBirths, mDeaths, mMarriages;
	private String mDbName;
	private Context mCtx;
	private AppWidgetManager mWidgetManager;
	private OTDWidgetModel mPrefs;

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "Started");
		mCtx = getApplicationContext();
		mWidgetManager = AppWidgetManager.getInstance(mCtx);
		final int[] allWidgetIds = intent.getIntArrayExtra( AppWidgetManager.EXTRA_APPWIDGET_IDS);		
		int otdKey = OtdUtility.dateKey();
		
		for (int elem : allWidgetIds) {
			Log.d(TAG, "Widget #" + elem);
			// Reset for each widget so values from the previous widget never carry over; they stay
			// -1 when the database cannot be opened.
			mMarriages = mDeaths = mBirths = -1;
			mDbName = mCtx.getString(R.string.no_db_selected);
	        mPrefs = OTDWidgetModel.retrieveModel(mCtx, elem);
	        // A widget without saved settings is skipped, and its views are left as they were.
	        if ( mPrefs == null ) {
	        	Log.d(TAG, "No prefs retrieved");
	        	continue;
	        }
			String dbPath = mPrefs.getDbPath();
			GedDb db = new GedDb(mCtx, dbPath);
			if ( ! db.open() ) {
				Log.d(TAG, "Unable to open database");
				setWidgetViews(elem);
			} else {
				mDbName = OtdUtility.pathToName(dbPath);
				OTDRec otdRec = db.getOTDRec(otdKey);
				if ( otdRec == null ) {
					Log.d(TAG, "No record for day" + otdKey);
					// An opened database with no record for today shows zeros rather than "--".
					mBirths = mDeaths = mMarriages =  0;
				} else {
					mBirths = otdRec.numBirths();
					mDeaths = otdRec.numDeaths();
					mMarriages = otdRec.numMarriages();
				}
				Log.d(TAG, "BMD = " + mBirths + " " + mMarriages + " " + mDeaths);
				db.close();
		        setWidgetViews(elem);
				// Only positive counts are summed; e.g. 2 births, 0 deaths and 1 marriage give 3,
				// which is also the plural quantity for the notification text.
				int totEvt = 0;
				totEvt += mBirths > 0 ? mBirths : 0;
				totEvt += mDeaths > 0 ? mDeaths : 0;
				totEvt += mMarriages > 0 ? mMarriages : 0;
				if ( totEvt > 0 ) {
					showNotification(elem, otdKey, totEvt);
				}
			}
		}
		// One pass is enough, because each start intent carries every widget ID to refresh.
		stopSelf();
		Log.d(TAG, "Exited");
		super.onStart(intent, startId);
	}

	private void setWidgetViews(int elem) {
        RemoteViews remViews = new RemoteViews(mCtx.getPackageName(),R.layout.otd_widget);
        String[] datePart = OtdUtility.dateText(mCtx);
        // The formatted date is spread over two text lines; missing parts become empty text.
        remViews.setTextViewText(R.id.date1, datePart.length > 0 ? datePart[0] : "");
        remViews.setTextViewText(R.id.date2, datePart.length > 1 ? datePart[1] : "");
        updateRemoteViews(remViews, R.id.birth_label, R.id.birth_value, mPrefs.getBirthOpt(), mBirths);
        updateRemoteViews(remViews, R.id.death_label, R.id.death_value, mPrefs.getDeathOpt(), mDeaths);
        updateRemoteViews(remViews, R.id.marriage_label, R.id.marriage_value, mPrefs.getMarriageOpt(), mMarriages);
        remViews.setTextViewText(R.id.db_name, mDbName);
        remViews.setTextViewText(R.id.trial, OtdUtility.isTrialVersion(mCtx) ? getString(R.string.trial) : "");
        PendingIntent pendIntent = getPendingIntent(elem, "_widget");
        remViews.setOnClickPendingIntent(R.id.widget, pendIntent);
        mWidgetManager.updateAppWidget(elem, remViews);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void updateRemoteViews(RemoteViews remViews, int textId,
			int countId, boolean showWidget, int value) {
		if ( ! showWidget ) {
			remViews.setViewVisibility(textId, View.GONE);
			remViews.setViewVisibility(countId, View.GONE);
		} else {
			// Negative counts render as "--" instead of a number.
			String sValue = value >= 0 ? String.valueOf(value) : "--";
			remViews.setViewVisibility(textId, View.VISIBLE);
			remViews.setViewVisibility(countId, View.VISIBLE);
			remViews.setTextViewText(countId, sValue);
		}
	}
	
	private void showNotification(int widget, int otdKey, int numEvents) {
		// Nothing is posted unless notifications are enabled and none was already posted for this
		// day key; the key is saved afterward, so later runs on the same day stay silent.
		if ( ! mPrefs.getNotifyOpt() )
			return;
		if ( mPrefs.getNotifyDay() == otdKey ) 
			return;
		NotificationCompat.Builder noteBld = new NotificationCompat.Builder(mCtx);
		noteBld.setContentTitle(getString(R.string.notif_title));
		Resources res = getResources();
		noteBld.setContentText(res.getQuantityString(R.plurals.notif_text, numEvents, numEvents));
		noteBld.setSmallIcon(R.drawable.ic_stat_notify_otd);
		PendingIntent pendIntent = getPendingIntent(widget, "_notif");
		noteBld.setContentIntent(pendIntent);
		noteBld.setAutoCancel(true);
		noteBld.setWhen(System.currentTimeMillis());
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed ID makes a new notification replace the earlier one instead of stacking.
		mgr.notify(R.id.app_notification_id, noteBld.build());
		mPrefs.setNotifyDay(otdKey);
		mPrefs.savePreferences(mCtx);
	}

	private PendingIntent getPendingIntent(int widget, String extraStr) {
		Intent intent = new Intent(mCtx, OtdShowEvents.class);
		// An action such as "5_widget" or "5_notif" keeps each widget's widget and notification
		// intents distinct, because PendingIntent matching ignores extras; without it, all widgets
		// would share one PendingIntent.
		String action = String.valueOf(widget) + extraStr;
		intent.setAction(action);
		intent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK ); 
		// FLAG_NO_CREATE only looks up a matching PendingIntent; canceling it ensures the one
		// created next carries the current extras.
		PendingIntent pendIntent = PendingIntent.getActivity(mCtx, 0, 
				intent, PendingIntent.FLAG_NO_CREATE);
		if ( pendIntent != null ) {
			Log.d(TAG, "Existing PI canceled for " + action);
			pendIntent.cancel();
		} else {
			Log.d(TAG, "Create new PI for " + action);
		}
		pendIntent = PendingIntent.getActivity(mCtx, 0, 
				intent, 0);
		return pendIntent;
	}

}
