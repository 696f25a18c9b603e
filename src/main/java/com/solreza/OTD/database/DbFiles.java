package com.solreza.OTD.database;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

// Manages the availability of one or more databases for selection
// by the user.
// The databases must be stored in the "GedStarPro" subdirectory of
// the primary storage area of the device.  Two potential conditions
// must be checked:
// 1.  The device does not have external storage (e.g., no SD card)
// 2.  The "GedStarPro" directory does not exist.
public class DbFiles {

    // Sample database name
    public final static String DB_SAMPLE = "Sample.gedstar";

    private static final String DB_SUBDIR = "GedStarPro";

    public String[] mDbName;
    public ArrayList<File> mDbFile;
    public int mCount = 0;

    private Context mCtx;

    // Identifies if external media is mounted
    public boolean mMounted;
    public File mRoot;
    // Identifies if external media is writeable
    public boolean mWriteable;

    // Constructor - Checks the availability of external media
    public DbFiles(Context ctx){
        mCtx = ctx;
        mMounted = true;
        mWriteable = false;
        mRoot = Environment.getExternalStorageDirectory();
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            mWriteable = true;
        }else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            mWriteable = false;
        }else{
            mMounted = false;
        }
    }

    // Find all databases in the required directory.
    // Assumes that files with the ".gedstar" extension are valid.
    // Does not validate each file.
    public boolean findDatabases(){
        mDbFile = new ArrayList<File>();
        if(!mMounted)
            return false;
        // Find all files in the GedStarPro subdirectory
        File gsFile = new File(mRoot,DB_SUBDIR);
        if(gsFile.exists()){
            // This method populates mDbFile
            searchDirectory(gsFile);
        }

        mCount = mDbFile.size();
        if (mCount > 0) {
            mDbName = new String[mCount];
            for (int i=0; i<mCount; i++){
                String name = mDbFile.get(i).getName();
                // Remove the extension
                mDbName[i] = name.substring(0, name.length() - 8);
            }
        }
        return true;
    }

    // Gets the file object for a database
    public File getFile(int idx) {
        File f = null;
        if (mDbFile.size() > idx) {
            f = mDbFile.get(idx);
        }
        return f;
    }

    public String getPath(int idx) {
        String s = "";
        if (idx < mDbFile.size()){
            File f = mDbFile.get(idx);
            s = f.getAbsolutePath();
        }
        return s;
    }

    // Search the given directory for files with the ".gedstar" extension
    // Also assumes that directories are valid.  Does not recursively search the "GedStarPro" directory.
    private void searchDirectory(File path){
        String[] files;
        try {
            files = path.list(new GedStarFilter());
        } catch (SecurityException e) {
            // Ignore
            return;
        }
        if(files != null){
            for(int i = 0; i < files.length; i++){
                File file = new File(path, files[i]);
                if(file.isDirectory()){
                    // Ignore subdirectories
                }else{
                    // Save the file to the list
                    mDbFile.add(file);
                }
            }
        }
    }

    // Inner class implementing a filter to find files ending with the ".gedstar" extension
    // This implementation is case-insensitive
    private class GedStarFilter implements FilenameFilter{
        public boolean accept(File dir, String name) {
            boolean f = true;
            String locName = name.toLowerCase();

            // Passes only directories or files ending with the ".gedstar" extension.
            File fd = new File(dir, name);
            if(fd.isDirectory()){
                f = true;
            }else {
                if (locName.endsWith(".gedstar")) {
                    f = true;
                } else {
                    f = false;
                }
            }
            return f;
        }
    }
}
