/*
 * Start: runs the app in its host, Robolectric, as a new user would. Puts the sample database
 * built from stubs/sample.sql (or the .gedstar file given as -Dgedstar=<path>) into the
 * GedStarPro folder of mounted storage, adds a widget, configures it (database button, pick,
 * Save), prints the dialog that the pick showed, if any, runs the update that Save started,
 * prints the widget and the notification, then taps the widget and prints the event list. Not a
 * test: the README's start command runs it.
 */
package com.solreza.OTD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OtdStart {

    @Test
    public void start() throws Exception {
        String given = System.getProperty("gedstar", "");
        File db = given.isEmpty() ? Host.sample() : new File(given);
        if (!given.isEmpty()) {
            Files.copy(db.toPath(), new File(Host.mountStorage(), db.getName()).toPath());
        }
        int id = Host.addConfiguredWidget(OtdUtility.pathToName(db.getPath()));
        String dialog = Host.dialogTitle();
        if (dialog != null) {
            System.out.println("== Dialog at the pick: " + dialog);
        }

        View widget = Host.widgetView(id);
        System.out.println("== Widget #" + id + " (" + Host.app().getPackageName() + ")");
        System.out.println(Host.text(widget, R.id.date1));
        System.out.println(Host.text(widget, R.id.date2));
        int[][] counts = {{R.id.birth_label, R.id.birth_value}, {R.id.death_label, R.id.death_value},
                {R.id.marriage_label, R.id.marriage_value}};
        for (int[] count : counts) {
            if (Host.text(widget, count[0]) != null) {
                System.out.println(Host.text(widget, count[0]) + ": " + Host.text(widget, count[1]));
            }
        }
        System.out.println(Host.text(widget, R.id.db_name) + " " + Host.text(widget, R.id.trial));

        for (Notification note : Host.notifications()) {
            System.out.println("== Notification: " + note.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + note.extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        widget.findViewById(R.id.widget).performClick();
        Intent tap = shadowOf(Host.app()).getNextStartedActivity();
        OtdShowEvents list = Host.openList(tap).get();
        System.out.println("== " + list.getTitle());
        String message = Host.text(list.findViewById(R.id.content), R.id.message);
        if (message != null) {
            System.out.println(message);
        }
        for (String row : Host.rows(list)) {
            System.out.println(row);
        }
    }
}
