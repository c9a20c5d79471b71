/*
 * Supplies an ad page for the practice pager. newInstance records the page index in the arguments,
 * onCreateView inflates a layout holding an ad container, and onViewCreated places a medium
 * rectangle AdFragment into it.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.promotion.AdFragment;

/**
 * Practice question pager page that holds a medium rectangle ad instead of a question. Like
 * PracticeQuestionListFragment it keeps its page index under "POSITION" in its arguments.
 */
public class PracticeQuestionListAdFragment extends Fragment {

    /**
     * The index is only stored here; nothing in this class reads it back.
     */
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
        return inflater.inflate(R.layout.fragment_practice_question_ad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs in onViewCreated so the container view already exists; the child fragment manager
        // ties the ad fragment's lifetime to this page.
        AdFragment.initializeAdUnit(getChildFragmentManager(), R.id.practiceAdContainer,
                AdFragment.Size.MEDIUM_RECTANGLE, "YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID");
    }
}
