/*
 * Robolectric tests that send update and delete broadcasts to the widget provider, then check the
 * drawn widget view, any started activity and any posted notification. Host helpers seed a sample
 * database, add configured widgets and run queued services. For today, the sample data gives 3
 * births, 1 death and 1 marriage. Each broadcast is finished before any assertion runs.
 */
package com.solreza.OTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The widget's refresh, its daily notification and its removal. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Points the intent at OtdWidgetProvider, then idles the main looper so the receiver has run
     * when this returns.
     */
    private static void broadcast(Intent intent) {
        Host.app().sendBroadcast(intent.setClass(Host.app(), OtdWidgetProvider.class));
        shadowOf(Host.app().getMainLooper()).idle();
    }

    /**
     * After the broadcast, runs the services Host has queued, so the work they do is done before
     * the test reads the widget.
     */
    private static void update(int... ids) {
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        Host.runServices();
    }

    @Test
    public void refreshDrawsTodaysCountsAndOpensTheList() throws Exception {
        Host.sample();
        int id = Host.addConfiguredWidget("Sample");
        View widget = Host.widgetView(id);
        String[] date = OtdUtility.dateText(Host.app());
        assertEquals(date[0], Host.text(widget, R.id.date1));
        assertEquals(date[1], Host.text(widget, R.id.date2));
        assertEquals("3", Host.text(widget, R.id.birth_value));
        assertEquals("1", Host.text(widget, R.id.death_value));
        assertEquals("1", Host.text(widget, R.id.marriage_value));
        assertEquals("Sample", Host.text(widget, R.id.db_name));
        assertEquals("", Host.text(widget, R.id.trial));

        // Clicking the root view should start OtdShowEvents with this widget's id; the -1 default
        // makes a missing extra fail the check.
        widget.findViewById(R.id.widget).performClick();
        Intent tap = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(OtdShowEvents.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void switchedOffTypesHideAndAnUnopenableDatabaseShowsDashes() throws Exception {
        File db = Host.sample();
        // Passing R.id.cfg_deaths to the configuration turns deaths off, so both the death label
        // and its value are expected to read null.
        int id = Host.addConfiguredWidget("Sample", R.id.cfg_deaths);
        assertNull(Host.text(Host.widgetView(id), R.id.death_label));
        assertNull(Host.text(Host.widgetView(id), R.id.death_value));

        // With the database file gone, the refresh shows "--" for the counts that are still on,
        // and the no_db_selected text in place of the name.
        assertTrue(db.delete());
        update(id);
        assertEquals("--", Host.text(Host.widgetView(id), R.id.birth_value));
        assertEquals("--", Host.text(Host.widgetView(id), R.id.marriage_value));
        assertEquals(Host.app().getString(R.string.no_db_selected), Host.text(Host.widgetView(id), R.id.db_name));
    }

    @Test
    public void noRecordForTodayShowsZeros() throws Exception {
        // With every tblOTD row deleted there is no record for today, so the counts show "0" and
        // no notification is posted.
        Host.sample("DELETE FROM tblOTD");
        int id = Host.addConfiguredWidget("Sample");
        assertEquals("0", Host.text(Host.widgetView(id), R.id.birth_value));
        assertEquals("0", Host.text(Host.widgetView(id), R.id.death_value));
        assertTrue(Host.notifications().isEmpty());
    }

    @Test
    public void notificationIsPostedOncePerDayAndOpensTheList() throws Exception {
        Host.sample();
        int id = Host.addConfiguredWidget("Sample");
        List<Notification> posted = Host.notifications();
        assertEquals(1, posted.size());
        // The notification total is 3 births + 1 death + 1 marriage = 5.
        assertEquals("5 events today", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(OtdShowEvents.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        ((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // All notifications were cancelled, so a second update on the same day must post nothing.
        update(id);
        assertTrue(Host.notifications().isEmpty());
    }

    @Test
    public void notificationsSwitchedOffPostNone() throws Exception {
        Host.sample();
        // R.id.cfg_notify turns notifications off, but the counts are still drawn.
        int id = Host.addConfiguredWidget("Sample", R.id.cfg_notify);
        assertEquals("3", Host.text(Host.widgetView(id), R.id.birth_value));
        assertTrue(Host.notifications().isEmpty());
    }

    @Test
    public void deletingAWidgetRemovesOnlyItsSettings() throws Exception {
        Host.sample();
        int first = Host.addConfiguredWidget("Sample");
        int second = Host.addConfiguredWidget("Sample");
        // Only the first widget is deleted; the second widget's stored model must still be there.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, first));
        assertNull(OTDWidgetModel.retrieveModel(Host.app(), first));
        assertNotNull(OTDWidgetModel.retrieveModel(Host.app(), second));
    }
}
