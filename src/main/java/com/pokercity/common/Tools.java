/*
 * Static helpers for the Java side: a flag for whether the game's activity is in front, string and
 * array checks, date formatting and parsing, and appending time-stamped lines to a file in
 * external storage.
 */
package com.pokercity.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {
    private static final String TAG = "Tools";
    /** True while the game's activity is in front. */
    public static boolean gameRunning = false;

    /**
     * Only null and the zero-length string count as empty; a string of spaces does not.
     */
    public static boolean strIsNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Appends a time-stamped line to fileName in external storage. */
    public static void log2File(String fileName, String text) {
        try {
            // fileName is taken relative to the external storage root, so a name with folders in
            // it lands in those folders, which the next line creates.
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file, true);
            out.write((date2str(new Date()) + " " + text + "\n").getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // A failure, such as storage that can't be written, is only logged and never reaches
            // the caller.
            Log.d(TAG, "log2File Exception: " + e.getMessage());
        }
    }

    /** The date that text gives in pattern; null when it can't be parsed. */
    public static Date str2date(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String date2str(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String getCurrentDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static boolean strArrContain(String[] array, String value) {
        // A null array or a null element throws; a null value matches nothing and gives false.
        for (String item : array) {
            if (item.equals(value))
                return true;
        }
        return false;
    }
}
