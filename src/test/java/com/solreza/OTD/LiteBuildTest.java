/*
 * Runs in the lite build. All seven option boxes on the configuration screen are disabled and
 * notify stays unchecked. The widget shows a trial mark, and the event list shows the lite title
 * and message. The calendar is blocked, and a button opens the store page of the full app.
 */
package com.solreza.OTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lite (trial) build; the README's test command runs it with -Plite. */
@RunWith(RobolectricTestRunner.class)
public class LiteBuildTest {

    @Test
    public void trialBuildLocksOptionsAndLimitsWidgetAndList() throws Exception {
        Host.sample();
        CfgOTDWidgetActivity cfg = Host.configure(Host.addWidget()).get();
        for (int box : new int[]{R.id.cfg_births, R.id.cfg_deaths, R.id.cfg_marriages, R.id.cfg_ages,
                R.id.cfg_notify, R.id.cfg_sort_surname, R.id.cfg_surname_first}) {
            assertFalse(cfg.findViewById(box).isEnabled());
        }
        // Notify is off and cannot be changed, so saving raises no notification.
        assertFalse(((CheckBox) cfg.findViewById(R.id.cfg_notify)).isChecked());

        int id = Host.addConfiguredWidget("Sample");
        assertEquals("trial", Host.text(Host.widgetView(id), R.id.trial));
        // The widget counts 3 births for today, while the list shows six rows: three headings with
        // one event each.
        assertEquals("3", Host.text(Host.widgetView(id), R.id.birth_value));
        assertTrue(Host.notifications().isEmpty());

        OtdShowEvents list = Host.openList(id);
        assertTrue(list.getTitle().toString().startsWith(Host.app().getString(R.string.list_app_name_lite) + " - "));
        assertEquals(Host.app().getString(R.string.show_lite), Host.text(list.findViewById(R.id.content), R.id.message));
        assertEquals(6, Host.rows(list).size());

        list.findViewById(R.id.calendar).performClick();
        // The calendar button shows the not-full dialog instead of a date picker.
        assertEquals(Host.app().getString(R.string.not_full_title),
                Host.dialogTitle());

        // Clearing first makes the market intent the next started activity.
        shadowOf(Host.app()).clearNextStartedActivities();
        list.findViewById(R.id.getfull).performClick();
        Intent market = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.solreza.OTD.full", market.getDataString());
    }
}
