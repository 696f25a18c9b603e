/*
 * Drives the configuration screen the way the home screen would. Each test adds a widget, opens
 * CfgOTDWidgetActivity for that ID, picks a database through OtdSelectFile with Host.pickDatabase,
 * then presses Save or Cancel. The checks read the activity's result, the service start it asks
 * for, the settings OTDWidgetModel stored, and the dialogs or toasts shown for missing storage,
 * unreadable files, wrong versions and unregistered databases. Host.sample or Host.mountStorage
 * must run before any pick, because the file list reads the GedStarPro folder of mounted storage.
 */
package com.solreza.OTD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The configuration screen and the database choice. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * Reads the database name the screen shows. Before a pick it is the no_db_selected text; after
     * a pick it is the listed name without its extension, such as "Sample".
     */
    private static String shownDb(Activity cfg) {
        return ((TextView) cfg.findViewById(R.id.cfg_db_value)).getText().toString();
    }

    /**
     * Sets a box to a fixed state rather than toggling it, so the result does not depend on the
     * box's default.
     */
    private static void check(Activity cfg, int id, boolean on) {
        ((CheckBox) cfg.findViewById(id)).setChecked(on);
    }

    @Test
    public void saveStoresTheSettingsRefreshesAndReturnsTheId() throws Exception {
        File db = Host.sample();
        int id = Host.addWidget();
        CfgOTDWidgetActivity cfg = Host.configure(id).get();
        // A new widget has no stored settings, so the screen starts with no database chosen and
        // the notify box on.
        assertEquals(Host.app().getString(R.string.no_db_selected), shownDb(cfg));
        assertTrue(((CheckBox) cfg.findViewById(R.id.cfg_notify)).isChecked());
        // Turning ages off and surname sort on lets the reopened screen show that both were stored
        // and not just defaulted.
        Host.pickDatabase(cfg, "Sample");
        check(cfg, R.id.cfg_ages, false);
        check(cfg, R.id.cfg_sort_surname, true);
        cfg.findViewById(R.id.cfg_save_button).performClick();

        // Save finishes with RESULT_OK and hands back the same widget ID; a configure activity
        // must return this for the home screen to keep the widget.
        assertTrue(cfg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
        assertEquals(id, shadowOf(cfg).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Save also asks for one service start whose ID array holds exactly this widget.
        Intent refresh = shadowOf(Host.app()).getNextStartedService();
        assertArrayEquals(new int[]{id}, refresh.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // Configuring the same ID again loads the stored model. The screen shows the saved name
        // and boxes, while the model holds the file's full path rather than the shown name.
        CfgOTDWidgetActivity again = Host.configure(id).get();
        assertEquals("Sample", shownDb(again));
        assertFalse(((CheckBox) again.findViewById(R.id.cfg_ages)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cfg_sort_surname)).isChecked());
        assertEquals(db.getPath(), OTDWidgetModel.retrieveModel(Host.app(), id).getDbPath());
    }

    @Test
    public void saveIsRefusedWithoutADatabaseOrWithAllTypesOff() throws Exception {
        Host.sample();
        CfgOTDWidgetActivity cfg = Host.configure(Host.addWidget()).get();
        // With no database picked, Save shows the db_required dialog and leaves the screen open.
        cfg.findViewById(R.id.cfg_save_button).performClick();
        assertEquals(Host.app().getString(R.string.db_required_title), Host.dialogTitle());
        assertFalse(cfg.isFinishing());

        // With all three event types off, Save is refused with the opt_required dialog, and the
        // result is still RESULT_CANCELED.
        Host.pickDatabase(cfg, "Sample");
        check(cfg, R.id.cfg_births, false);
        check(cfg, R.id.cfg_deaths, false);
        check(cfg, R.id.cfg_marriages, false);
        cfg.findViewById(R.id.cfg_save_button).performClick();
        assertEquals(Host.app().getString(R.string.opt_required_title), Host.dialogTitle());
        assertFalse(cfg.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cfg).getResultCode());
    }

    @Test
    public void cancelLeavesWithoutSavingAndNoWidgetIdCloses() throws Exception {
        Host.sample();
        int id = Host.addWidget();
        CfgOTDWidgetActivity cfg = Host.configure(id).get();
        Host.pickDatabase(cfg, "Sample");
        // Cancel stores nothing even after a pick, so retrieveModel finds no settings for this ID.
        cfg.findViewById(R.id.cfg_cancel_button).performClick();
        assertTrue(cfg.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cfg).getResultCode());
        assertNull(OTDWidgetModel.retrieveModel(Host.app(), id));

        // Started without an appwidget ID extra, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(CfgOTDWidgetActivity.class).setup().get().isFinishing());
    }

    @Test
    public void fileListShowsTheDatabasesAndChecksThePick() throws Exception {
        File dir = Host.mountStorage();
        // Old gets version 3 written into tblInfo, Unreg keeps the sample tables under an
        // upper-case extension, Broken has the right extension but is plain text, and notes.txt
        // has another extension.
        Host.createDb(new File(dir, "Old.gedstar"), "UPDATE tblInfo SET version = 3");
        Host.createDb(new File(dir, "Unreg.GEDSTAR"));
        Files.write(new File(dir, "Broken.gedstar").toPath(), "not a database".getBytes());
        Files.write(new File(dir, "notes.txt").toPath(), "notes".getBytes());
        CfgOTDWidgetActivity cfg = Host.configure(Host.addWidget()).get();
        String[] names = Host.pickDatabase(cfg, "Old").toArray(new String[0]);
        Arrays.sort(names);
        // The list holds Unreg.GEDSTAR but not notes.txt; the order is not assumed, so the names
        // are sorted before comparing.
        assertArrayEquals(new String[]{"Broken", "Old", "Unreg"}, names);
        // Picking Old shows the version dialog and leaves no database chosen.
        assertEquals(Host.app().getString(R.string.db_version_title), Host.dialogTitle());
        assertEquals(Host.app().getString(R.string.no_db_selected), shownDb(cfg));

        // Broken cannot be opened, so a toast appears and the choice stays empty.
        Host.pickDatabase(cfg, "Broken");
        assertEquals(Host.app().getString(R.string.db_open_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(Host.app().getString(R.string.no_db_selected), shownDb(cfg));

        // Unreg is accepted: its name is shown while the unregistered dialog appears.
        Host.pickDatabase(cfg, "Unreg");
        assertEquals(Host.app().getString(R.string.db_unreg_title), Host.dialogTitle());
        assertEquals("Unreg", shownDb(cfg));
    }

    @Test
    public void noDatabaseFoundOrNoStorageGivesTheNotFoundDialog() {
        // Storage is mounted but the folder is empty, so the not-found message is shown.
        Host.mountStorage();
        CfgOTDWidgetActivity cfg = Host.configure(Host.addWidget()).get();
        Host.pickDatabase(cfg, "Sample");
        assertEquals(Host.app().getString(R.string.db_not_found_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clearing the record of the latest dialog means the next check sees only what the
        // removed-storage pick shows.
        ShadowAlertDialog.reset();
        // With storage removed, the pick ends in the db_required dialog instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Host.pickDatabase(cfg, "Sample");
        assertEquals(Host.app().getString(R.string.db_required_title), Host.dialogTitle());
    }

    @Test
    public void upClosesTheFileList() throws Exception {
        Host.sample();
        // The file list is opened alone, with no intent from the configure screen; the home (up)
        // item finishes it.
        OtdSelectFile select = Robolectric.buildActivity(OtdSelectFile.class).setup().get();
        assertFalse(select.isFinishing());
        shadowOf(select).clickMenuItem(android.R.id.home);
        assertTrue(select.isFinishing());
    }
}
