/*
 * Builds the home screen as a vertical stack of rows whose kinds come from viewTypeList, one
 * integer per row. onCreateViewHolder maps each integer to a holder and layout. onBindViewHolder
 * fills each category row with a nested RecyclerView, backed by a fresh
 * CommonWidgetRecyclerViewAdapter and fed from the matching list in the shared InitDataResponse.
 * Ad rows get a newly built banner instead. The type list alone sets both the number and the order
 * of rows, so the caller decides where ads fall between categories.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitDataResponse;

import java.util.List;

public class HomeScreenRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds as stored in viewTypeList. An integer outside these four still renders, as a
     * top-category row, through the fallback in onCreateViewHolder.
     */
    private static final int ITEM_TOP_CATEGORY = 1;
    private static final int ITEM_ADVERTISEMENT = 2;
    private static final int ITEM_BOTTOM_CATEGORY = 3;
    private static final int ITEM_EXTRA_CATEGORY = 4;

    /**
     * Shared by every category row; getData() must be non-null for any category row to bind.
     */
    InitDataResponse initDataResponse;
    /**
     * One entry per row, returned unchanged by getItemViewType. For example, [1, 2, 3, 4] gives
     * top categories, an ad, bottom categories, then extra categories.
     */
    List<Integer> viewTypeList;

    AppCompatActivity context;


    public HomeScreenRecyclerViewAdapter(AppCompatActivity context, List<Integer> viewTypeList, InitDataResponse initDataResponse) {
        this.context = context;
        this.viewTypeList = viewTypeList;
        this.initDataResponse = initDataResponse;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Top and bottom rows inflate the same layout; only the adapter tag and the data list
        // differ at bind time.
        if(viewType == ITEM_TOP_CATEGORY){
            return new TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_bottom_categories, parent, false));
        }
        else if(viewType == ITEM_ADVERTISEMENT){
            return new AdvertisementItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_advertisement, parent, false));
        }
        else if(viewType == ITEM_BOTTOM_CATEGORY){
            return new BottomCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_bottom_categories, parent, false));
        }
        else if(viewType == ITEM_EXTRA_CATEGORY){
            return new ExtraCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_extra_categories, parent, false));
        }
        // An unknown type integer falls through to a top-category holder, which onBindViewHolder
        // then fills with top categories.
        return new TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_bottom_categories, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TopCategoryItemViewHolder) {
            TopCategoryItemViewHolder topCategoryItemViewHolder = (TopCategoryItemViewHolder) holder;
            // A new layout manager and adapter are made on every bind, so a recycled holder never
            // keeps the previous row's nested list.
            topCategoryItemViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

            // The tag given here pairs with updateTopCategories below; the bottom and extra
            // branches each use their own tag and update method.
            CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(context, "TOP_CATEGORY");
            topCategoryItemViewHolder.recyclerView.setAdapter(adapter);
            adapter.updateTopCategories(initDataResponse.getData().getTopCategories());
        }
        else if (holder instanceof BottomCategoryItemViewHolder) {
            BottomCategoryItemViewHolder bottomCategoryItemViewHolder = (BottomCategoryItemViewHolder) holder;
            bottomCategoryItemViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

            CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(context, "BOTTOM_CATEGORY");
            bottomCategoryItemViewHolder.recyclerView.setAdapter(adapter);
            adapter.updateBottomCategories(initDataResponse.getData().getBottomCategories());
        }
        else if(holder instanceof ExtraCategoryItemViewHolder){
            ExtraCategoryItemViewHolder extraCategoryItemViewHolder = (ExtraCategoryItemViewHolder) holder;
            // Extra categories scroll sideways, unlike the vertical top and bottom lists.
            extraCategoryItemViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

            CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(context, "EXTRA_CATEGORY");
            extraCategoryItemViewHolder.recyclerView.setAdapter(adapter);
            adapter.updateExtraCategories(initDataResponse.getData().getExtraCategories());
        }
        else if(holder instanceof AdvertisementItemViewHolder){
            AdvertisementItemViewHolder itemViewHolder = (AdvertisementItemViewHolder) holder;

            // A fresh AdView is created on each bind; the one from an earlier bind of this holder
            // is destroyed and removed first, so the row holds one AdView.
            for (int i = 0; i < itemViewHolder.betweenAd.getChildCount(); i++) {
                ((AdView) itemViewHolder.betweenAd.getChildAt(i)).destroy();
            }
            itemViewHolder.betweenAd.removeAllViews();
            AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The ad stays hidden until onAdLoaded makes it, the card and the frame visible. On
            // failure they are left as they were, and only a log line is written.
            adView.setVisibility(View.GONE);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    itemViewHolder.betweenAdContainer.setVisibility(View.VISIBLE);
                    itemViewHolder.betweenAd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.i(HomeScreenRecyclerViewAdapter.class.getSimpleName(), "onAdFailedToLoad errorCode: "+adError.getCode());
                }
            });
            // Added last, after the request has started and the listener is set, so the row shows
            // the ad only once it has loaded.
            itemViewHolder.betweenAd.addView(adView);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is just the size of viewTypeList, so a category with an empty list still
        // takes a row.
        return viewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeList.get(position);
    }

    /**
     * Holds the nested list found by R.id.recyclerView. The top, bottom and extra holders are
     * built alike and differ only in class, which is what onBindViewHolder branches on.
     */
    static class TopCategoryItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        TopCategoryItemViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);

        }
    }

    static class BottomCategoryItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        BottomCategoryItemViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);

        }
    }

    static class ExtraCategoryItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        ExtraCategoryItemViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);

        }
    }

    static class AdvertisementItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The card wraps the frame that receives the AdView; both are made visible only after an
         * ad loads.
         */
        CardView betweenAdContainer;
        FrameLayout betweenAd;

        AdvertisementItemViewHolder(View itemView) {
            super(itemView);

            betweenAdContainer = itemView.findViewById(R.id.betweenAdContainer);
            betweenAd = itemView.findViewById(R.id.betweenAd);
        }
    }
}
