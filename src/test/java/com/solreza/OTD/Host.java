/*
 * The home screen's and Android's part, for the launcher and the tests: builds a database from
 * the stubs/sample.sql stand-in, mounts storage, adds a widget, goes through the configuration
 * screen and the file list, runs the services that the app starts, and reads what the widget and
 * the event list show. The app's own classes do all the work.
 */
package com.solreza.OTD;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.OTD.database.DbFiles;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds a database from stubs/sample.sql, then runs the given extra statements on it. */
    static File createDb(File file, String... extraSql) throws Exception {
        String sql = new String(Files.readAllBytes(Paths.get("stubs/sample.sql")), StandardCharsets.UTF_8);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String stmt : sql.split(";\\s*\n")) {
            if (!stmt.trim().isEmpty()) db.execSQL(stmt);
        }
        for (String stmt : extraSql) db.execSQL(stmt);
        db.close();
        return file;
    }

    /** Mounts external storage and returns its GedStarPro folder. */
    static File mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "GedStarPro");
        dir.mkdirs();
        return dir;
    }

    /** Mounts storage and puts the sample database into GedStarPro. */
    static File sample(String... extraSql) throws Exception {
        return createDb(new File(mountStorage(), DbFiles.DB_SAMPLE), extraSql);
    }

    /** Adds a widget as the home screen does; its first update finds no settings. */
    static int addWidget() {
        // AsyncTasks run at once on the calling thread, their results on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        int id = shadowOf(AppWidgetManager.getInstance(app())).createWidget(OtdWidgetProvider.class, R.layout.otd_widget);
        runServices();
        return id;
    }

    /** Runs every service that the app has asked Android to start. */
    static void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Robolectric.buildService(OtdUpdateWidgetService.class, intent).create().startCommand(0, 1);
        }
    }

    static ActivityController<CfgOTDWidgetActivity> configure(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app(), CfgOTDWidgetActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(CfgOTDWidgetActivity.class, intent).setup();
    }

    /**
     * Presses the database button, lets OtdSelectFile list the files, picks the one named when
     * it is listed, and hands the file list's result back. Returns the names listed.
     */
    static List<String> pickDatabase(CfgOTDWidgetActivity cfg, String name) {
        cfg.findViewById(R.id.cfg_db_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(cfg).getNextStartedActivityForResult();
        OtdSelectFile select = Robolectric.buildActivity(OtdSelectFile.class, started.intent).setup().get();
        List<String> names = new ArrayList<>();
        if (!select.isFinishing()) {
            ListView list = ((ListFragment) select.getSupportFragmentManager().findFragmentById(R.id.content)).getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
            list.performItemClick(null, names.indexOf(name), 0);
        }
        shadowOf(cfg).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return names;
    }

    /** Adds a widget, picks the database named, switches the check boxes given, saves, and runs the update. */
    static int addConfiguredWidget(String dbName, int... toggles) {
        int id = addWidget();
        CfgOTDWidgetActivity cfg = configure(id).get();
        pickDatabase(cfg, dbName);
        for (int toggle : toggles) ((CheckBox) cfg.findViewById(toggle)).toggle();
        cfg.findViewById(R.id.cfg_save_button).performClick();
        runServices();
        return id;
    }

    static View widgetView(int widgetId) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The title of the latest alert dialog, or null when none was shown. */
    static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /** Opens the event list with the intent that a tap on the widget or notification sends. */
    static ActivityController<OtdShowEvents> openList(Intent intent) {
        ActivityController<OtdShowEvents> list = Robolectric.buildActivity(OtdShowEvents.class, intent).setup();
        shadowOf(list.get().getMainLooper()).idle();
        return list;
    }

    /** Opens the event list of a widget, as its tap does. */
    static OtdShowEvents openList(int widgetId) {
        return openList(new Intent(app(), OtdShowEvents.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).get();
    }

    static ListFragment listFragment(OtdShowEvents list) {
        return (ListFragment) list.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The rows of the event list as shown: the visible texts of each row, joined by " | ". */
    static List<String> rows(OtdShowEvents list) {
        ListFragment frag = listFragment(list);
        ListAdapter adapter = frag.getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, frag.getListView());
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            texts.add(t.getCompoundDrawables()[0] != null ? "* " + t.getText() : t.getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
