/*
 * Holds constants plus lookups of ad-network and in-app purchase identifiers. Each identifier is
 * read from a string resource through the given context.
 */
package com.zalritor.diff1.infrastructure;

import android.content.Context;

import com.zalritor.diff1.R;

public class GlobalDefines
{
    public static final boolean bHacked = false;
    /**
     * Exposed both as this int and, widened to long, through getInactivityTimer.
     */
    public static final int nInactivityTimer = 20000;

    public static long getInactivityTimer()
    {
        return nInactivityTimer;
    }

    /**
     * Each getter resolves one string resource, so these values change with the resource files and
     * configuration, not with code.
     */
    public static String getChartboostAppID(Context context)
    {
        return context.getString(R.string.chartboostAppID);
    }

    public static String getChartboostAppSignature(Context context)
    {
        return context.getString(R.string.chartboostAppSignature);
    }

    public static String getVungleAppID(Context context)
    {
        return context.getString(R.string.vungleAppID);
    }

    public static String getVunglePlacementID(Context context)
    {
        return context.getString(R.string.vunglePlacementID);
    }

    public static String getInAppDeveloperID(Context context)
    {
        return context.getString(R.string.inAppAdsDeveloperID);
    }

    public static String getInAppApplicationID(Context context)
    {
        return context.getString(R.string.inAppAdsAppID);
    }

    public static String getAdMobId(Context context)
    {
        return context.getString(R.string.adMobId);
    }
    
    public static String getAdMobAppId(Context context) {
    	return context.getString(R.string.adMobAppId);
    }
}
