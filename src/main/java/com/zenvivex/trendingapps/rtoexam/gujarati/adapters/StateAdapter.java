/*
 * Backs a searchable list of states. getFilter narrows stateList by a case-insensitive substring
 * match on the state name. publishResults swaps in filteredStateList, which getCount, getItem and
 * getView all read. The row whose state id equals the id saved in PreferencesHelper gets a check
 * icon. The ArrayAdapter superclass is built with no resource and no items, so the count, item
 * lookup and row views come from the overrides here.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.State;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends ArrayAdapter<State> {

  Context context;
  List<State> stateList;
  /**
   * Starts as the same list as stateList; after filtering it is either stateList again (for an
   * empty query) or a new list.
   */
  private List<State> filteredStateList;


  public StateAdapter(Context context, List<State> stateList) {
    // Resource 0, since getView inflates its own layout.
    super(context,0);
    this.context = context;
    this.stateList = stateList;
    filteredStateList = stateList;
  }

  @Override
  public int getCount() {
    return filteredStateList == null ? 0 : filteredStateList.size();
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {

    return super.getDropDownView(position, convertView, parent);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      view = inflater.inflate(R.layout.layout_dialog_state_list_item, parent, false);
    }

    State state = filteredStateList.get(position);

    TextView textView = view.findViewById(R.id.tvItemName);
    textView.setText(state.getStateName());

    ImageView ivSelected = view.findViewById(R.id.ivSelected);

    // Read from preferences on each call, so the mark follows the saved state once the rows
    // redraw.
    if (state.getId() == PreferencesHelper.getSelectedStateId()) {
      ivSelected.setVisibility(View.VISIBLE);
    } else {
      ivSelected.setVisibility(View.GONE);
    }

    return view;
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List<State> filteredList = new ArrayList<>();

        // An empty query restores stateList itself, not a copy.
        if (constraint == null || constraint.toString().isEmpty()) {
          filteredList = stateList;
        } else {
          for (State state : stateList) {
            // Both sides are lower-cased with the default locale, so "guj" matches "Gujarat".
            if (state.getStateName().toLowerCase().contains(constraint.toString().toLowerCase())) {
              filteredList.add(state);
            }
          }
        }
        results.values = filteredList;
        results.count = filteredList.size();
        return results;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // The swap followed by notifyDataSetChanged is what makes getCount, getItem and getView
        // see the new list.
        filteredStateList = (List<State>) results.values;
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public State getItem(int position) {
    return filteredStateList == null ? null : filteredStateList.get(position);
  }
}
