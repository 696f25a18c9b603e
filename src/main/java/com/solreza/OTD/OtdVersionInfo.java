/*
 * Reads this application's own package information to report its version code and name. It falls
 * back to 0 or the placeholder "V?.?" when the package manager cannot supply the information.
 */
package com.solreza.OTD;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class OtdVersionInfo {
    
    /**
     * Retrieves current version code of this application.
     * @param ctx App's context.
     * @return Current version code or 0.
     */
    public static int getVersionCode(Context ctx) {
        PackageInfo pInfo = getInfo(ctx);
        return (pInfo == null) ? 0  : pInfo.versionCode;
    }

    /**
     * Retrieves current version name of this application.
     * @param ctx App's context.
     * @return The current version name, placeholder if package info can't be retrieved.
     */
    public static String getVersionName(Context ctx) {
        PackageInfo pInfo = getInfo(ctx);
        return (pInfo == null) ? "V?.?" : pInfo.versionName;
    }

    /**
     * Retrieves package manager information for this application.
     * @param ctx The App's context.
     * @return The retrieved package information or null if not found.
     */
    private static PackageInfo getInfo(Context ctx) {
        PackageInfo pInfo = null;
        try {
            // The lookup uses the app's own package name; NameNotFoundException is swallowed, so
            // callers get null and use their fallback.
            pInfo = ctx.getPackageManager().getPackageInfo( ctx.getPackageName(), 
            		PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pInfo;
    }

}
