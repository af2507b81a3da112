/*
 * Shows the two promotion dialogs and hands the user's choice back through one-method callbacks:
 * showPromoDialog reports an accepted PromoType, and showThankYouDialog, given that type, offers
 * sharing. Both build a plain AlertDialog on the given activity and show it at once; each negative
 * button has no listener, so it only dismisses.
 */
package com.garmerel.flatbatterypercent.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The promotion dialogs of the settings screen.
 */
public class DialogHelper {

    public enum PromoType {
        AppOfTheDay
    }

    public interface PromoCallback {
        void onPromoAccepted(PromoType promoType);
    }

    public interface ShareCallback {
        void onShare();
    }

    /**
     * Asks whether the app came through the App of the Day promotion; yes accepts that promotion.
     */
    public static void showPromoDialog(Activity activity, final PromoCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Unlock premium")
                .setMessage("Did you get this app through the App of the Day promotion?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // callback must not be null: yes calls it directly, and only yes reaches
                        // it.
                        callback.onPromoAccepted(PromoType.AppOfTheDay);
                    }
                })
                .setNegativeButton("NO", null)
                .show();
    }

    /**
     * Thanks the user for the promotion, with a button to share it.
     */
    public static void showThankYouDialog(Activity activity, final ShareCallback callback, PromoType promoType) {
        new AlertDialog.Builder(activity)
                .setTitle("Thank you!")
                .setMessage("Premium is unlocked through " + promoType + ". Tell your friends?")
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only Share reaches the callback; Close and a back press just dismiss.
                        callback.onShare();
                    }
                })
                .setNegativeButton("Close", null)
                .show();
    }
}
