/*
 * Powers an auto-complete city search. As the user types, the filter's worker thread fetches
 * matching cities from the server through Volley and blocks until the reply arrives.
 * publishResults then replaces the adapter's contents. An optional IResultAvailability callback
 * learns after each publish whether any city was found. Each row shows the city name in upper
 * case.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.City;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.CityResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.request.RequestLoader;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class SearchCityListAdapter extends ArrayAdapter<City> implements Filterable {

  Activity activity;
  /**
   * Set through setCallback; it may stay null, in which case results are published without notice.
   */
  private IResultAvailability callback;

  public SearchCityListAdapter(Activity activity, int resource) {
    super(activity, resource);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_city_list, parent, false);
    }
    City city = getItem(position);
    TextView cityName = convertView.findViewById(R.id.tv_city_name);
    // Upper-cased with Locale.US so the result does not depend on device locale rules, such as the
    // Turkish dotted i.
    cityName.setText(city.getCityName().toUpperCase(Locale.US));
    return convertView;
  }

  @Override
  public Filter getFilter() {
    // A new Filter is made on each call, so results travel in FilterResults and not in adapter
    // fields.
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // Null or blank input skips the network and returns results with count 0, which
        // publishResults treats as no data.
        if (constraint != null && constraint.toString().trim().length() > 0) {
          List<City> cityList = new ArrayList<>();
          try {
            // make Call to the url
            List<City> tempCityList = fetchCitiesBlocking(constraint.toString());
            cityList.addAll(tempCityList);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Now assign the values and count to the FilterResults object
          filterResults.values = cityList;
          filterResults.count = cityList.size();
        }
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // A count above 0 means values holds the ArrayList built in performFiltering, which the
        // cast below relies on.
        if (results != null && results.count > 0) {
          clear();
          addAll((ArrayList<City>) results.values);
          notifyDataSetChanged();
          if (callback != null) {
            callback.isDataAvailable(true);
          }
        } else {
          // The callback hears "no data" before the list is cleared.
          if (callback != null) {
            callback.isDataAvailable(false);
          }
          clear();
          notifyDataSetChanged();
        }
      }
    };
  }

  // Runs the city search synchronously on the calling (filter) thread.
  private List<City> fetchCitiesBlocking(String constraint) {

    // A count of one, so whichever of the success and error listeners fires first releases the
    // waiting thread.
    final CountDownLatch latch = new CountDownLatch(1);

    // Searches go through the request queue that every request of the app shares.
    RequestQueue queue = RequestLoader.getRequestQueue(activity);

    // A one-slot array lets the lambdas store the outcome: a JSONObject on success or a
    // VolleyError on failure.
    final Object[] response = new Object[1];

    List<City> cityList = new ArrayList<>();

    // The query is URL-encoded and appended to the cities endpoint; for example, "new york" is
    // sent as "new%20york".
    String url = GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.CITIES_NODE) + Uri.encode(constraint);

    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
        url, null,
        res -> {
          response[0] = res;
          latch.countDown(); // notify the count down latch
        },
        volleyError -> {
          response[0] = volleyError;
          latch.countDown();
        });

    // Must run on a thread other than the one Volley delivers responses on, because the await
    // below blocks until a listener fires. The Filter's worker thread serves here.
    queue.add(request);

    try {
      latch.await();  // wait for the request to complete
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if (response[0] instanceof VolleyError) {
      cityList.clear();
    } else {
      JSONObject jsonObject = (JSONObject) response[0];
      // Gson maps the reply onto CityResponse; a missing or empty data array yields an empty list.
      CityResponse cityResponse = new Gson().fromJson(jsonObject.toString(), CityResponse.class);
      if(cityResponse != null
              && cityResponse.getData() != null
              && cityResponse.getData().size() > 0) {
        cityList.addAll(cityResponse.getData());
      }
      else{
        cityList.clear();
      }
    }
    return cityList;
  }

  public void setCallback(IResultAvailability callback) {
    this.callback = callback;
  }

  public interface IResultAvailability {
    void isDataAvailable(boolean isResultAvailable);
  }
}
