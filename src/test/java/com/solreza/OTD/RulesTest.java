/*
 * Checks the rules under the screens directly. These are OtdUtility's date parsing, age
 * calculation, day keys and ID-list splitting; Person's name formats built from a one-row
 * MatrixCursor; GedDb opening and reading; and OTDWidgetModel's per-widget settings store. The
 * date and age helpers compare every field in one list, so a failure names the input text.
 */
package com.solreza.OTD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.solreza.OTD.database.GedDb;
import com.solreza.OTD.database.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The rules that the app rests on: dates, ages, names, the database and the settings store. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Day, month, year and the approximate flag are compared together; 0 means an absent day or
     * month.
     */
    private static void date(String text, int day, int month, int year, boolean approx) {
        GedDate d = OtdUtility.parseDate(text);
        assertEquals(text, Arrays.asList(day, month, year, approx), Arrays.asList(d.mDay, d.mMonth, d.mYear, d.mApprox));
    }

    private static void age(String from, String to, int years, boolean approx) {
        Age age = OtdUtility.calcAge(OtdUtility.parseDate(from), OtdUtility.parseDate(to));
        assertEquals(from + " to " + to, Arrays.asList(years, approx), Arrays.asList(age.mAge, age.mApprox));
    }

    /**
     * Fills one row in Person.REQD_COLS order and moves to it before building the Person. The 70
     * shows up as [I70] in the full name with ID.
     */
    private static Person person(String surname, String given, String title, String prefix, String suffix, String evtStr) {
        MatrixCursor curs = new MatrixCursor(Person.REQD_COLS);
        curs.addRow(new Object[]{7, surname, given, title, prefix, suffix, 70, evtStr});
        curs.moveToFirst();
        return new Person(curs);
    }

    @Test
    public void parseDateReadsExactApproximateAndPartialDatesAndRejectsOthers() {
        // Only a full day, month and year with no qualifier is exact. ABT, circa, a missing day or
        // a bare year makes the date approximate, and month names match in any case.
        date("12 Mar 1850", 12, 3, 1850, false);
        date("ABT 12 Mar 1850", 12, 3, 1850, true);
        date("Abt Mar 1850", 0, 3, 1850, true);
        date("mar 1850", 0, 3, 1850, true);
        date("circa 1850", 0, 0, 1850, true);
        date("1850", 0, 0, 1850, true);
        // Empty text, a decade, a two-digit year, an unknown month, day 32, a non-numeric day and
        // trailing words each give null.
        for (String bad : new String[]{"", "1850s", "85", "Foo 1850", "32 Mar 1850", "x Mar 1850", "1 Mar 1850 AD 1"}) {
            assertNull(bad, OtdUtility.parseDate(bad));
        }
    }

    @Test
    public void calcAgeBorrowsMonthsAndDaysAndKeepsApproximation() {
        // From 12 Mar to 5 Mar 1900 the birthday is not yet reached, so one year is borrowed and
        // the age is 49. May 1850 to Mar 1900 is also 49, and approximate because days are
        // missing. Any approximate input makes the age approximate.
        age("12 Mar 1850", "12 Mar 1900", 50, false);
        age("12 Mar 1850", "5 Mar 1900", 49, false);
        age("May 1850", "Mar 1900", 49, true);
        age("12 Mar 1850", "Mar 1900", 50, true);
        age("ABT 1850", "5 Mar 1900", 50, true);
        // A missing date gives no age.
        assertNull(OtdUtility.calcAge(null, OtdUtility.parseDate("1900")));
    }

    @Test
    public void dayKeysAndIdLists() {
        // Month 0 day 31 gives 31 and month 1 day 1 gives 32, so these consecutive days get
        // consecutive keys.
        assertEquals(31, OtdUtility.dateKey(0, 31));
        assertEquals(32, OtdUtility.dateKey(1, 1));
        // Empty text gives an empty array, not an array holding one zero.
        assertArrayEquals(new int[0], OtdUtility.splitString(""));
        assertArrayEquals(new int[]{3, 14, 27}, OtdUtility.splitString("3 14 27"));
    }

    @Test
    public void personNamesAndBirthEventFromFlags() {
        // event 6 is a witnessed birth, event 9 a birth that is not the prime one
        Person p = person("Dyke", "Maria", "Dr.", "van", "Jr.", "6 7 0 9 4 0 2 5 0 4 17 0");
        // With both flags false the name reads title, given, prefix, surname, suffix. With both
        // true the prefixed surname comes first with a comma, and the ID is added at the end.
        assertEquals("Dr. Maria van Dyke Jr.", p.getFullName(false, false));
        assertEquals("van Dyke, Dr. Maria Jr. [I70]", p.getFullName(true, true));
        assertEquals("Dyke", p.getSurname(false));
        assertEquals("Maria Jr. (Dr.)", p.getGiven(true, true));
        // The birth ID is 2, not either of the births noted above.
        assertEquals(2, p.mBirthId);

        // Each empty name part shows as -?-, and an empty event string leaves the birth ID at 0.
        Person nobody = person("", "", "", "", "", "");
        assertEquals("-?- -?-", nobody.getFullName(false, false));
        assertEquals(0, nobody.mBirthId);
    }

    @Test
    public void gedDbOpensOnlyReadableDatabasesAndReadsRegistrationAndDirectLine() throws Exception {
        File dir = Host.app().getCacheDir();
        // A missing file and a database without tblInfo both fail to open.
        assertFalse(new GedDb(Host.app(), new File(dir, "missing.gedstar").getPath()).open());
        File noInfo = Host.createDb(new File(dir, "noinfo.gedstar"), "DROP TABLE tblInfo");
        assertFalse(new GedDb(Host.app(), noInfo.getPath()).open());

        // infFlags 1 reads as registered, while 2 below does not; the sample's version reads as 4.
        GedDb db = new GedDb(Host.app(), Host.createDb(new File(dir, "sample.gedstar"), "UPDATE tblInfo SET infFlags = 1").getPath());
        assertTrue(db.open());
        assertEquals(4, db.mVersion);
        assertTrue(db.isRegistered());
        // Person 2 is on the direct line, 3 is not, and an unknown ID gives null.
        assertTrue(db.getPerson(2).mDirectLine);
        assertFalse(db.getPerson(3).mDirectLine);
        assertNull(db.getPerson(99));
        db.close();

        GedDb other = new GedDb(Host.app(), Host.createDb(new File(dir, "other.gedstar"), "UPDATE tblInfo SET infFlags = 2").getPath());
        assertTrue(other.open());
        assertFalse(other.isRegistered());
    }

    @Test
    public void eachWidgetKeepsItsOwnSettings() {
        // IDs 1 and 12 give keys such as "1-dbPath" and "12-dbPath", so one prefix must not pick
        // up the other's fields.
        new OTDWidgetModel(1, "/a.gedstar", true, false, true, true, false, true, false).savePreferences(Host.app());
        new OTDWidgetModel(12, "/b.gedstar", false, true, false, false, true, false, true).savePreferences(Host.app());
        OTDWidgetModel one = OTDWidgetModel.retrieveModel(Host.app(), 1);
        assertEquals("/a.gedstar", one.getDbPath());
        assertFalse(one.getDeathOpt());
        assertTrue(one.getSortSurname());
        // An ID with nothing saved gives null.
        assertNull(OTDWidgetModel.retrieveModel(Host.app(), 2));

        // Removing widget 1 leaves widget 12 in place, while clearAllPreferences drops both.
        one.removePrefs(Host.app());
        assertNull(OTDWidgetModel.retrieveModel(Host.app(), 1));
        assertEquals("/b.gedstar", OTDWidgetModel.retrieveModel(Host.app(), 12).getDbPath());
        OTDWidgetModel.clearAllPreferences(Host.app());
        assertNull(OTDWidgetModel.retrieveModel(Host.app(), 12));
    }
}
