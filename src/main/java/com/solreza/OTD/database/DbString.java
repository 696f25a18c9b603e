/*
 * Names the string table and its columns, where text is stored by id.
 */
package com.solreza.OTD.database;

// Container for tblStr data
public class DbString {
    public static final String TABLE = "tblStr";
    public static final String _ID = "_idstr";
    public static final String TEXT = "strText";
}
