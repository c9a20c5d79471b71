package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.app.Activity;
import android.app.AlertDialog;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;

/**
 * Notice shown while remote config reports the server under maintenance. One dialog is kept at a
 * time so that a later config load can hide it again.
 */
public class ServerMaintenanceNotifier {

    /**
     * These are static, so one dialog exists per process; the activity is kept to check that its
     * window is still alive before dismissing.
     */
    private static AlertDialog dialog;
    private static Activity dialogActivity;

    /**
     * Shows the notice on the activity unless it is already showing there. The user cannot
     * dismiss it; the only button closes the screen.
     */
    public static void showDialog(final Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A second call for the same screen is ignored, while another screen first closes the old
        // dialog and then gets its own.
        if (dialog != null && dialog.isShowing() && dialogActivity == activity) {
            return;
        }
        // Clearing first means the statics never point at two activities at once.
        hideDialog();

        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.server_maintenance_title)
                .setMessage(R.string.server_maintenance_message)
                .setCancelable(false)
                .setPositiveButton(R.string.server_maintenance_close, (dialogInterface, which) -> {
                    // The statics are cleared before finishing so they do not keep the finishing
                    // activity.
                    hideDialog();
                    activity.finish();
                })
                .create();
        dialogActivity = activity;
        dialog.show();
    }

    /**
     * Dismisses the notice if one is showing; safe to call at any time.
     */
    public static void hideDialog() {
        if (dialog != null) {
            try {
                // Dismissing a dialog whose activity is destroyed would throw, so it is skipped
                // then; the fields are still reset below.
                if (dialog.isShowing() && dialogActivity != null && !dialogActivity.isDestroyed()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The window was already gone with its activity.
            }
        }
        // Reset runs on every path, so a later showDialog always builds a fresh dialog.
        dialog = null;
        dialogActivity = null;
    }
}
