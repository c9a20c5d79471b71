/*
 * Builds two dialogs on an Activity. The first is a rate-the-app prompt that logs the user's
 * choice and opens the store listing. The second is a language picker for a chosen state that
 * saves the picked state and language to preferences and then notifies the caller. Both return
 * without showing anything when the activity is already finishing.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.LanguageAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.Language;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.State;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import java.util.List;

public class DialogHelper {

    /**
     * Uses a default English title and message.
     */
    public static void rateUsDialog(final Activity activity) {
        rateUsDialog(activity, "Loving our App?", "Hope we helped you out with getting accurate information, provided great look and feel of the app?");
    }

    public static void rateUsDialog(final Activity activity, String title, String msg) {
        if (activity.isFinishing()) {
            return;
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // Taps outside the dialog don't close it, so the user has to answer with a button or the
        // back key.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", (dialog, which) -> {
            GlobalTracker.from(activity).sendSelectButtonEvent("RATE_APP_NO");
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "RATE US 5 STAR", (dialog, which) -> {
            GlobalTracker.from(activity).sendSelectButtonEvent("RATE_APP_YES");
            if (dialog != null) {
                dialog.dismiss();
            }
            // The toast appears before the store launch. If the market scheme has no handler, the
            // web listing is tried, and if that doesn't resolve either, nothing further happens.
            try {
                ToastHelper.showToast(activity, activity.getString(R.string.rating_redirect_toast_message), true);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenvivex.trendingapps.rtoexam.gujarati")));
            } catch (ActivityNotFoundException exception) {
                Intent marketUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvivex.trendingapps.rtoexam.gujarati"));
                if (marketUrlIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(marketUrlIntent);
                }
            }
        });

        alertDialog.show();
    }

    public static void languageSelectorDialog(Activity activity, List<State> states, int selectedStateId, LanguageAdapter.OnItemClickListener listener) {
        if (activity.isFinishing()) {
            return;
        }

        // Applied before the dialog is built so that its strings come out in the currently saved
        // language.
        CustomContextWrapper.applySelectedLocale(activity);

        final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.layout_dialog_lang_selector);

        // Linear search for the state whose id matches; the first match wins.
        State selectedState = null;
        for (State s : states) {
            if (s.getId() == selectedStateId) {
                selectedState = s;
                break;
            }
        }

        // With no matching state, the dialog is created but never shown, and the user only sees a
        // toast.
        if (selectedState == null) {
            ToastHelper.showToast(activity, "State details not found", true);
            return;
        }

        dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
        ListView lvList = dialog.findViewById(R.id.lvList);
        lvList.setAdapter(new LanguageAdapter(activity, selectedState, selectedState.getLanguages(), (position, state, languages) -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Language language = languages.get(position);
            // These are saved before the listener runs, so the caller can already read the new
            // state and locale from preferences.
            PreferencesHelper.setSelectedStateId(state.getId());
            PreferencesHelper.setSelectedState(state.getStateName());
            PreferencesHelper.setSelectedLocale(language.getLocale());
            PreferencesHelper.setSelectedLanguageName(language.getLanguageName());

            listener.onItemClick(position, state, languages);
        }));

        // The back button closes the dialog, but taps outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }
}
