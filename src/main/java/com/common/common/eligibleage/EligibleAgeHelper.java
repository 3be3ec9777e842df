/*
 * Shows the age tips in a plain alert dialog over the given Activity. Its single button has no
 * listener, so pressing it only closes the dialog.
 */
package com.common.common.eligibleage;

import android.app.Activity;
import android.app.AlertDialog;

import com.common.privacyv2.R;

/**
 * The age tips: who the game is meant for.
 */
public class EligibleAgeHelper {

    public static void showAgeTips(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_age_tips_title)
                .setMessage(R.string.privacy_age_tips)
                .setPositiveButton(R.string.privacy_age_tips_ok, null)
                .show();
    }
}
