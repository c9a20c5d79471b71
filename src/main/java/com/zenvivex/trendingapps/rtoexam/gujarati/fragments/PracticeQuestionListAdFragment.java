package com.zenvivex.trendingapps.rtoexam.gujarati.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;

/**
 * Practice question pager page that holds a medium rectangle ad instead of a question. Like
 * PracticeQuestionListFragment it keeps its page index under "POSITION" in its arguments.
 */
public class PracticeQuestionListAdFragment extends Fragment {

    private static final String TAG = PracticeQuestionListAdFragment.class.getSimpleName();

    public static PracticeQuestionListAdFragment newInstance(int position) {
        PracticeQuestionListAdFragment fragment = new PracticeQuestionListAdFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_question_ad, container, false);
        FrameLayout adContainer = view.findViewById(R.id.practiceAdContainer);

        AdView adView = new AdView(requireContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adView.setLayoutParams(params);
        adView.setVisibility(View.GONE);
        adView.setAdUnitId("YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID");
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
        return view;
    }
}
