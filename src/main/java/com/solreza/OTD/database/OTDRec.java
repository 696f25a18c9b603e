/*
 * Holds one day's row of birth, marriage and death lists, each parsed from a whitespace-separated
 * number string into an int array. The getters return those arrays themselves rather than copies.
 */
package com.solreza.OTD.database;

import android.database.Cursor;

// Container for tblOTD data
public class OTDRec {
    public final static String TABLE = "tblOTD";

    public final static String KEY = "_idday";
    public final static String BIRTH_LIST = "birthList";
    public final static String MARRIAGE_LIST = "marriageList";
    public final static String DEATH_LIST = "deathList";

    public final static String[] REQD_COLS = new String[]{KEY, BIRTH_LIST, MARRIAGE_LIST, DEATH_LIST};

    private int mIdday;
    private int[] mBirths;
    private int[] mMarriages;
    private int[] mDeaths;

    /**
     * Columns are read by position, matching REQD_COLS order.
     */
    public OTDRec(Cursor curs){
        String s;

        mIdday = curs.getInt(0);
        s = curs.getString(1);
        mBirths = splitString(s);
        s = curs.getString(2);
        mMarriages = splitString(s);
        s = curs.getString(3);
        mDeaths = splitString(s);
    }

    public int getDay(){
        return mIdday;
    }

    public int numBirths(){
        return mBirths.length;
    }

    public int numMarriages(){
        return mMarriages.length;
    }

    public int numDeaths(){
        return mDeaths.length;
    }

    public int[] getBirths(){
        return mBirths;
    }

    public int[] getMarriages(){
        return mMarriages;
    }

    public int[] getDeaths(){
        return mDeaths;
    }

    /**
     * An empty string gives an empty array, and "12 40 7" gives {12, 40, 7}. Each separator is a
     * single whitespace character, so two in a row produce an empty token, which parseInt rejects
     * with a NumberFormatException.
     */
    private int[] splitString(String s){
        int[] v;

        if (s.equals("")){
            v = new int[0];
        }else{
            // The returned string has separator character between items
            String[] m = s.split("\\s");
            int n = m.length;
            v = new int[n];
            for(int i = 0; i < n; i++){
                v[i] = Integer.parseInt(m[i]);
            }
        }
        return v;
    }
}
