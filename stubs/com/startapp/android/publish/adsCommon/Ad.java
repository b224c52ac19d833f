/*
 * Stand-in for the StartApp ad network's ad.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
