/*
 * Stores direct line lists in the tblDirect table as space-separated number strings, one row per
 * list type, and reads them back. putData rebuilds the table and writes an ID row and an
 * Ahnentafel row; getData reads only the ID row back as an int array.
 */
package com.solreza.OTD.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.util.Locale;

// Container for tblDirect data
public class DirectLine {
    public final static String DIRECT_TABLE = "tblDirect";
    public final static String DIRECT_ID = "_id";
    public final static String DIRECT_TYPE = "directType";
    public final static String DIRECT_COUNT = "directCount";
    public final static String DIRECT_LIST = "directList";

    public final static String[] REQD_COLS = new String[]
            {DIRECT_ID, DIRECT_COUNT, DIRECT_LIST};

    /**
     * Row type values stored in the type column; getData selects rows by TYPE_ID.
     */
    public final static int TYPE_ID = 1;
    public final static int TYPE_AHNENTAFEL = 2;

    private GedDb mGedDb;

    public DirectLine(GedDb gedDb){
        mGedDb = gedDb;
    }

    // Extract the direct line IDs from the database and return them as an array of ints
    public int[] getData(){
        int[] data = new int[0];

        Cursor curs;
        try {
            // Column indexes below follow REQD_COLS: 1 is the count and 2 is the list. A failed
            // query, for example when the table is absent, yields an empty array.
            curs = mGedDb.mDb.query(DirectLine.DIRECT_TABLE, REQD_COLS,DirectLine.DIRECT_TYPE + "=" + TYPE_ID, null, null, null, null);
        }catch(SQLiteException ex){
            return data;
        }
        if(curs.moveToNext()){
            int count = curs.getInt(1);
            data = new int[count];
            String s = curs.getString(2);
            // For "5 9 " the split gives ["5","9"] because trailing empty strings are dropped;
            // count decides how many tokens are parsed.
            String[] list = s.split(" ");
            for (int i = 0; i < count; i++) {
                data[i] = Integer.parseInt(list[i]);
            }
        }
        curs.close();

        return data;
    }

    // Pack two arrays of direct line ID numbers and corresponding Ahnentafel numbers into the database
    public void putData(int[] idArray, int[] ahnenArray){
        String idList = "";
        String ahnenList = "";

        // Dropping and recreating the table first means it holds only the two rows inserted below.
        clearTable();
        // ahnenArray must be at least as long as idArray; each number gets a trailing space, so
        // {5, 9} becomes "5 9 ".
        for (int i = 0; i < idArray.length; i++){
            idList += String.format(Locale.US, "%d ", idArray[i]);
            ahnenList += String.format(Locale.US, "%d ", ahnenArray[i]);
        }
        ContentValues idValues = new ContentValues();
        idValues.put(DIRECT_TYPE, TYPE_ID);
        idValues.put(DIRECT_COUNT, idArray.length);
        idValues.put(DIRECT_LIST, idList);
        ContentValues ahnenValues = new ContentValues();
        ahnenValues.put(DIRECT_TYPE,TYPE_AHNENTAFEL);
        ahnenValues.put(DIRECT_COUNT, ahnenArray.length);
        ahnenValues.put(DIRECT_LIST, ahnenList);
        try {
            mGedDb.mDb.insert(DIRECT_TABLE,DIRECT_LIST,idValues);
            mGedDb.mDb.insert(DIRECT_TABLE,DIRECT_LIST,ahnenValues);
        }catch(SQLiteException e){
            // Ignore
        }
    }

    // Remove all data from the tblDirect table and reset the structure
    public boolean clearTable(){
        // Returns true only when both the drop and the create succeed.
        String s = "DROP TABLE IF EXISTS " + DIRECT_TABLE + ";";

        boolean result = false;
        try {
            mGedDb.mDb.execSQL(s);
            s = "CREATE TABLE " + DIRECT_TABLE + " (" + DIRECT_ID + " INTEGER " +
                    "PRIMARY KEY AUTOINCREMENT, " + DIRECT_TYPE + " INTEGER, " + DIRECT_COUNT +
                    " INTEGER, " + DIRECT_LIST + " TEXT);";

            mGedDb.mDb.execSQL(s);
            result = true;
        }catch (SQLiteException e){
            // Ignore
        }

        return result;

    }
}
