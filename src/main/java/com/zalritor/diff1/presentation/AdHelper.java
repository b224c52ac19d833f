/*
 * Static helpers that show ads and run the cross-promotion offer. displayCrossAd asks NewAdManager
 * how many hints the offer is worth and shows a dialog with that amount. On OK, it records the
 * visit, grants the hints, posts a CrossAddDownloadEvent and opens the promoted link. StartApp
 * display passes the caller's listener straight to the SDK.
 */
package com.zalritor.diff1.presentation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zalritor.diff1.R;
import com.zalritor.diff1.events.CrossAddDownloadEvent;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.advertising.CrossAdManager;
import com.zalritor.diff1.infrastructure.advertising.NewAdManager;

public class AdHelper {

    public static void displayAdMobInterstitial(InterstitialAd interstitialAdMob) {
    }

    public static void displayInAppInterstitial(StartAppAd startAppAd, AdDisplayListener listener) {
        startAppAd.showAd(listener);
    }

    public static void displayCrossAd(final String crossURL, final Context context) {
        NewAdManager adManager = BeanProvider.newAdManager();
        final CrossAdManager crossAdManager = BeanProvider.crossAdManager();
        // The reward is computed once before the dialog, so the amount in the message is exactly
        // the amount granted on OK.
        final int rewardHints = adManager.getCrossRewardTotalHints(crossAdManager);
        String msg = getCrossMessage(rewardHints, context);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(context.getString(R.string.app_name));
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {			
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CrossAdManager crossAdManager = BeanProvider.crossAdManager();
                // The visit is recorded before the reward and link are handled, and the rewarded
                // mark is set only when hints were actually offered.
                crossAdManager.markAsVisited(crossURL);
                if(rewardHints > 0) {
                    crossAdManager.markAsRewarded();
                }
                giveReward(rewardHints);
                BeanProvider.eventBus().post(new CrossAddDownloadEvent());
                downloadCrossAp(crossURL, context);
            }
        });

        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; nothing is marked or granted.
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }

    /**
     * Opens the URL with ACTION_VIEW; when no app can handle it, the exception is swallowed and
     * nothing happens.
     */
    public static void downloadCrossAp(String url, Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            context.startActivity(i);			
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void giveReward(int rewardHints) {
        // Zero or negative amounts add nothing to the hint service.
        if(rewardHints > 0) {
            BeanProvider.hintService().add(rewardHints);
        }
    }

    /**
     * Example: with 3 hints, the text is the latest_word_game string followed by " (+3 ", the
     * hints string and ")"; with 0, only the base string is returned.
     */
    public static String getCrossMessage(int rewardHints, Context context) {
        String msg = context.getString(R.string.latest_word_game);
        if(rewardHints > 0) {
            msg += " (+" + Integer.toString(rewardHints) + " " + context.getString(R.string.hints) + ")";
        }
        return msg;
    }
}
