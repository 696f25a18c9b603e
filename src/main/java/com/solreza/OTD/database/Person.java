/*
 * Holds one individual row and builds display names from its name parts. The constructor also
 * scans the packed event list to record a birth event id; mDirectLine is set afterwards by the
 * code that loads the person.
 */
package com.solreza.OTD.database;

import android.database.Cursor;

import com.solreza.OTD.OtdUtility;

// Container for tblInd data
public class Person {
    public static final String TABLE = "tblInd";

    public static final String _ID = "_idind";
    public static final String SURNAME = "surname";
    public static final String GIVEN = "given";
    public static final String TITLE = "title";
    public static final String PREFIX = "prefix";
    public static final String SUFFIX = "suffix";
    public static final String REFNUM = "refnum";
    public static final String IDEVTSTR = "idEvtStr";

    public static final String[] REQD_COLS = new String[]{_ID, SURNAME, GIVEN, TITLE, PREFIX, SUFFIX, REFNUM, IDEVTSTR};

    public int mId;
    public String mSurname;
    public String mGiven;
    public String mTitle;
    public String mPrefix;
    public String mSuffix;
    public int mRefnum;
    // ID of the birth event for this person (0 = no birth event)
    public int mBirthId = 0;
    public boolean mDirectLine = false;

    /**
     * Columns are read by position in REQD_COLS order. The name strings must be non-null, because
     * the name methods call equals on them.
     */
    public Person(Cursor curs){
        mId = curs.getInt(0);
        mSurname = curs.getString(1);
        mGiven = curs.getString(2);
        mTitle = curs.getString(3);
        mPrefix = curs.getString(4);
        mSuffix = curs.getString(5);
        mRefnum = curs.getInt(6);
        String evtStr = curs.getString(7);
        int[] evtList = OtdUtility.splitString(evtStr);
        // See if there is a birth event for this person, if so then fill in the field
        for (int i = 0; i < evtList.length; i += 3){
            int f = evtList[i+1];
            if ((f & Event.FLG_BIRTH) != 0){
                if ((f & Event.FLG_PRIME) != 0){
                    if ((f & Event.FLG_WITNESS) == 0){
                        mBirthId = evtList[i];
                        break;
                    }
                }
            }
        }
    }

    /**
     * An empty result becomes "-?-"; with prefix "van" and surname "Berg" the result is "van
     * Berg".
     */
    public String getSurname(boolean plusPrefix){
        String name = mSurname;
        if(plusPrefix){
            if(!mPrefix.equals("")){
                name = mPrefix + " " + name;
            }
        }
        if(name.equals("")){
            name = "-?-";
        }
        return name;
    }

    /**
     * The suffix follows the given name and the title comes in parentheses, so "Ann", "Jr" and
     * "Dr" give "Ann Jr (Dr)".
     */
    public String getGiven(boolean plusSuffix, boolean plusTitle){
        String name = mGiven;
        if(plusSuffix) {
            if (!mSuffix.equals("")) {
                name = name + " " + mSuffix;
            }
        }
        if(plusTitle) {
            if (!mTitle.equals("")) {
                name = name + " (" + mTitle + ")";
            }
        }
        if(name.equals("")){
            name = "-?-";
        }

        return name;
    }

    /**
     * The order is title, given name, prefix and surname, suffix, then the reference number, so
     * "Dr", "Ann", "van", "Berg", "Jr" and 12 give "Dr Ann van Berg Jr [I12]".
     */
    public String getFullName(boolean plusId){
        String name = "";

        if(!mTitle.equals("")){
            name += mTitle + " ";
        }
        name += getGiven(false, false) + " ";
        name += getSurname(true);
        if(!mSuffix.equals("")){
            name = name + " " + mSuffix;
        }
        if(plusId) {
            name += String.format(" [I%d]", mRefnum);
        }
        return name;
    }

    public String getFullName(boolean isSurnameListed, boolean plusId){
        String name = "";

        if(!isSurnameListed){
            name = getFullName(plusId);
        }else{
            // Surname listed, so style it as "prefix surname, title given suffix"
            name += getSurname(true);
            name += ", ";
            if(!mTitle.equals("")){
                name += mTitle + " ";
            }
            name += getGiven(true, false);
            if(plusId){
                name += String.format(" [I%d]", mRefnum);
            }
        }
        return name;
    }
}
