package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast wrapper. Callers pass true for quick confirmations (copied, shared, pick an answer) and
 * false for errors and hints the user has to read, which stay longer.
 */
public class ToastHelper {

    public static void showToast(Context context, String message, boolean isShort) {
        // A null context or message shows nothing instead of throwing.
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
