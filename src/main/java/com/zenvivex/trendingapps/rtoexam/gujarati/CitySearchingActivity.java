/*
 * Lets the user pick a city and returns it to the calling activity as a result. Popular cities
 * load from a raw JSON resource and are added as clickable rows. Typing filters
 * SearchCityListAdapter, and the adapter's callback switches between the match list and a no-city
 * view. A pick from either a row or the list puts the City under "CITY" with result code 100 and
 * finishes. Back or the home arrow returns 101 with no data. The screen also counts its views to
 * pace interstitials and places a bottom banner.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.SearchCityListAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.City;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.CityResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.List;
import java.util.Locale;

public class CitySearchingActivity extends BaseActivity {

    private SearchView searchView;

    private LinearLayout layoutOfflineCities;
    private LinearLayout layoutPopularCities;
    private LinearLayout layoutCities;
    private SearchCityListAdapter adapter;

    private View viewCitySearchResult;
    private View viewNoCityFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_searching);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Incremented before the check below, so the first open sees 1.
        BaseApplication.CITY_SEARCHING_SCREEN_VIEW_COUNTER = BaseApplication.CITY_SEARCHING_SCREEN_VIEW_COUNTER + 1;

        Constants.initializeBottomAdUnit(CitySearchingActivity.this, R.id.fragment_container,
                "ADAPTIVE_BANNER",
                "YOUR_BANNER_AD_UNIT_ID");

        // An interstitial loads on the 1st view and on every multiple of 3. Views 1, 3, 6 and 9
        // load one; views 2, 4 and 5 do not.
        if (BaseApplication.CITY_SEARCHING_SCREEN_VIEW_COUNTER == 1 ||
                (BaseApplication.CITY_SEARCHING_SCREEN_VIEW_COUNTER % 3) == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        searchView = findViewById(R.id.searchView);
        layoutOfflineCities = findViewById(R.id.ll_offline_cities);
        layoutPopularCities = findViewById(R.id.ll_popular_cities);
        layoutCities = findViewById(R.id.ll_cities);
        ListView lvCities = findViewById(R.id.lv_cities);

        viewCitySearchResult = findViewById(R.id.view_city_search_result);
        viewNoCityFound = findViewById(R.id.view_no_city_found);

        adapter = new SearchCityListAdapter(this, R.layout.row_city_list);
        // Runs after a filter pass. isDataFound picks between the match list and the no-city view,
        // and the result area is made visible either way.
        adapter.setCallback(isDataFound -> {
            viewCitySearchResult.setVisibility(View.VISIBLE);

            if (isDataFound) {
                layoutCities.setVisibility(View.VISIBLE);
                viewNoCityFound.setVisibility(View.GONE);
            } else {
                layoutCities.setVisibility(View.GONE);
                viewNoCityFound.setVisibility(View.VISIBLE);
            }
        });
        lvCities.setAdapter(adapter);

        lvCities.setOnItemClickListener((parent, view, position, id) -> chooseCity(adapter.getItem(position)));

        activateSearchView();
        fetchPopularCities();
    }

    /**
     * The caller reads the chosen City from extra "CITY" when the result code is 100, then finish
     * returns control to it.
     */
    private void chooseCity(City city) {
        Intent intent = new Intent();
        intent.putExtra("CITY", city);
        setResult(100, intent);
        finish();
    }

    private void fetchPopularCities() {
        // Read JSON file.
        String json = Utils.readJsonFileFromAsset(this, R.raw.popularcities);

        // Convert JSON to Java Object
        Gson gson = new Gson();
        CityResponse response = gson.fromJson(json, CityResponse.class);
        List<City> lstCities = response.getData();
        // A null or empty list hides the whole popular-cities section instead of leaving an empty
        // block.
        if (lstCities == null || lstCities.isEmpty()) {
            // Hide popular cities view.
            layoutPopularCities.setVisibility(View.GONE);

            return;
        }

        populateAndAttachList(lstCities, layoutPopularCities);
    }

    private void populateAndAttachList(List<City> lstCities, LinearLayout viewParent) {
        LayoutInflater inflater = getLayoutInflater();
        for (City city : lstCities) {
            // Null entries are skipped.
            if (city == null) {
                continue;
            }

            // Inflated without a parent, so the row's layout params come from the addView call
            // below: full width, height wrapping the content.
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.row_city_list, null, false);

            TextView textCityName = row.findViewById(R.id.tv_city_name);
            // Upper-casing with Locale.US keeps the case mapping the same whatever the device
            // locale is.
            textCityName.setText(city.getCityName().toUpperCase(Locale.US));
            // The row's tag carries its City, so the shared click handler reads the selection back
            // from the clicked view.
            row.setTag(city);

            row.setOnClickListener(v -> {
                City selectedCity = (City) v.getTag();
                chooseCity(selectedCity);
            });

            viewParent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void activateSearchView() {
        // Setting a listener on the SearchView's clear button replaces its default behaviour, so
        // this handler clears the query itself. setQuery with an empty string triggers
        // onQueryTextChange, which restores the offline cities. setIconified(false) keeps the
        // field expanded.
        ImageView btnClearQuery = searchView.findViewById(R.id.search_close_btn);
        searchView.setQueryHint("Search city...");
        searchView.setIconified(false);
        searchView.setFocusable(false);
        btnClearQuery.setOnClickListener(v -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            searchView.setQuery("", true);
            searchView.setIconified(false);
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; the list already
                // follows each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query brings back the offline and popular cities. A non-empty one hides
                // them and shows the match list before filtering starts; the adapter callback then
                // swaps in the no-city view if nothing matches.
                if (Utils.isNullOrEmpty(query)) {
                    layoutOfflineCities.setVisibility(View.VISIBLE);
                    viewCitySearchResult.setVisibility(View.GONE);
                } else if (adapter != null) {
                    layoutOfflineCities.setVisibility(View.GONE);
                    viewCitySearchResult.setVisibility(View.VISIBLE);
                    viewNoCityFound.setVisibility(View.GONE);
                    layoutCities.setVisibility(View.VISIBLE);

                    adapter.getFilter().filter(query);
                }

                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Code 101 with no data tells the caller that no city was chosen. It is set before
        // super.onBackPressed so it is in place when the activity finishes.
        setResult(101, null);
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow goes through onBackPressed, so it also returns 101. The method reports
        // true for every item, including ones the superclass did not handle.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
