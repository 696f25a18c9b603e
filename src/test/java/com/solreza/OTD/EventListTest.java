/*
 * Opens OtdShowEvents for a widget that Host.addConfiguredWidget set up on the sample database,
 * and reads the rows through Host.rows. That helper joins each row's visible texts with " | " and
 * marks a text with a left drawable by "* ". Each event type gets a heading row, followed by that
 * day's people with the year and how long ago it was, ages where enabled, and the place. The tests
 * cover today's list, another day chosen in the date picker, settings changed from the list, the
 * unregistered and no-settings cases, and a tapped row starting a viewer.
 */
package com.solreza.OTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The event list, another date, settings from the list and opening a person. */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {

    /** The sample is unregistered; the tests that need every event of a day register their copy. */
    private static final String REGISTER = "UPDATE tblInfo SET infFlags = 1";

    /** Picks 29 February 2000 with the calendar button. */
    private static void pickDate(OtdShowEvents list) {
        // Works against the dialog the calendar button opens, which is the latest dialog
        // Robolectric recorded.
        list.findViewById(R.id.calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 1 is February.
        picker.updateDate(2000, 1, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the pick queued before the rows are read.
        shadowOf(list.getMainLooper()).idle();
    }

    /**
     * Builds the year text a row shows. If the current year were 1900, 1850 would give "1850 (50
     * years ago)".
     */
    private static String years(int year) {
        return year + " (" + (OtdUtility.currentYear() - year) + " years ago)";
    }

    @Test
    public void listShowsTodaysGroupsByYearClearsTheNotificationAndTellsWhatsNewOnce() throws Exception {
        Host.sample(REGISTER);
        int id = Host.addConfiguredWidget("Sample");
        OtdShowEvents list = Host.openList(id);
        // The title joins the list app name and today's date text.
        assertEquals(Host.app().getString(R.string.list_app_name) + " - " + OtdUtility.dateText(Host.app(), System.currentTimeMillis()),
                list.getTitle().toString());
        // With the registered copy, every event of today is listed. John Smith Sr. was born in
        // 1850, so he shows Age 70 at his 1920 death and 25 at his 1875 marriage. A ~ marks an age
        // taken from an approximate date, and the marriage row names both spouses.
        assertEquals(Arrays.asList("Births",
                "* John Smith Sr. | " + years(1850) + " | Boston, Massachusetts",
                "Carl Adams | " + years(1890) + " | Salem, Massachusetts",
                "Anna -?- | " + years(1901) + " | ",
                "Deaths",
                "* John Smith Sr. | Age 70 | " + years(1920) + " | Boston, Massachusetts",
                "Marriages",
                "* John Smith Sr. | * Dr. Maria van Dyke | Ages 25 and ~20 | " + years(1875) + " | Salem, Massachusetts"),
                Host.rows(list));
        // A registered database shows no message, and no notification remains once the list is
        // open. The first open shows the what's-new dialog, whose title starts with a version.
        assertNull(Host.text(list.findViewById(R.id.content), R.id.message));
        assertTrue(Host.notifications().isEmpty());
        assertEquals("V2.0.3 " + Host.app().getString(R.string.updates_title),
                Host.dialogTitle());

        // After the dialog record is reset, a second open shows no what's-new dialog, so it
        // appears only once.
        ShadowAlertDialog.reset();
        Host.openList(id);
        assertNull(Host.dialogTitle());
    }

    @Test
    public void surnameOrderSurnameFirstAndSwitchedOffParts() throws Exception {
        Host.sample(REGISTER);
        // Each listed ID toggles its box from its default: surname sort and surname first go on,
        // ages and marriages go off. Rows therefore read surname first and sorted, and the missing
        // surname -?- comes before Adams. There are no ages and no marriage heading.
        int id = Host.addConfiguredWidget("Sample", R.id.cfg_sort_surname, R.id.cfg_surname_first,
                R.id.cfg_ages, R.id.cfg_marriages);
        assertEquals(Arrays.asList("Births",
                "-?-, Anna | " + years(1901) + " | ",
                "Adams, Carl | " + years(1890) + " | Salem, Massachusetts",
                "* Smith, John Sr. | " + years(1850) + " | Boston, Massachusetts",
                "Deaths",
                "* Smith, John Sr. | " + years(1920) + " | Boston, Massachusetts"),
                Host.rows(Host.openList(id)));
    }

    @Test
    public void unregisteredDatabaseShowsItsMessageAndOneEventPerGroup() throws Exception {
        Host.sample();
        OtdShowEvents list = Host.openList(Host.addConfiguredWidget("Sample"));
        // Without REGISTER the message shows, and six rows remain: three headings with one event
        // each.
        assertEquals(Host.app().getString(R.string.show_unreg), Host.text(list.findViewById(R.id.content), R.id.message));
        assertEquals(6, Host.rows(list).size());
    }

    @Test
    public void noSavedSettingsToastsAndCloses() {
        // Widget 42 has no stored model, so the list shows a toast and finishes.
        OtdShowEvents list = Host.openList(42);
        assertTrue(list.isFinishing());
        assertEquals(Host.app().getString(R.string.no_widget_prefs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calendarShowsAnotherDate() throws Exception {
        Host.sample();
        OtdShowEvents list = Host.openList(Host.addConfiguredWidget("Sample"));
        // On 29 February 2000 the sample has one birth and one death. The marriage heading is left
        // out because that group is empty, and the "years ago" text still counts from the current
        // year.
        pickDate(list);

        assertEquals(Host.app().getString(R.string.list_app_name) + " - " + OtdUtility.dateText(Host.app(), 2000, 1, 29),
                list.getTitle().toString());
        assertEquals(Arrays.asList("Births",
                "Peter Brown Jr. | " + years(1880) + " | Albany, New York",
                "Deaths",
                "* Dr. Maria van Dyke | Age ~77 | " + years(1932) + " | Albany, New York"),
                Host.rows(list));
    }

    @Test
    public void settingsFromTheListReloadThePickedDateAfterSave() throws Exception {
        Host.sample();
        OtdShowEvents list = Host.openList(Host.addConfiguredWidget("Sample"));
        pickDate(list);
        // The settings button starts the configure screen for a result. Its intent is replayed
        // into a real CfgOTDWidgetActivity, where surname first is switched and saved, and the
        // result is handed back to the list.
        list.findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        CfgOTDWidgetActivity cfg = Robolectric.buildActivity(CfgOTDWidgetActivity.class, started.intent).setup().get();
        cfg.findViewById(R.id.cfg_surname_first).performClick();
        cfg.findViewById(R.id.cfg_save_button).performClick();
        shadowOf(list).receiveResult(started.intent, shadowOf(cfg).getResultCode(), shadowOf(cfg).getResultIntent());
        shadowOf(list.getMainLooper()).idle();
        // Row 1 is still Peter Brown's birth from the picked day, now with the surname first, so
        // the picked date survives the reload.
        assertEquals("Brown, Peter Jr. | " + years(1880) + " | Albany, New York", Host.rows(list).get(1));
    }

    @Test
    public void tappingARowOpensThePersonOrToastsWithNoAppForIt() throws Exception {
        File db = Host.sample(REGISTER);
        OtdShowEvents list = Host.openList(Host.addConfiguredWidget("Sample"));
        ListView rows = Host.listFragment(list).getListView();
        // Clearing earlier starts means the next check sees only what the taps start.
        shadowOf(Host.app()).clearNextStartedActivities();
        // Position 0 is the Births heading, so tapping it starts nothing.
        rows.performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());

        // Position 7 is the marriage row. Tapping it sends ACTION_VIEW on the database's file URI
        // with type application/octet-stream and a LaunchId extra, which here is 1.
        rows.performItemClick(null, 7, 7);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + db.getPath(), view.getDataString());
        assertEquals("application/octet-stream", view.getType());
        assertEquals(1, view.getIntExtra("LaunchId", 0));

        // With activity checking on, no app resolves that intent, so the tap shows the launch_err
        // toast instead.
        shadowOf(Host.app()).checkActivities(true);
        rows.performItemClick(null, 7, 7);
        assertEquals(Host.app().getString(R.string.launch_err), ShadowToast.getTextOfLatestToast());
    }
}
