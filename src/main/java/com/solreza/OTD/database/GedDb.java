package com.solreza.OTD.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.Arrays;

// This class contains a handle to the open database and methods for accessing information
// in the database
public class GedDb {

    // Current database version
    public static final int DBVERSION = 4;

    private String mDbPath;
    private DbInfo mDbInfo;
    private Context mCtx;
    // Database version from file
    public int mVersion;

    // Handle to the database when open
    public SQLiteDatabase mDb;
    // Flag to indicate that the database is open (and READ-ONLY)
    public boolean mIsOpen;
    // Cached direct IDs list
    private int[] mDirectLine;

    // Constructor - does not open the database
    public GedDb(Context ctx, String dbPath){
        mCtx = ctx;
        mDbPath = dbPath;
        mIsOpen = false;
        mVersion = 0;
        // Force direct line list to be read from database
        mDirectLine = null;
    }

    // Open the database in READ ONLY mode
    public boolean open() {
        boolean success;

        try {
            mDb = SQLiteDatabase.openDatabase(mDbPath, null, SQLiteDatabase.OPEN_READONLY);
            success = true;
        }catch (SQLiteException e){
            success = false;
        }
        if(success) {
            // Check version; a file that is not a database, or has no info table, fails here
            try {
                success = getVersion();
            }catch (SQLiteException e){
                success = false;
            }
            if (!success) {
                mDb.close();
            }
        }
        if(success) {
            mIsOpen = true;
        }
        return success;
    }

    // Close the database (if open)
    public void close() {
        if (mIsOpen) {
            mDb.close();
            mIsOpen = false;
        }
    }

    public String getDisplayName() {
        File f = new File(mDbPath);
        String s = f.getName();
        // Remove the extension
        s = s.substring(0, s.length() - 8);
        return s;
    }

    // Return the database info record, null if the database is not open or has no info record.
    public DbInfo getDbInfo(){
        DbInfo dbInfo = null;

        if(mIsOpen) {
            if (mDbInfo == null) {
                Cursor curs = mDb.query(DbInfo.TABLE, DbInfo.REQD_COLS, null,
                        null, null, null, null);
                if (curs.moveToFirst()) {
                    mDbInfo = new DbInfo(curs, false);
                }
                curs.close();
            }
            dbInfo = mDbInfo;
        }
        return dbInfo;
    }

    // Return the specified OTD record, null if no record with that id number exists in the database.
    public OTDRec getOTDRec(int otdRecId){
        OTDRec rec = null;

        if(mIsOpen) {
            String cond = OTDRec.KEY + " = " + otdRecId;
            Cursor curs = mDb.query(OTDRec.TABLE, OTDRec.REQD_COLS, cond,
                    null, null, null, null);
            if (curs.moveToFirst()) {
                rec = new OTDRec(curs);
            }
            curs.close();
        }
        return rec;
    }

    // Return the specified event record
    public Event getEvent(int eventId){
        Event evt = null;
        if(mIsOpen) {
            String cond = Event._ID + "=" + eventId;
            Cursor curs = mDb.query(Event.TABLE,Event.REQD_COLS,cond,
                    null,null,null,null);
            if(curs.moveToFirst()){
                evt = new Event(this,curs);
            }
            curs.close();
        }
        return evt;
    }

    // Return the specified person record, null if no person with that id exists in the database.
    public Person getPerson(int personId){
        Person p = null;
        if(mIsOpen) {
            String cond = Person._ID + "=" + personId;
            Cursor curs = mDb.query(Person.TABLE, Person.REQD_COLS,cond,
                    null, null, null, null);
            if (curs.moveToFirst()) {
                p = new Person(curs);
                p.mDirectLine = isDirectLine(p.mId);
            }
            curs.close();
        }
        return p;
    }

    public String getText(int refId){
        String s = "";

        if (mIsOpen){
            if (refId > 0) {
                Cursor sCurs = mDb.query(DbString.TABLE, new String[]{DbString.TEXT},
                        DbString._ID+"=" + refId, null, null, null, null, "1");
                if (sCurs.moveToFirst()){
                    s = sCurs.getString(0);
                }
                sCurs.close();
            }
        }
        return s;
    }

    public boolean isDirectLine(int personId){
        if(mDirectLine == null) {
            DirectLine dl = new DirectLine(this);
            mDirectLine = dl.getData();
        }
        return Arrays.binarySearch(mDirectLine,personId) >= 0;
    }

    public boolean isRegistered() {
        boolean result = false;

        if (mIsOpen) {
            DbInfo dbInfo = this.getDbInfo();
            if (dbInfo != null) {
                if ((dbInfo.getFlags() & DbInfo.INFO_FLG_REG) != 0) {
                    result = true;
                }else{
                    result = false;
                }
            }
        }
        return result;
    }

    // Get the database version
    private boolean getVersion(){

        Cursor verCurs = mDb.query(DbInfo.TABLE, DbInfo.MIN_COLS, null,
                null, null, null, null);
        if(verCurs.moveToFirst()){
            DbInfo dbInfo = new DbInfo(verCurs,true);
            mVersion = dbInfo.getVersion();
            verCurs.close();
            return true;
        }else {
            verCurs.close();
            return false;
        }
    }
}
