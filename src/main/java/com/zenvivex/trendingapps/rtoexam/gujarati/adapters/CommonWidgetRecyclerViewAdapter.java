/*
 * Renders category tiles for one of three sections, picked once by the type string given to the
 * constructor: TOP_CATEGORY, BOTTOM_CATEGORY or EXTRA_CATEGORY. That string decides which list the
 * constructor creates, which list getItemCount reads, and the single view type every row gets, so
 * one adapter instance shows only one section. Callers fill the section through the matching
 * update method, which swaps the list and rebinds all rows. On tap, each tile logs its category
 * tag through GlobalTracker. It then opens the tile's link in a browser tab or, for top and bottom
 * tiles without a link, starts the screen matching the tag.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.trendingapps.rtoexam.gujarati.DrivingSchoolsActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.PracticeQuestionActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.RTOInformationActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.RTOQuestionActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.StartExamQuestionActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.TrafficSignalActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.TopBottomCategory;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.GlobalTracker;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommonWidgetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type ids, one per section. Every position in a given adapter gets the same id.
     */
    private static final int TOP_CATEGORY_ITEM_VIEW_TYPE = 8;
    private static final int BOTTOM_CATEGORY_ITEM_VIEW_TYPE = 9;
    private static final int EXTRA_CATEGORY_ITEM_VIEW_TYPE = 10;

    private final Activity context;
    private final String type;
    /**
     * Only the list for the constructor's type is created. The other two stay null unless their
     * update methods are called.
     */
    private List<TopBottomCategory> topCategoryList;
    private List<TopBottomCategory> bottomCategoryList;
    private List<TopBottomCategory> extraCategoryList;

    public CommonWidgetRecyclerViewAdapter(Activity context, String type) {
        this.context = context;
        this.type = type;

        // Matching is case-insensitive. An unknown type creates no list, and getItemCount then
        // reports 0.
        if (type.equalsIgnoreCase("TOP_CATEGORY")) {
            this.topCategoryList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("BOTTOM_CATEGORY")) {
            this.bottomCategoryList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("EXTRA_CATEGORY")) {
            this.extraCategoryList = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Top and bottom rows share one layout but use separate holder classes, so
        // onBindViewHolder can tell which list to read. An unrecognised view type falls back to a
        // top holder.
        if (viewType == TOP_CATEGORY_ITEM_VIEW_TYPE) {
            return new TopCategoryItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_top_bottom_category_item, parent, false));
        } else if (viewType == BOTTOM_CATEGORY_ITEM_VIEW_TYPE) {
            return new BottomCategoryItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_top_bottom_category_item, parent, false));
        } else if (viewType == EXTRA_CATEGORY_ITEM_VIEW_TYPE) {
            return new ExtraCategoryItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_extra_category_item, parent, false));
        }
        return new TopCategoryItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_top_bottom_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read once per bind and passed to getCategoryName for top and bottom tiles. Extra tiles
        // use the plain category name instead.
        String selectedLocale = PreferencesHelper.getSelectedLocale();

        if (holder instanceof TopCategoryItemHolder) {
            TopCategoryItemHolder topCategoryItemHolder = (TopCategoryItemHolder) holder;
            // The position is read from the holder at bind time and indexes the top list.
            TopBottomCategory category = topCategoryList.get(holder.getAdapterPosition());

            topCategoryItemHolder.txvName.setText(Utils.getCategoryName(category, selectedLocale));

            // A null or empty icon sets the placeholder directly. Otherwise loadImage receives
            // that same placeholder for both of its drawable arguments.
            if (Utils.isNullOrEmpty(category.getIcon())) {
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
            } else {
                Utils.loadImage(context, category.getIcon(), topCategoryItemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
            }
            // The row tag stores the category tag string rather than a position.
            topCategoryItemHolder.itemView.setTag(category.getCategoryTag());
            // In top tiles the click is set on the inner container. Bottom and extra tiles set it
            // on the whole row view.
            topCategoryItemHolder.container.setOnClickListener(view -> {
                // The tap is tracked first, whatever the tile does next.
                GlobalTracker.from(context).sendSelectButtonEvent(category.getCategoryTag());
                // A non-empty link takes priority over the tag; for example, a tile tagged EXAM
                // that has a link opens the link, not StartExamQuestionActivity. Tags match
                // case-insensitively. A tag with no link and no matching branch does nothing
                // beyond the tracking event.
                if (!Utils.isNullOrEmpty(category.getLink())) {
                    Utils.openBrowserTabWithCustomFallback(context, category.getLink(), true);
                } else if (category.getCategoryTag().equalsIgnoreCase("QUESTION_BANK")) {
                    context.startActivity(new Intent(context, RTOQuestionActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("PRACTICE_QUESTION")) {
                    context.startActivity(new Intent(context, PracticeQuestionActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("EXAM")) {
                    context.startActivity(new Intent(context, StartExamQuestionActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("TRAFFIC_SIGNALS")) {
                    context.startActivity(new Intent(context, TrafficSignalActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("DRIVING_SCHOOLS")) {
                    context.startActivity(new Intent(context, DrivingSchoolsActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("RTO_OFFICES")) {
                    context.startActivity(new Intent(context, RTOInformationActivity.class));
                }
            });
        } else if (holder instanceof BottomCategoryItemHolder) {
            BottomCategoryItemHolder bottomCategoryItemHolder = (BottomCategoryItemHolder) holder;
            TopBottomCategory category = bottomCategoryList.get(holder.getAdapterPosition());

            bottomCategoryItemHolder.txvName.setText(Utils.getCategoryName(category, selectedLocale));

            if (Utils.isNullOrEmpty(category.getIcon())) {
                bottomCategoryItemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
            } else {
                Utils.loadImage(context, category.getIcon(), bottomCategoryItemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
            }
            bottomCategoryItemHolder.itemView.setTag(category.getCategoryTag());
            // Same routing as the top tiles. The two blocks must be edited together to keep top
            // and bottom tiles behaving alike.
            bottomCategoryItemHolder.itemView.setOnClickListener(view -> {
                GlobalTracker.from(context).sendSelectButtonEvent(category.getCategoryTag());
                if (!Utils.isNullOrEmpty(category.getLink())) {
                    Utils.openBrowserTabWithCustomFallback(context, category.getLink(), true);
                } else if (category.getCategoryTag().equalsIgnoreCase("QUESTION_BANK")) {
                    context.startActivity(new Intent(context, RTOQuestionActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("PRACTICE_QUESTION")) {
                    context.startActivity(new Intent(context, PracticeQuestionActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("EXAM")) {
                    context.startActivity(new Intent(context, StartExamQuestionActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("TRAFFIC_SIGNALS")) {
                    context.startActivity(new Intent(context, TrafficSignalActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("DRIVING_SCHOOLS")) {
                    context.startActivity(new Intent(context, DrivingSchoolsActivity.class));
                } else if (category.getCategoryTag().equalsIgnoreCase("RTO_OFFICES")) {
                    context.startActivity(new Intent(context, RTOInformationActivity.class));
                }
            });
        } else if (holder instanceof ExtraCategoryItemHolder) {
            ExtraCategoryItemHolder extraCategoryItemHolder = (ExtraCategoryItemHolder) holder;
            // The position indexes the extra list, which exists only in EXTRA_CATEGORY mode or
            // after updateExtraCategories.
            TopBottomCategory category = extraCategoryList.get(holder.getAdapterPosition());

            // Unlike the other sections, this name does not depend on the selected locale.
            extraCategoryItemHolder.txvName.setText(category.getCategoryName());

            if (Utils.isNullOrEmpty(category.getIcon())) {
                extraCategoryItemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
            } else {
                Utils.loadImage(context, category.getIcon(), extraCategoryItemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
            }
            // The ad-choice marker is shown only for promotion links. Setting both states
            // explicitly also resets a recycled row.
            if (!category.isPromotionLink()) {
                extraCategoryItemHolder.layoutAdChoice.setVisibility(View.GONE);
            } else {
                extraCategoryItemHolder.layoutAdChoice.setVisibility(View.VISIBLE);
            }

            extraCategoryItemHolder.itemView.setTag(category.getCategoryTag());
            // Extra tiles only open links. With no link, a tap just sends the tracking event.
            extraCategoryItemHolder.itemView.setOnClickListener(view -> {
                GlobalTracker.from(context).sendSelectButtonEvent(category.getCategoryTag());
                if (!Utils.isNullOrEmpty(category.getLink())) {
                    Utils.openBrowserTabWithCustomFallback(context, category.getLink(), true);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the constructor's type, not which lists have been filled.
        if (type.equalsIgnoreCase("TOP_CATEGORY")) {
            return topCategoryList.size();
        } else if (type.equalsIgnoreCase("BOTTOM_CATEGORY")) {
            return bottomCategoryList.size();
        } else if (type.equalsIgnoreCase("EXTRA_CATEGORY")) {
            return extraCategoryList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: the section type alone decides the row type, and unknown types
        // are treated as top.
        if (type.equalsIgnoreCase("TOP_CATEGORY")) {
            return TOP_CATEGORY_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("BOTTOM_CATEGORY")) {
            return BOTTOM_CATEGORY_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("EXTRA_CATEGORY")) {
            return EXTRA_CATEGORY_ITEM_VIEW_TYPE;
        } else {
            return TOP_CATEGORY_ITEM_VIEW_TYPE;
        }
    }

    /**
     * Replaces the list reference and rebinds all rows. Calling an update method for a different
     * section stores that list, but getItemCount never reads it.
     */
    public void updateTopCategories(List<TopBottomCategory> topCategoryList) {
        this.topCategoryList = topCategoryList;
        notifyDataSetChanged();
    }

    /**
     * Same replace-and-rebind as updateTopCategories, for the bottom list read in BOTTOM_CATEGORY
     * mode.
     */
    public void updateBottomCategories(List<TopBottomCategory> bottomCategoryList) {
        this.bottomCategoryList = bottomCategoryList;
        notifyDataSetChanged();
    }

    /**
     * Same replace-and-rebind, for the extra list read in EXTRA_CATEGORY mode.
     */
    public void updateExtraCategories(List<TopBottomCategory> extraCategoryList) {
        this.extraCategoryList = extraCategoryList;
        notifyDataSetChanged();
    }

    /**
     * Caches the views of a top tile. In this section, container is the click target.
     */
    static class TopCategoryItemHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView txvName, txvDescription, txvAdChoice;

        TopCategoryItemHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.icon);
            txvName = itemView.findViewById(R.id.txvName);
            txvDescription = itemView.findViewById(R.id.txvDescription);
            txvAdChoice = itemView.findViewById(R.id.txvAdChoice);
        }
    }

    /**
     * Same view lookups as TopCategoryItemHolder, kept as a separate type so the instanceof check
     * picks the bottom list.
     */
    static class BottomCategoryItemHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView txvName, txvDescription, txvAdChoice;

        BottomCategoryItemHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.icon);
            txvName = itemView.findViewById(R.id.txvName);
            txvDescription = itemView.findViewById(R.id.txvDescription);
            txvAdChoice = itemView.findViewById(R.id.txvAdChoice);
        }
    }

    /**
     * Holds the views of an extra tile, including the ad-choice layout that isPromotionLink
     * toggles.
     */
    static class ExtraCategoryItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        LinearLayout layoutAdChoice;
        TextView txvName;

        ExtraCategoryItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            layoutAdChoice = itemView.findViewById(R.id.layoutAdChoice);
            txvName = itemView.findViewById(R.id.txvName);
        }
    }
}
