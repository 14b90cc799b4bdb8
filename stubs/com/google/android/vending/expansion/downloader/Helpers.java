/*
 * Stand-in for the APK expansion downloader library, which is not served: the two helpers the game
 * calls, with the store's folder and naming of expansion files.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
    /** Shared storage's Android/obb/<package> folder. */
    public static String getSaveFilePath(Context c) {
        File root = Environment.getExternalStorageDirectory();
        return root.toString() + File.separator + "Android" + File.separator + "obb" + File.separator + c.getPackageName();
    }

    /** main.<version>.<package>.obb, or patch. for the patch file. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }
}
