/*
 * Shows a vertical list of categories in which each row holds its own nested four-column grid of
 * stores. The outer adapter binds the category name and passes that category's store list to an
 * inner StoresRecyclerViewAdapter, which each row holder creates once and keeps. The inner adapter
 * binds the store name and icon and attaches a click handler. The handler either fires an
 * ACTION_VIEW intent for the store URL or hands the URL to Utils.openBrowserTab. Both adapters
 * share the Context and Activity given to the outer constructor. updateList replaces the category
 * list and redraws every row.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.Category;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.Store;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ToastHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopAppsCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both adapters return this single type for every position, so any recycled holder can be
     * rebound to any row.
     */
    private static final int ITEM_VIEW_TYPE = 1;

    Context context;
    Activity activity;

    /**
     * Starts empty, so getItemCount is 0 until updateList runs. updateList stores the caller's
     * list reference directly and calls size() on it, so it needs a non-null list.
     */
    private List<Category> categoryList;

    public TopAppsCategoriesRecyclerViewAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        categoryList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself; the parent
        // is passed only so its layout params apply.
        return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryItemHolder categoryHolder = (CategoryItemHolder) holder;
        // Reads the holder's current adapter position rather than the position argument.
        final Category category = categoryList.get(holder.getAdapterPosition());
        categoryHolder.txvCategoryName.setText(category.getName());
        // The row's inner adapter is reused when the holder is rebound to another category.
        // setStoreList redraws only when the list reference changes, so rebinding the same
        // category does no refresh.
        categoryHolder.adapter.setStoreList(category.getStores());
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public void updateList(List<Category> categoryList) {
        this.categoryList = categoryList;
        // Full refresh of every row, with no per-item change animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    /**
     * A non-static inner class, so it can read the outer adapter's context and activity while
     * building the nested grid.
     */
    class CategoryItemHolder extends RecyclerView.ViewHolder {
        TextView txvCategoryName;
        StoresRecyclerViewAdapter adapter;

        CategoryItemHolder(View v) {
            super(v);
            txvCategoryName = v.findViewById(R.id.txvCategoryName);
            RecyclerView storesRecyclerView = v.findViewById(R.id.storesRecyclerView);
            // Four columns per row; for example, 10 stores lay out as rows of 4, 4 and 2.
            storesRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            // Keeps up to 30 off-screen store views cached, so scrolling back over them needs no
            // rebind.
            storesRecyclerView.setItemViewCacheSize(30);
            // With nested scrolling disabled, the grid does not scroll by itself and the outer
            // list takes the scroll gestures.
            storesRecyclerView.setNestedScrollingEnabled(false);
            // The new adapter is also kept in the holder's field, which lets onBindViewHolder swap
            // its data later.
            storesRecyclerView.setAdapter(adapter = new StoresRecyclerViewAdapter(context, activity));
        }
    }

    static class StoresRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        Activity activity;

        private List<Store> storeList;

        StoresRecyclerViewAdapter(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
            // Empty until the outer adapter calls setStoreList.
            storeList = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TopStoreItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_store_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TopStoreItemViewHolder itemViewHolder = (TopStoreItemViewHolder) holder;
            final Store store = storeList.get(holder.getAdapterPosition());

            itemViewHolder.storeName.setText(store.getName());

            // ic_default_app is passed for both drawable arguments.
            Utils.loadImage(context, store.getIcon(), itemViewHolder.storeIcon, R.drawable.ic_default_app, R.drawable.ic_default_app, false);

            itemViewHolder.layout.setOnClickListener(view -> {
                if (store.getUrl().contains("market://") || (store.getUrl().contains("amazon.in") && GlobalReferenceEngine.amazonOpenOutside)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(store.getUrl()));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ToastHelper.showToast(context, context.getString(R.string.error_no_play_store_app), true);
                    }
                } else {
                    Utils.openBrowserTab(context, activity, store.getUrl());
                }
            });
        }

        @Override
        public int getItemCount() {
            return storeList.size();
        }

        void setStoreList(List<Store> storeList) {
            // This compares references, not contents. A new list with equal contents still
            // triggers a refresh, but the same list changed in place does not.
            if (this.storeList != storeList) {
                this.storeList = storeList;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM_VIEW_TYPE;
        }

        static class TopStoreItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout;
            ImageView storeIcon;
            TextView storeName;

            TopStoreItemViewHolder(View v) {
                super(v);
                // The click listener goes on this inner layout, not on the whole row view.
                layout = v.findViewById(R.id.home_storesl1);
                storeIcon = v.findViewById(R.id.storeIcon);
                storeName = v.findViewById(R.id.txvStoreName);
            }
        }

    }

}
