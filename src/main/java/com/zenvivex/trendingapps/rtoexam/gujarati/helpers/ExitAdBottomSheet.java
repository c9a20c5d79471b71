package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;

/**
 * Sheet shown when leaving from the home tab: a medium rectangle ad above an "Exit" button that
 * closes the app and a "Stay" button that only closes the sheet.
 */
public class ExitAdBottomSheet extends BottomSheetDialogFragment {

    private static final String TAG = ExitAdBottomSheet.class.getSimpleName();

    public ExitAdBottomSheet() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_exit_ad_bottom_sheet, container, false);

        FrameLayout adContainer = view.findViewById(R.id.exitAdContainer);
        AdView adView = new AdView(requireContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);
        // The slot stays collapsed until an ad arrives.
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(Constants.ADMOB_EXIT_APP_MEDIUM_BANNER_ID);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                Log.i(TAG, "onAdFailedToLoad errorCode: " + error.getCode());
            }
        });
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        view.findViewById(R.id.btnExitApp).setOnClickListener(v -> {
            Activity activity = requireActivity();
            dismissAllowingStateLoss();
            activity.finishAffinity();
        });
        view.findViewById(R.id.btnExitStay).setOnClickListener(v -> dismiss());
        return view;
    }
}
