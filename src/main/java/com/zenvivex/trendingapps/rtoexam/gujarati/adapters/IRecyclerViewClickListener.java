/*
 * Callback that receives the adapter position of a tapped row.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

public interface IRecyclerViewClickListener {
    void onItemSelected(int position);
}
