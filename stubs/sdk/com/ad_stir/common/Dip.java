/*
 * Stand-in for the Adstir SDK, which no registry here serves; the ad server it talks to can't be
 * had. Only the members that AdstirManager calls. See README.
 */
package com.ad_stir.common;

import android.content.Context;
import android.util.TypedValue;

public class Dip {

    public static int dipToPx(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
