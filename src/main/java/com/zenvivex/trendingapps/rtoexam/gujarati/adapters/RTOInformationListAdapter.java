/*
 * Shows RTO offices grouped by state. Each row is a state name with a nested RTODetailListAdapter
 * that lists that state's offices. Two lists are kept: rtoInformationList is what is shown, and
 * allRtoInformationList is a separate copy of the full data that filter() rebuilds the shown list
 * from. setData replaces both lists. filter() refills the shown list in place with the states that
 * still have matching offices, each wrapped in a new RTOInformation that holds only those offices.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTODetail;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOInformation;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.EncryptionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RTOInformationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int ITEM_HEAD_TYPE = 1;

    Activity activity;
    /**
     * The caller's own list, not a copy, so when filter() clears and refills it the caller's list
     * changes too.
     */
    private List<RTOInformation> rtoInformationList;
    /**
     * Filled at construction and in setData. filter() only reads it, so the full data survive any
     * number of searches.
     */
    List<RTOInformation> allRtoInformationList;

    public RTOInformationListAdapter(Activity activity, List<RTOInformation> rtoInformationList) {
        this.activity = activity;
        this.rtoInformationList = rtoInformationList;
        allRtoInformationList = new ArrayList<>();
        // Copied rather than shared, because filter() clears rtoInformationList and would
        // otherwise empty the source as well.
        allRtoInformationList.addAll(rtoInformationList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_rto_information_head_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {

            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            final int adapterPosition = holder.getAdapterPosition();

            final RTOInformation rtoInformation = rtoInformationList.get(adapterPosition);

            viewHolder.txvStateName.setText(EncryptionHandler.decrypt(rtoInformation.getName()));

            // A state with no offices keeps its header but hides its nested list. A new child
            // adapter is built on each bind.
            if (rtoInformation.getRtoList() != null && rtoInformation.getRtoList().size() > 0) {

                viewHolder.layoutItems.setVisibility(View.VISIBLE);
                viewHolder.layoutItems.setAdapter(new RTODetailListAdapter(activity, rtoInformation.getRtoList()));
            } else {
                viewHolder.layoutItems.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rtoInformationList == null ? 0 : rtoInformationList.size();
    }

    /**
     * New rows replace the full set that filter() searches.
     */
    public void setData(List<RTOInformation> rtoInformationList) {
        this.rtoInformationList = rtoInformationList;
        // Cleared and refilled rather than reassigned, so the full copy stays separate from the
        // newly shown list.
        allRtoInformationList.clear();
        allRtoInformationList.addAll(rtoInformationList);
        notifyDataSetChanged();
    }

    public void filter(String filterString) {

        // Trimmed and lower-cased with the default locale, while district and code below use
        // Locale.US. filterString must not be null.
        filterString = filterString.trim().toLowerCase();

        if (rtoInformationList == null) {
            rtoInformationList = new ArrayList<>();
        } else {
            rtoInformationList.clear();
        }
        // An empty or blank query restores every state.
        if (filterString.length() <= 0) {
            rtoInformationList.addAll(allRtoInformationList);
        } else {
            // keep only the RTOs whose district or code matches, grouped under their state
            for (RTOInformation rtoInformation : allRtoInformationList) {
                List<RTODetail> tempRTODetailList = new ArrayList<>();
                // Here getRtoList() must be non-null for every state, whereas onBindViewHolder
                // checks it for null.
                for (RTODetail rtoDetail : rtoInformation.getRtoList()) {
                    String district = EncryptionHandler.decrypt(rtoDetail.getDistrict()).toLowerCase(Locale.US);
                    String rtoCode = EncryptionHandler.decrypt(rtoDetail.getRtoCode()).toLowerCase(Locale.US);
                    // Substring match on either field. For example, the query "ahm" keeps a
                    // district "Ahmedabad", and the query "ab01" keeps the code "AB01".
                    if (district.contains(filterString) || rtoCode.contains(filterString)) {
                        tempRTODetailList.add(rtoDetail);
                    }
                }
                if (tempRTODetailList.size() > 0) {
                    // States keep their original order; a state with no match is left out
                    // entirely.
                    rtoInformationList.add(new RTOInformation(rtoInformation.getName(), tempRTODetailList));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_HEAD_TYPE;
    }

    /**
     * Not static, so it can reach activity to build the nested layout manager.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txvStateName;
        RecyclerView layoutItems;

        HeaderViewHolder(View itemView) {

            super(itemView);

            txvStateName = itemView.findViewById(R.id.txvStateName);
            layoutItems = itemView.findViewById(R.id.ll_items);
            // Set once per holder, since the nested list's layout manager stays the same across
            // binds.
            layoutItems.setLayoutManager(new LinearLayoutManager(activity));
        }
    }
}
