package com.galridex.gameengine;

import android.content.Context;

public class DisplayUtils {

    /** dp in pixels at the display's density, rounded to the nearest pixel. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
