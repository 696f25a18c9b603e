/*
 * Holds one event row: the two person ids, the year, the date text and the place text, read by
 * column position in REQD_COLS order.
 */
package com.solreza.OTD.database;

import android.database.Cursor;

// Container for tblEvt data
public class Event {
    public static final String TABLE = "tblEvt";

    public static final String _ID = "_id";
    public static final String IDP1 = "idindP1";
    public static final String IDP2 = "idindP2";
    public static final String YEAR = "year";
    public static final String DATE = "strDate";
    public static final String IDSTR_PLACE = "idstrPlace";

    /**
     * Bit values used in per-person event flag fields; Person tests these bits to pick a birth
     * event.
     */
    public static final int FLG_PRIME = 0x01;
    public static final int FLG_WITNESS = 0x02;
    public static final int FLG_BIRTH = 0x04;
    public static final int FLG_DEATH = 0x08;
    public static final int FLG_MARRY = 0x10;
    public static final int FLG_NAME = 0x80;

    public final static String[] REQD_COLS = new String[]
            {_ID, IDP1, IDP2, YEAR, DATE, IDSTR_PLACE};

    public int mP1;
    public int mP2;
    public int mYear;
    public String mDate;
    public String mPlace;

    public Event(GedDb gedDb, Cursor curs){
        mP1 = curs.getInt(1);
        mP2 = curs.getInt(2);
        mYear = curs.getInt(3);
        mDate = curs.getString(4);
        // The place column holds a string id, which getText resolves; getText gives an empty
        // string for ids of 0 or below.
        mPlace = gedDb.getText(curs.getInt(5));
    }

}
