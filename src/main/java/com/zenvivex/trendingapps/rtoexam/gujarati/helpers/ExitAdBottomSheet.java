/*
 * Inflates the exit sheet's layout and wires its two buttons. Once the view exists, it places an
 * ad fragment into the sheet's ad container through the child fragment manager.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.promotion.AdFragment;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;

/**
 * Sheet shown when leaving from the home tab: a medium rectangle ad above an "Exit" button that
 * closes the app and a "Stay" button that only closes the sheet.
 */
public class ExitAdBottomSheet extends BottomSheetDialogFragment {

    public ExitAdBottomSheet() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_exit_ad_bottom_sheet, container, false);

        view.findViewById(R.id.btnExitApp).setOnClickListener(v -> {
            // Taken before dismissing, since requireActivity throws once the fragment is no longer
            // attached.
            Activity activity = requireActivity();
            // State loss is allowed because the app closes right after, so nothing saved is
            // needed.
            dismissAllowingStateLoss();
            activity.finishAffinity();
        });
        view.findViewById(R.id.btnExitStay).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The child fragment manager ties the ad fragment to this sheet, so the ad goes away with
        // it.
        AdFragment.initializeAdUnit(getChildFragmentManager(), R.id.exitAdContainer,
                AdFragment.Size.MEDIUM_RECTANGLE, Constants.ADMOB_EXIT_APP_MEDIUM_BANNER_ID);
    }
}
