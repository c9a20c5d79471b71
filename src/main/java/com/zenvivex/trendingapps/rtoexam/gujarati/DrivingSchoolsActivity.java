/*
 * Shows a paged list of driving schools for one city, with ad placeholder rows mixed in, and an
 * error or empty panel in place of the list when loading fails. The city comes from
 * PreferencesHelper or from CitySearchingActivity (request code 121), and each city change resets
 * paging and calls fetchData for offset 0. Scrolling calls loadMoreData, which appends a null
 * loading row and requests the next page at an offset that leaves out ad rows. fetchData serves
 * the first page from a stored response when it can, otherwise asks TaskHandler, and updateUI
 * swaps the loading row for the new rows. The fields listingsCount, lastPageSize, totalAdsPushed
 * and isLoading carry paging state between these calls.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.CommonListRecyclerViewAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.City;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.DrivingSchool;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.DrivingSchoolsResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.EmptyAdViewInstance;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.GlobalTracker;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ToastHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DrivingSchoolsActivity extends BaseActivity {

    /**
     * Holds DrivingSchool items, EmptyAdViewInstance ad slots and, while a next page loads, one
     * trailing null entry as the loading row.
     */
    List<Object> drivingSchoolList = new ArrayList<>();
    /**
     * Grows by MAX_ITEMS_PER_REQUEST for each non-empty page, even a short one, and is compared
     * with the last visible position to decide when to page.
     */
    int listingsCount = 0;
    /**
     * Paging goes on only while this is at least MAX_ITEMS_PER_REQUEST: a page of 12 sets it to 12
     * and stops further requests, and an empty page sets it to 0.
     */
    int lastPageSize = 0;
    /**
     * Number of ad rows in the list, subtracted from the item count so the server offset counts
     * schools only.
     */
    int totalAdsPushed =0;
    private RecyclerView recyclerViewList;
    private City selectedCity;
    private TextView txvLocation;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;
    private CommonListRecyclerViewAdapter adapter;
    /**
     * True while a next-page request is pending, so repeated onScrolled calls don't start a second
     * request.
     */
    private boolean isLoading;
    /**
     * Sent as the request's page size and also used as the threshold for continuing to page.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driving_schools);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView txvHeaderTitle = toolbar.findViewById(R.id.action_bar_title);
        txvHeaderTitle.setText(R.string.activity_driving_schools);

        // Static counter on BaseApplication, so it counts every creation of this screen, not just
        // this instance.
        BaseApplication.DRIVING_SCHOOLS_SCREEN_VIEW_COUNTER++;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container,Constants.ADAPTIVE_BANNER , "ca-app-pub-0000000000000000/0000000000");

        // Loads an interstitial on the first view and on every third one (3, 6, 9...); a count of
        // 2 or 4 loads none. onBackPressed checks the same rule.
        if(BaseApplication.DRIVING_SCHOOLS_SCREEN_VIEW_COUNTER == 1 || BaseApplication.DRIVING_SCHOOLS_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        txvLocation = findViewById(R.id.txvLocation);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        recyclerViewList = findViewById(R.id.recyclerViewList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewList.setLayoutManager(linearLayoutManager);

        adapter = new CommonListRecyclerViewAdapter(this, "DRIVING_SCHOOLS", null);

        recyclerViewList.setAdapter(adapter);

        // onScrolled fires on every scroll step; loadMoreData does its own checks and returns
        // without effect unless a page is due.
        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                loadMoreData(linearLayoutManager);
            }
        });

        selectedCity = PreferencesHelper.getSelectedCity();
        // With no stored city, the city picker opens first and the list is loaded from
        // onActivityResult.
        if(selectedCity==null)
        {
            startActivityForResult(new Intent(DrivingSchoolsActivity.this, CitySearchingActivity.class), 121);
        }
        else
        {
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);
            fetchData(selectedCity, true, 0);
        }

        findViewById(R.id.txvChangeLocation).setOnClickListener(v->{
            startActivityForResult(new Intent(DrivingSchoolsActivity.this, CitySearchingActivity.class), 121);
        });
    }

    private void loadMoreData(LinearLayoutManager linearLayoutManager) {
        // Worked before the loading row is added: a first page of 15 schools adds ads before
        // schools 1 and 9, giving 17 items, and 17 - 2 = 15 is the next offset.
        int offset = linearLayoutManager.getItemCount()-totalAdsPushed;
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // Example: listingsCount 15 and last visible index 14 give 15 >= 15, and with lastPageSize
        // 15 a request starts.
        if (!isLoading && (lastVisibleItem+1) >= listingsCount && lastPageSize >= MAX_ITEMS_PER_REQUEST) {
            // The null row shows as loading; updateUI removes the last entry again whether the
            // page has data or not.
            drivingSchoolList.add(null);
            adapter.notifyItemInserted(drivingSchoolList.size() - 1);

            fetchData(selectedCity, false, offset);
            isLoading = true;
        }
    }

    private void fetchData(City selectedCity, boolean isFirstFetch, int offset) {

        // A first fetch restarts the ad count; resetLoadingParams leaves totalAdsPushed alone, so
        // this is where it returns to 0.
        if(isFirstFetch)
            totalAdsPushed =0;

        // fetchData can be reached with no city from retry buttons, so it sends the user to pick
        // one instead.
        if(selectedCity == null)
        {
            startActivityForResult(new Intent(DrivingSchoolsActivity.this, CitySearchingActivity.class), 121);
            return;
        }

        // The stored response is read only for the first page; later pages always go to the
        // network, though their responses are stored too.
        if(offset<=0) {

            long lastFetchTime = PreferencesHelper.getDrivingSchoolsLastFetchTime(selectedCity.getId(), offset);
            // The stored copy is used only if a fetch time was saved and Utils.isHoursDiff passes
            // for it with 72 hours.
            if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 72))
            {
                DrivingSchoolsResponse drivingSchoolsResponse = PreferencesHelper.getDrivingSchoolsResponse(selectedCity.getId(), offset);
                // Stored entries with a non-200 status or no data fall through to a network
                // request.
                if(drivingSchoolsResponse.getStatusCode()== 200 && drivingSchoolsResponse.getData() != null && !drivingSchoolsResponse.getData().isEmpty()){
                    updateUI(drivingSchoolsResponse);
                    return;
                }
            }
        }

        if(!Utils.isNetworkConnected(this)) {
            // isConnected false selects the connection-error panel, whose retry button resets
            // paging and fetches the first page again.
            showOrHideElements(false,false, false,getString(R.string.no_network_message));
            return;
        }
        else
        {
            TaskHandler.newInstance().fetchDrivingSchools(this,
                    String.valueOf(selectedCity.getId()), String.valueOf(offset), String.valueOf(MAX_ITEMS_PER_REQUEST), isFirstFetch, new TaskHandler.ResponseHandler<DrivingSchoolsResponse>() {
                        @Override
                        public void onError(String errMsg) {
                            showOrHideElements(true,true, false,getString(R.string.error_message));
                        }

                        @Override
                        public void onResponse(DrivingSchoolsResponse response) {

                            // The fetch time and the response are stored under city and offset
                            // for every response, including non-200 statuses. The cache read above
                            // skips non-200 entries.
                            PreferencesHelper.setDrivingSchoolsLastFetchTime(selectedCity.getId(), offset, System.currentTimeMillis());
                            PreferencesHelper.setDrivingSchoolsResponse(selectedCity.getId(), offset, response);

                            // 200 shows the data; 201 to 499 shows the server's status message;
                            // anything else, including codes below 200, passes an empty message,
                            // which showOrHideElements replaces with the generic error text.
                            if (response.getStatusCode() == 200) {
                                updateUI(response);
                            } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                                showOrHideElements(true,true, false,response.getStatusMessage());
                            } else {
                                showOrHideElements(true,true, false,"");
                            }
                        }
                    });
        }
    }

    private void updateUI(DrivingSchoolsResponse response) {
        // An empty or missing data list shows the no-result view when nothing is listed yet. A
        // later page that comes back empty drops the loading row, clears the loading flag and
        // ends paging, and the list stays on screen.
        if(response.getData()==null || response.getData().isEmpty()){
            if (drivingSchoolList.size() > 0) {
                drivingSchoolList.remove(drivingSchoolList.size() - 1);
                adapter.notifyItemRemoved(drivingSchoolList.size());
                lastPageSize = 0;
                isLoading = false;
            } else
                showOrHideElements(true,false, true, "");
        }
        else {
            // Recorded before the rows are added so loadMoreData can tell a full page from a last,
            // short one.
            lastPageSize = response.getData().size();
            // When a next page was requested, the last entry is the null loading row and is
            // removed before the new rows are appended.
            if (drivingSchoolList.size() > 0) {
                drivingSchoolList.remove(drivingSchoolList.size() - 1);
                adapter.notifyItemChanged(drivingSchoolList.size());
            }

            // an ad slot before every 8 schools
            int counter = 0;
            for (DrivingSchool drivingSchool : response.getData()) {
                if (counter % 8 == 0) {
                    drivingSchoolList.add(new EmptyAdViewInstance());
                    totalAdsPushed++;
                }
                drivingSchoolList.add(drivingSchool);
                counter++;
            }

            // The adapter is handed the whole accumulated list, not just the new page.
            adapter.updateDrivingSchools(drivingSchoolList);
            showOrHideElements(true,false, false, "");
            isLoading = false;
            listingsCount += MAX_ITEMS_PER_REQUEST;
        }
    }

    private void showOrHideElements(boolean isConnected, boolean isErrorOccur, boolean isNoResult, String errorMessage)
    {
        // The list is visible only when connected, with no error and results present; in every
        // other case the panel replaces it.
        errorContainer.setVisibility((isConnected&&!isErrorOccur&&!isNoResult?View.GONE:View.VISIBLE));
        recyclerViewList.setVisibility((isConnected&&!isErrorOccur&&!isNoResult?View.VISIBLE:View.GONE));

        // Branch order matters: a connection error wins over no-result, which wins over a general
        // error, so only one panel style is applied.
        if(!isConnected)
        {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            });
        }
        else if(isNoResult) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            // updateUI passes an empty message here, so the default no-result text is what
            // normally appears.
            if(Utils.isNullOrEmpty(errorMessage))
                txvSubTitle.setText(getString(R.string.no_result_found));
            else
                txvSubTitle.setText(errorMessage);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                // On the no-result panel the action button leaves the screen through
                // onBackPressed, so the interstitial rule applies.
                onBackPressed();
            });
        }
        else if(isErrorOccur) {
            if(Utils.isNullOrEmpty(errorMessage)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            });
        }
    }

    /**
     * Clears paging state before a fresh first-page fetch; callers follow it with fetchData(...,
     * true, 0), which also zeroes totalAdsPushed.
     */
    private void resetLoadingParams() {
        drivingSchoolList.clear();
        isLoading = false;
        listingsCount = 0;
        lastPageSize = 0;
    }

    public void shareTo3rdPartyApps()
    {
        // Sharing needs a chosen city because its name fills the share_driving_schools format
        // string.
        if(selectedCity==null)
            ToastHelper.showToast(this, getString(R.string.share_error), false);
        else {
            String shareMessage = String.format(getString(R.string.share_driving_schools), selectedCity.getCityName());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share with"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 101 is checked before the request code; if no city has ever been chosen the
        // screen closes, so it never stays open with no city.
        if(resultCode==101)
        {
            if(selectedCity==null) {
                ToastHelper.showToast(this, getString(R.string.tip_choose_city), false);
                finish();
            }
            return;
        }

        // A result without a CITY extra leaves the current city and list unchanged.
        if(requestCode==121) {
            if (data != null && data.hasExtra("CITY")) {
                selectedCity = (City) data.getSerializableExtra("CITY");
                // The new city is saved to preferences, so the next onCreate loads it without
                // opening the picker.
                PreferencesHelper.setSelectedCity(selectedCity);

                txvLocation.setText(selectedCity.getCityName());
                txvLocation.setTag(selectedCity);

                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Get the InterstitialAd object
        InterstitialAd interstitialAd = getInterstitialAd();

        // Same rule as in onCreate; when the ad is shown, this method does not call
        // super.onBackPressed or finish.
        if (interstitialAd!=null &&
                (BaseApplication.DRIVING_SCHOOLS_SCREEN_VIEW_COUNTER == 1 || BaseApplication.DRIVING_SCHOOLS_SCREEN_VIEW_COUNTER % 3 == 0)) {
            interstitialAd.show(this);
        }
        else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up button goes through onBackPressed, so it may also show the
            // interstitial.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_DRIVING_SCHOOLS");
                shareTo3rdPartyApps();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        // Returns true for every item, including the default case after super is called.
        return true;
    }
}
