/*
 * Callback that receives the adapter position of a long-pressed row.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

public interface IRecyclerViewLongClickListener {
    void onItemLongClick(int position);
}
