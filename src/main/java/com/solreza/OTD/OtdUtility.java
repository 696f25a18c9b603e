/*
 * Static helpers for dates, database names and date parsing. Day keys combine a 0-based month and
 * a day so that records can be looked up by calendar day regardless of year. The dateText variants
 * format the current or a given date without the year. parseDate turns a free-form date string
 * into a GedDate, and calcAge compares two such dates to yield a whole-year age with an
 * approximation flag.
 */
package com.solreza.OTD;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.io.File;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtdUtility {

    /**
     * The private constructor keeps the class to static use only.
     */
    private OtdUtility() {
    }

    /**
     * Returns a unique day-of-year key computed as month * 31 + day.
     *
     * @param otdMonth month of an OTD record (0 - 11)
     * @param otdDay numeric day (1 - 31) of an OTD record
     * @return unique date identifier
     */
    public static int dateKey(int otdMonth, int otdDay) {
        // Keys are unique because a day never exceeds 31: Jan 31 gives 0*31+31 = 31 and Feb 1
        // gives 1*31+1 = 32.
        return otdMonth * 31 + otdDay;
    }

    /**
     * Returns the unique day-of-year key of the current date
     * computed as month * 31 + day.
     *
     * @return unique date identifier
     */
    public static int dateKey() {
        Time time = new Time();
        time.set(System.currentTimeMillis());
        // Time.month is 0-based and monthDay is 1-based, matching the parameters of dateKey(int,
        // int).
        return dateKey(time.month, time.monthDay);
    }

    /**
     * Returns the current year
     * @return today's year
     */
    public static int currentYear() {
        Time time = new Time();
        time.set(System.currentTimeMillis());
        return time.year;
    }

    /**
     * Returns a array of strings to create a 2-line date
     * @return a 2 element array with date broken into 2 sections to use in 2 lines
     */
    public static String[] dateText( Context ctx ) {
        // Any run of non-word characters separates the parts, so a result such as "Oct 25" yields
        // {"Oct", "25"}; the number of parts depends on the locale's date format.
        return DateUtils.formatDateTime(ctx, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH).split("\\W+");
    }

    /**
     * Returns a displayable date string (without year) based on the given date
     *
     * @param ctx context
     * @param when time in millis to format
     * @return formatted date
     */
    public static String dateText( Context ctx, long when ) {
        return DateUtils.formatDateTime(ctx, when, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * Returns a displayable date string for a specific date
     *
     * @param ctx context
     * @param year a valid year e.g. 2012
     * @param month 0-based month number e.g. 9
     * @param day 1-based day of month e.g. 25
     * @return formatted date string
     */
    public static String dateText( Context ctx, int year, int month, int day ) {
        Calendar cal = Calendar.getInstance();
        // Only year, month and day are replaced; the time of day stays at the current time, which
        // the year-less format does not show.
        cal.set(year, month, day);
        return dateText(ctx, cal.getTimeInMillis());
    }

    /**
     * Builds the name of the database corresponding to the given string.
     * @param pathName Path to the database
     * @return file name with its last 8 characters (the suffix) removed.
     */
    public static String pathToName(String pathName) {
        File file = new File(pathName);
        String dbName = file.getName();
        // Precondition: the file name, with its directory part already dropped by File.getName,
        // has at least eight characters, or substring throws.
        return dbName.substring(0, dbName.length() - 8);
    }

    /**
     * Identifies the application as the trial (lite) version.
     * @param ctx application context
     * @return true if trial, false if not
     */
    public static boolean isTrialVersion(Context ctx) {
        // Trial status is decided by the package name suffix alone.
        return ctx.getPackageName().endsWith(".lite");
    }

    /**
     * Returns an array of ints from a space-separated list of numeric string values.
     * @param encStr string to split
     * @return array of ints
     */
    public static int[] splitString(String encStr) {
        int[] value = {};
        // An empty string gives an empty array rather than a failed parse.
        if ( ! encStr.equals("")) {
            // Each single whitespace character splits, so "3 14 27" gives {3, 14, 27}, while two
            // adjacent spaces create an empty token and parseInt throws NumberFormatException.
            String[] token = encStr.split("\\s");
            int size = token.length;
            value = new int[size];
            for (int elem = 0; elem < size; ++elem) 
                value[elem] = Integer.parseInt(token[elem]);
        }
        return value;
    }

    /**
     * Returns an Age object with an integer age and approximation status using
     * a calculation based on the two given dates arguments. If either date is null,
     * null is returned.
     * <p>
     * The age is calculated using the following:
     * <ul>
     * <li>The year difference (toDate - fromDate)</li>
     * <li>Decrement the year difference by one if both months are present and the
     * final month is less than the initial month</li>
     * <li>If both months are the same and both days are present and the final day
     * is less than the initial day, decrement the year difference by one.</li>
     * </ul>
     * The age is considered approximate if either of the given dates is marked approximate.
     * </p>
     * @param fromDate date to measure from
     * @param toDate date to measure to
     * @return calculated age and approximation status or null
     */
    public static Age calcAge(GedDate fromDate, GedDate toDate) {
        Age age = null;
        if ( fromDate != null && toDate != null ) {
            age = new Age();
            int calcAge = toDate.mYear - fromDate.mYear;
            // A month or day of 0 or less counts as absent, so the age falls back to coarser
            // parts; e.g. 12 Mar 1850 to 5 Mar 1900 gives 50, then 49 because the day is earlier
            // in the same month, while 1850 to 1900 without months stays 50.
            if ( toDate.mMonth > 0 && fromDate.mMonth > 0 ) {
                if ( toDate.mMonth < fromDate.mMonth ) {
                    --calcAge;
                } else if ( toDate.mMonth == fromDate.mMonth &&
                        toDate.mDay > 0 && fromDate.mDay > 0 && toDate.mDay < fromDate.mDay) {
                    --calcAge;
                }
            }
            age.mAge = calcAge;
            age.mApprox = toDate.mApprox || fromDate.mApprox;
        }
        return age;
    }

    /**
     * Parses the given string to generate a GedDate object. Input format can be
     * "day month year", "month year", or just "year", separated by spaces, optionally
     * preceded by a word "CIR", "CIRCA", "ABOUT", or "ABT" (case-insensitive).
     * The year must have 2 to 4 digits and be greater than 99. Months are recognized
     * as English 3-letter abbreviations only. Days can be any 1 or 2 digit numeral
     * from 1 to 31.
     * <p>
     * The date is marked exact only if day, month and year are all present and no
     * word precedes them.
     * </p>
     * @param bareDate string presumably representing a date
     * @return extracted date info or null if can't determine usable date
     */
    public static GedDate parseDate(String bareDate) {
        String[] month = new String[]{
                "jan", "feb", "mar", "apr", "may", "jun",
                "jul", "aug", "sep", "oct", "nov", "dec"
        };
        GedDate date = null;
        int foundParts = 0;
        StringTokenizer tok = new StringTokenizer(bareDate, " ");
        int numTok = tok.countTokens();
        // No tokens or more than four leaves date null.
        if ((numTok >= 1) && (numTok <= 4)) {
            int ct;
            String[] token = new String[numTok];
            for (ct=0; ct<numTok; ++ct) token[ct] = tok.nextToken();
            date = new GedDate();
            ct = numTok - 1;
            // matches() requires the whole last token to be 2 to 4 digits, so "1850" passes and
            // "1850s" fails; a year of 99 or less, such as "85", returns null.
            Pattern pattern = Pattern.compile("[0-9]{2,4}$");
            Matcher matcher = pattern.matcher(token[ct]);
            if ( matcher.matches()) {
                int year = Integer.parseInt(token[ct]);
                if ( year > 99 ) {
                    date.mYear = year;
                    foundParts++;
                } else {
                    return null;
                }
                // The decrement runs before isCirca, so ct already points at the token before the
                // year: with "ABT 1850" ct becomes 0, "ABT" is taken as a qualifier and a
                // year-only date results; with "Mar 1850" the same token is tried as a month.
                if ( ct != 0 &&
                        ( (--ct != 0) || ! isCirca(token[ct]))    ) {
                    for (int p = 0; p < 12; ++p) {
                        if (token[ct].equalsIgnoreCase(month[p])) {
                            date.mMonth = p+1;
                            foundParts++;
                            break;
                        }
                    }
                    // A month token that matches no abbreviation rejects the whole string.
                    if (date.mMonth == 0) return null;
                    // The same step repeats for the day: in "ABT 12 Mar 1850", ct moves from 2 to
                    // 1, so "12" is read as the day and "ABT" at index 0 is never examined.
                    if ( ct != 0 &&
                            ( (--ct != 0) || ! isCirca(token[ct]))    ) {
                        pattern = Pattern.compile("[0-9]{1,2}$");
                        matcher = pattern.matcher(token[ct]);
                        if ( matcher.matches()) {
                            int day = Integer.parseInt(token[ct]);
                            // Days outside 1 to 31 are not stored, and the next check then rejects
                            // the string.
                            if ((day > 0) && (day <= 31)) {
                                date.mDay = day;
                                foundParts++;
                            }
                            if (date.mDay == 0) return null;
                            // Exactness needs all three parts with the day as the first token: "12
                            // Mar 1850" is exact, while "ABT 12 Mar 1850" keeps its approximate
                            // flag.
                            if ((foundParts == 3) && (ct == 0)) date.mApprox = false;
                        } else {
                            return null;
                        }
                    }
                }
            } else {
                return null;
            }
        }
        return date;
    }

    /**
     * Identifies a string that indicates an approximate date:
     * i.e. {"cir", "circa", "abt", "about"} (case-insensitive).
     * @param token candidate string
     * @return true or false
     */
    private static boolean isCirca(String token) {
        // Matching ignores case, so "Abt" and "CIRCA" both count.
        String[] circa = {"cir", "circa", "abt", "about"};
        for (int ix = 0; ix < circa.length; ++ix) {
            if ( token.equalsIgnoreCase(circa[ix]) )  return true;
        }
        return false;
    }
}
