/*
 * Receives widget lifecycle broadcasts. An update hands the IDs to refresh to
 * OtdUpdateWidgetService, and deleting widgets removes their stored settings so that no
 * preferences are left behind for them. Enable and disable events are only logged.
 */
package com.solreza.OTD;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OtdWidgetProvider extends AppWidgetProvider {
    
	private static String TAG = "OtdAppWidgetProvider";

	/**
     * Starts the update service for all specified widgets.
	 *
     * @param ctx context
     * @param appWidgetManager the manager used to update
     * @param appWidgetIds IDs of the widgets to update
	 */
	@Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate");
        // The IDs travel in EXTRA_APPWIDGET_IDS, which the service reads to decide which widgets
        // to redraw; the appWidgetManager argument goes unused because the service fetches its
        // own.
        Intent intent = new Intent(ctx.getApplicationContext(), OtdUpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        ctx.startService(intent);
	}
	    	
	/**
	 * Handles widget delete hook. Performs cleanup of all referenced widget
	 * preference IDs.
     *
	 * @param context application context
	 * @param appWidgetIds IDs of the widget deleted by the user.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d(TAG, "onDeleted");
	    for (int elem : appWidgetIds) {
            OTDWidgetModel prefs = OTDWidgetModel.retrieveModel(context, elem);
            // A widget that never saved settings yields null and needs no cleanup.
            if ( prefs != null ) {
                prefs.removePrefs(context);
                Log.d(TAG, "Prefs removed for #" + elem);
            }        	
	    }
	}

    /**
     * Handles the enabled hook.
     * @param context current invocation context.
     */
    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled");
    }

    /**
     * Handles the disabled hook.
     * @param context current invocation context.
     */
    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled");
    }

}
