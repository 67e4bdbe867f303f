/*
 * Small helpers for other screens: a toast wrapper, a network check that delegates to
 * MainActivity, and a way to open a store page with a web fallback.
 */
package com.bellera.waill_jssar2020;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class utils {

    /**
     * Shows the text through ToastUtils' shared toast, which has a fixed short length.
     */
    public void showToast(Context context, String text, int duration) {
        // A null context shows nothing and does not throw.
        if (context == null)
            return;
        ToastUtils.init(context);
        ToastUtils.show(text);
    }

    public boolean isNetworkAvailable(Context context) {
        return MainActivity.isNetworkAvailable(context);
    }

    /**
     * Opens the store page of packageName in the store app, or on the web when no store app is
     * there.
     */
    public static void openAppRating(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
