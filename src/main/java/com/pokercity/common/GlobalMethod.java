package com.pokercity.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class GlobalMethod {
    /** "NO NETWORK" when no network is connected, else the connected network's type name. */
    public static String GetNetStatusName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return "NO NETWORK";
        return info.getTypeName();
    }

    /** The app's own folder in external storage, made when missing, ending in a separator. */
    public static String GetSDResPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
