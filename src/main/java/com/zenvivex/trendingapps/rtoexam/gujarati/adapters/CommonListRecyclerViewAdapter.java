/*
 * Shows a list of driving schools in a RecyclerView that mixes three kinds of rows, chosen from
 * the list contents. A null entry becomes a loading spinner row, an EmptyAdViewInstance becomes a
 * banner ad row, and any other entry is cast to DrivingSchool and shown as a card. The caller
 * supplies the whole list through updateDrivingSchools, which replaces it and redraws everything.
 * getItemViewType, onCreateViewHolder and onBindViewHolder then read that same list by position.
 * School name, address and contact number are decrypted on every bind, and tapping any of those
 * fields copies the plain text to the clipboard.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.DrivingSchool;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.EmptyAdViewInstance;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.EncryptionHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ToastHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommonListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only by the log line written when an ad fails to load.
     */
    private static final String TAG = CommonListRecyclerViewAdapter.class.getSimpleName();

    /**
     * View type ids are only compared for equality, so each just has to differ from the other two.
     */
    private static final int DRIVING_SCHOOL_ITEM_VIEW_TYPE = 1;
    private static final int PROGRESS_ITEM_VIEW_TYPE = 3;
    private static final int BANNER_AD_VIEW_TYPE = 5;

    Activity context;
    /**
     * Mode string compared case-insensitively. Only "DRIVING_SCHOOLS" makes the constructor create
     * a list and makes getItemViewType inspect the list contents.
     */
    String type;
    IRecyclerViewClickListener mListener;
    /**
     * Rows in display order: DrivingSchool objects, EmptyAdViewInstance markers or null spinner
     * placeholders. The whole list is replaced by updateDrivingSchools.
     */
    private List<Object> drivingSchoolList;

    public CommonListRecyclerViewAdapter(Activity context, String type, IRecyclerViewClickListener listener) {
        this.context = context;
        this.type = type;
        this.mListener = listener;

        // Starts empty, so getItemCount returns 0 before the first update.
        if (type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
            this.drivingSchoolList = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType. Any value other than the school or progress type
        // falls through to the ad layout.
        if (viewType == DRIVING_SCHOOL_ITEM_VIEW_TYPE) {
            return new DrivingSchoolItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_driving_school_item, parent, false));
        } else if (viewType == PROGRESS_ITEM_VIEW_TYPE) {
            return new ProgressBarViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_progressbar, parent, false));
        } else {
            return new AdViewItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DrivingSchoolItemHolder) {
            DrivingSchoolItemHolder drivingSchoolItemHolder = (DrivingSchoolItemHolder) holder;

            // The cast holds because getItemViewType returns the school type only for entries that
            // are neither null nor EmptyAdViewInstance.
            DrivingSchool drivingSchool = (DrivingSchool) drivingSchoolList.get(holder.getAdapterPosition());

            drivingSchoolItemHolder.txvName.setText(EncryptionHandler.decrypt(drivingSchool.getName()));
            drivingSchoolItemHolder.txvAddress.setText(EncryptionHandler.decrypt(drivingSchool.getAddress()));
            // Decrypted once and reused by the click handler below, so the copied number is the
            // one on screen.
            String contactNo = EncryptionHandler.decrypt(drivingSchool.getContactNo());
            // A null or empty number hides the whole contact row instead of showing a blank label.
            // The VISIBLE branch matters because a recycled holder may still carry GONE from an
            // earlier row.
            if (Utils.isNullOrEmpty(contactNo)) {
                drivingSchoolItemHolder.layoutContactNo.setVisibility(View.GONE);
            } else {
                drivingSchoolItemHolder.layoutContactNo.setVisibility(View.VISIBLE);
                drivingSchoolItemHolder.txvContactNo.setText(contactNo);
            }

            // Listeners are reattached on each bind, so a recycled holder copies the current row's
            // values rather than an earlier row's. Name and address are decrypted again at tap
            // time.
            drivingSchoolItemHolder.txvName.setOnClickListener(view -> {
                drivingSchoolItemHolder.copyText("Driving School Name", EncryptionHandler.decrypt(drivingSchool.getName()));
            });

            drivingSchoolItemHolder.txvAddress.setOnClickListener(view -> {
                drivingSchoolItemHolder.copyText("Driving School Address", EncryptionHandler.decrypt(drivingSchool.getAddress()));
            });

            drivingSchoolItemHolder.txvContactNo.setOnClickListener(view -> {
                drivingSchoolItemHolder.copyText("Driving School Contact No", contactNo);
            });

            // The tag records the adapter position as it was at bind time.
            drivingSchoolItemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder progressBarViewHolder = (ProgressBarViewHolder) holder;
            progressBarViewHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof AdViewItemHolder) {
            AdViewItemHolder adViewItemHolder = (AdViewItemHolder) holder;

            // A fresh AdView is built on every bind and kept hidden until onAdLoaded shows it and
            // its card. If the ad fails, the row stays collapsed and only the error code is
            // logged.
            AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            // The ad unit is chosen by the same mode string that drives the rest of the adapter.
            if (type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
            } else {
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
            }
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    Log.i(TAG, "onAdFailedToLoad errorCode: " + adError.getCode());
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    adViewItemHolder.adLayout.setVisibility(View.VISIBLE);
                    adViewItemHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            });
            // The AdView is added only when the container is empty. If a recycled holder already
            // holds one, the newly built view is not attached, so the container keeps at most one
            // ad.
            if (adViewItemHolder.layoutAdView.getChildCount() <= 0)
                adViewItemHolder.layoutAdView.addView(adView);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the full list size, so spinner and ad entries count as rows.
        if (type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
            return drivingSchoolList.size();
        } else {
            return drivingSchoolList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Outside DRIVING_SCHOOLS mode every row is a school row. Example: the list [school,
        // school, EmptyAdViewInstance, null] yields types 1, 1, 5, 3.
        if (type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
            Object drivingSchool = drivingSchoolList.get(position);
            if (drivingSchool == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            } else if (drivingSchool instanceof EmptyAdViewInstance) {
                return BANNER_AD_VIEW_TYPE;
            }
        }
        return DRIVING_SCHOOL_ITEM_VIEW_TYPE;
    }

    /**
     * Stores the caller's list reference itself. notifyDataSetChanged then rebinds every visible
     * row.
     */
    public void updateDrivingSchools(List<Object> drivingSchoolList) {
        this.drivingSchoolList = drivingSchoolList;
        notifyDataSetChanged();
    }

    /**
     * Non-static so that copyText can reach the adapter's context.
     */
    class DrivingSchoolItemHolder extends RecyclerView.ViewHolder {
        TextView txvName, txvAddress, txvContactNo;
        LinearLayout layoutContactNo;

        DrivingSchoolItemHolder(View itemView) {
            super(itemView);
            this.txvName = itemView.findViewById(R.id.txvName);
            this.txvAddress = itemView.findViewById(R.id.txvAddress);
            this.txvContactNo = itemView.findViewById(R.id.txvContactNo);
            this.layoutContactNo = itemView.findViewById(R.id.layoutContactNo);
        }

        /**
         * Puts the text on the system clipboard as plain text under the given label, then shows a
         * confirmation toast. If the clipboard service is unavailable, it returns without a toast.
         */
        void copyText(String label, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null == clipboard)
                return;

            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
            ToastHelper.showToast(context, "Copied to clipboard", true);
        }
    }

    static class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressBarViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds the card that wraps the ad and the layout that receives the AdView. Both are made
     * visible only when an ad loads.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder {
        CardView adLayout;
        LinearLayout layoutAdView;

        AdViewItemHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
            layoutAdView = itemView.findViewById(R.id.ad_card_view);
        }
    }
}
