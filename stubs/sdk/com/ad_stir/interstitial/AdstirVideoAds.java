/* Stand-in for the Adstir SDK (see common/Dip): the registry of a zone's spot numbers. */
package com.ad_stir.interstitial;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AdstirVideoAds {

    private static final Set<String> spots = new HashSet<>();

    public static void init(Context context, String zoneId, int[] spotNos) {
        for (int spotNo : spotNos) {
            spots.add(zoneId + "/" + spotNo);
        }
    }

    /** Whether the stand-in's ad server has an ad for this spot. */
    public static boolean serves(String zoneId, int spotNo) {
        return !zoneId.isEmpty() && spots.contains(zoneId + "/" + spotNo);
    }
}
