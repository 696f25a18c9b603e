/*
 * Wraps one row of the info table: a cursor built from MIN_COLS yields just the version, and one
 * built from REQD_COLS also yields the name and flag bits.
 */
package com.solreza.OTD.database;

import android.database.Cursor;

// Container for tblInfo data
public class DbInfo {
    public final static String TABLE = "tblInfo";
    public final static String VERSION = "version";
    public final static String NAME = "name";
    public final static String INF_FLAGS = "infFlags";

    // Bit values for info flags
    // Identifies registration status of an object
    public final static int INFO_FLG_REG = 0x01;  // Product is registered

    public final static String[] MIN_COLS = new String[]
            {VERSION};
    public final static String[] REQD_COLS = new String[]
            {VERSION, NAME, INF_FLAGS};

    private int mVersion;
    private String mName;
    private int mFlags;

    /**
     * Columns are read by position, so versionOnly must be true for a MIN_COLS cursor; in that
     * mode the name stays null and the flags stay 0.
     */
    public DbInfo(Cursor curs, boolean versionOnly){
        mVersion = curs.getInt(0);
        if (!versionOnly) {
            mName = curs.getString(1);
            mFlags = curs.getInt(2);
        }
    }

    public int getVersion() {
        return mVersion;
    }

    public String getName() {
        return mName;
    }

    public int getFlags() {
        return mFlags;
    }
}
