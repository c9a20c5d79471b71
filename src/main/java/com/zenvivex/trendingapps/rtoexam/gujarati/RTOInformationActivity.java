/*
 * Shows a searchable list of RTO information records and switches between that list and an error
 * panel. onCreate wires the views and adapter, then calls managePageElements. That method checks
 * connectivity and the age of the cached response in PreferencesHelper, then either calls updateUI
 * with the cached data or goes through fetchServerData. The TaskHandler callbacks there end in
 * updateUI or showOrHideElements. showOrHideElements alone decides what is visible and what the
 * action button does. A static visit counter on BaseApplication decides both whether an
 * interstitial ad is loaded here and whether onBackPressed shows it.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.RTOInformationListAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOInformation;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOInformationResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RTOInformationActivity extends BaseActivity {

    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;
    private EditText etSearchKeyword;
    private RecyclerView recyclerViewList;
    /**
     * The adapter is built over the initial empty list, and later lists reach it only through
     * setData in updateUI. Reassigning rtoInformationList changes only this field's reference, not
     * what the adapter was given.
     */
    private RTOInformationListAdapter adapter;
    /**
     * Starts as an empty list and is replaced by cached or fetched data. It may become null when a
     * response carries no data, and updateUI treats that as the empty state.
     */
    private List<RTOInformation> rtoInformationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rto_information);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView titleTxv = toolbar.findViewById(R.id.action_bar_title);
        titleTxv.setText(R.string.activity_rto_information);

        // Incremented once each time this screen is created. The same static value is read again
        // in onBackPressed, so loading the ad here and showing it on back follow one rule.
        BaseApplication.RTO_INFORMATION_SCREEN_VIEW_COUNTER++;
        /**
         *
         * Load Interstitial Ads
         * Case 1: When user visit this screen 1st time it will show interstitial ad
         * Case 2: After that, it will show interstitial ad on every 3rd visit
         * */

        Constants.initializeBottomAdUnit(this, R.id.fragment_container,"ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000001");

        // True on the first visit and on every multiple of 3. Counts 1, 3, 6 and 9 load an ad,
        // while 2, 4, 5 and 7 do not.
        if(BaseApplication.RTO_INFORMATION_SCREEN_VIEW_COUNTER == 1 || BaseApplication.RTO_INFORMATION_SCREEN_VIEW_COUNTER % 3 == 0){
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000002");
        }

        etSearchKeyword=findViewById(R.id.etSearchKeyword);
        recyclerViewList=findViewById(R.id.recyclerViewList);
        errorContainer=findViewById(R.id.errorContainer);
        errorImage=findViewById(R.id.errorImageView);
        txvTitle=findViewById(R.id.titleTextView);
        txvSubTitle=findViewById(R.id.subtitleTextView);
        btnAction=findViewById(R.id.actionButton);
        rtoInformationList=new ArrayList<>();

        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        adapter=new RTOInformationListAdapter(this, rtoInformationList);
        recyclerViewList.setAdapter(adapter);

        // Each edit re-filters the adapter with the whole current text rather than the changed
        // part. Clearing the box passes an empty keyword to the filter.
        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = etSearchKeyword.getText().toString();
                if (rtoInformationList == null) return;
                adapter.filter(keyword);
            }
        });

        // This is only the starting listener. Each error state drawn by showOrHideElements
        // replaces it with its own action (retry or go back).
        findViewById(R.id.actionButton).setOnClickListener(view -> {
            managePageElements();
        });
        managePageElements();
    }

    /**
     * Offline, it shows the connection error without reading the cache. A saved fetch time of 0 or
     * less means nothing was stored, so it fetches. Otherwise the 72-hour check picks between the
     * cache and the server.
     */
    private void managePageElements(){
        if(!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }
        long lastSavedTime=PreferencesHelper.getRtoInformationLastFetchTime();
        if(lastSavedTime > 0){
            // Only a true result from Utils.isHoursDiff for the saved time and 72 hours takes the
            // cached path below.
            boolean isFetchFromLocal = Utils.isHoursDiff(lastSavedTime,72 /*03 DAYS*/);
            if(isFetchFromLocal){
                RTOInformationResponse response = PreferencesHelper.getRtoInformationResponse();
                // A cached response is used only if its status is 200 and its data list is
                // non-empty. Any other cached content leads to a fresh fetch.
                if(response.getStatusCode()!= 200 || response.getData()==null || response.getData().isEmpty()){
                    fetchServerData();
                }else{
                    rtoInformationList =response.getData();
                    updateUI();
                }
            }else{
                fetchServerData();
            }
        }else{
            fetchServerData();
        }
    }

    /**
     * Every response is stored with the current time before its status is checked, so a failed
     * response is cached as well. The cached branch in managePageElements then rejects it by its
     * status and fetches again.
     */
    private void fetchServerData(){
        TaskHandler.newInstance().fetchRTOInformation(this, true, new TaskHandler.ResponseHandler<RTOInformationResponse>() {
            @Override
            public void onError(String message) {
                // Transport failures show the generic error texts, because an empty message is
                // passed on.
                showOrHideElements(true, true, false, "");
            }

            @Override
            public void onResponse(RTOInformationResponse response) {
                PreferencesHelper.setRtoInformationLastFetchTime(System.currentTimeMillis());
                PreferencesHelper.setRtoInformationResponse(response);
                // Status 200 shows the data. Codes 201 through 499 show the server's status
                // message, while 500 and above, or anything below 200, fall to the generic error
                // text.
                if(response.getStatusCode() == 200){
                    rtoInformationList=response.getData();
                    updateUI();
                }else if(response.getStatusCode() > 200 && response.getStatusCode() < 500)
                    showOrHideElements(true,true, false, response.getStatusMessage());
                else
                    showOrHideElements(true,true, false, "");
            }
        });
    }

    /**
     * A non-empty list shows the list view and hands the data to the adapter, followed by a full
     * refresh. A null or empty list shows the empty state instead.
     */
    private void updateUI() {
        if (rtoInformationList!=null && rtoInformationList.size() > 0){
            showOrHideElements(true, false, false, "");
            if(adapter!=null){
                adapter.setData(rtoInformationList);
                adapter.notifyDataSetChanged();
            }
        }else{
            showOrHideElements(true, false, true, "");
        }
    }

    /**
     * A false isConnected wins over the other flags; after it, isEmpty is checked before isError.
     * The panel shows when any problem flag is set, and the search box and list show only when
     * none is. With (true, false, false) no branch runs, so the panel keeps the texts and button
     * listener from the last state.
     */
    private void showOrHideElements(boolean isConnected, boolean isError, boolean isEmpty, String errorMessage){
        errorContainer.setVisibility((!isConnected || isError || isEmpty) ? View.VISIBLE : View.GONE);
        etSearchKeyword.setVisibility((isConnected && !isError && !isEmpty) ? View.VISIBLE : View.GONE);
        recyclerViewList.setVisibility((isConnected && !isError && !isEmpty) ? View.VISIBLE : View.GONE);
        if (!isConnected){
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                managePageElements();
            });
        }else if(isEmpty){
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                onBackPressed();
            });
        }else if (isError) {
            // A null or blank message falls back to the generic subtitle. The title is the same in
            // both cases.
            if(Utils.isNullOrEmpty(errorMessage)){
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            }else{
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                managePageElements();
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Show Interstitial Ad
        InterstitialAd interstitialAd=getInterstitialAd();

        // The ad is shown only when one was loaded and the visit count matches the rule in
        // onCreate. In that case this method calls neither super.onBackPressed nor finish.
        if(interstitialAd!=null && (BaseApplication.RTO_INFORMATION_SCREEN_VIEW_COUNTER == 1 || BaseApplication.RTO_INFORMATION_SCREEN_VIEW_COUNTER % 3 == 0)){
            interstitialAd.show(this);
        }else{
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so that it follows the same ad rule.
        // Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else super.onOptionsItemSelected(item);
        return true;
    }
}
