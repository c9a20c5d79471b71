/*
 * Shows one state's RTO offices as rows of district name and RTO code. Both values are held
 * encrypted in RTODetail and decrypted with EncryptionHandler at bind time.
 * RTOInformationListAdapter nests one of these adapters in each state row. Tapping a row opens
 * RTODetailsActivity with the whole RTODetail under the "RTO_DETAIL" extra.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.RTODetailsActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTODetail;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.EncryptionHandler;

import java.util.List;

public class RTODetailListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType always returns it, and onCreateViewHolder ignores
     * viewType.
     */
    private final static int ITEM_HEAD_TYPE = 1;

    Activity activity;
    List<RTODetail> rtoDetailList;

    public RTODetailListAdapter(Activity activity, List<RTODetail> rtoDetailList) {
        this.activity = activity;
        this.rtoDetailList = rtoDetailList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_rto_information_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            // Takes the position from the holder. This matches position except while adapter
            // changes are pending, when it may be NO_POSITION.
            final int adapterPosition = holder.getAdapterPosition();

            final RTODetail rtoDetail = rtoDetailList.get(adapterPosition);

            // Decrypted on every bind; nothing is cached between binds.
            viewHolder.txvDistrictName.setText(EncryptionHandler.decrypt(rtoDetail.getDistrict()));

            viewHolder.txvRTOCode.setText(EncryptionHandler.decrypt(rtoDetail.getRtoCode()));

            // The lambda captures this bind's rtoDetail, so a recycled row opens the item it
            // currently shows.
            viewHolder.parentLayout.setOnClickListener(v -> {
                Intent intent = new Intent(activity, RTODetailsActivity.class);
                // Passing the object as an extra requires RTODetail to be Serializable or
                // Parcelable.
                intent.putExtra("RTO_DETAIL", rtoDetail);
                activity.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return rtoDetailList == null ? 0 : rtoDetailList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_HEAD_TYPE;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txvDistrictName, txvRTOCode;
        LinearLayout parentLayout;

        ItemViewHolder(View itemView) {

            super(itemView);

            txvDistrictName = itemView.findViewById(R.id.txvDistrictName);
            txvRTOCode = itemView.findViewById(R.id.txvRTOCode);
            parentLayout = itemView.findViewById(R.id.ll_content);
        }
    }
}
