/*
 * Builds the home tab as a vertical list whose rows are chosen from the init data. The response
 * comes from the fragment arguments or, failing that, from the stored copy. buildViewTypes turns
 * it into an ordered list of row type codes, and the adapter receives both that list and the same
 * response, so the codes and the bound data come from one object.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.HomeScreenRecyclerViewAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitData;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitDataResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.TopBottomCategory;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: the top category tiles, a medium rectangle ad, the bottom tiles and the sideways
 * extra tiles, each category row only when its list has entries.
 */
public class HomeScreenFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the response and onCreate reads it back.
     */
    private static final String ARG_INIT_DATA_RESPONSE = "INIT_DATA_RESPONSE";

    // Row types understood by HomeScreenRecyclerViewAdapter.
    private static final int ITEM_TOP_CATEGORY = 1;
    private static final int ITEM_ADVERTISEMENT = 2;
    private static final int ITEM_BOTTOM_CATEGORY = 3;
    private static final int ITEM_EXTRA_CATEGORY = 4;

    private InitDataResponse initDataResponse;

    public static HomeScreenFragment newInstance(InitDataResponse initDataResponse) {
        HomeScreenFragment fragment = new HomeScreenFragment();
        Bundle args = new Bundle();
        // Stored as Serializable in the arguments, so the response is restored with the fragment
        // when the system recreates it.
        args.putSerializable(ARG_INIT_DATA_RESPONSE, initDataResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initDataResponse = (InitDataResponse) getArguments().getSerializable(ARG_INIT_DATA_RESPONSE);
        }
        // Same fallback as MainActivity: the stored copy when nothing was handed over.
        if (initDataResponse == null || initDataResponse.getData() == null) {
            // If the stored copy also has no data, buildViewTypes returns an empty list and the
            // tab shows no rows.
            initDataResponse = PreferencesHelper.getInitDataResponse();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_screen, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.homeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        recyclerView.setAdapter(new HomeScreenRecyclerViewAdapter((AppCompatActivity) requireActivity(),
                buildViewTypes(), initDataResponse));
        return view;
    }

    /**
     * The adapter binds every row from initDataResponse.getData(), so without data no row is
     * listed at all.
     */
    private List<Integer> buildViewTypes() {
        List<Integer> viewTypes = new ArrayList<>();
        if (initDataResponse == null || initDataResponse.getData() == null) {
            return viewTypes;
        }
        InitData data = initDataResponse.getData();
        if (hasItems(data.getTopCategories())) {
            viewTypes.add(ITEM_TOP_CATEGORY);
        }
        // The ad row is added whenever data exists, even if every category list is empty. For
        // example, empty top categories, two bottom categories and null extras give [2, 3]. All
        // three lists filled give [1, 2, 3, 4].
        viewTypes.add(ITEM_ADVERTISEMENT);
        if (hasItems(data.getBottomCategories())) {
            viewTypes.add(ITEM_BOTTOM_CATEGORY);
        }
        if (hasItems(data.getExtraCategories())) {
            viewTypes.add(ITEM_EXTRA_CATEGORY);
        }
        return viewTypes;
    }

    /**
     * Null and empty lists count the same, so a key missing from the payload simply drops that
     * row.
     */
    private static boolean hasItems(List<TopBottomCategory> list) {
        return list != null && !list.isEmpty();
    }
}
