package com.pokercity.common;

import android.content.Context;

public class GetResId {
    /** The drawable's id by name in the app's package; 0 when there is none. */
    public static int getResId_Drawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
