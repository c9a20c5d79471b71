/*
 * Shows a searchable list of traffic signals for the selected locale, with offline, error and
 * empty states. managePageElements picks the source: with a network it reuses the cached
 * per-locale response when a fetch time is stored, Utils.isHoursDiff(time, 72) holds and the
 * cached status is 200; otherwise fetchServerData loads and caches a fresh one. Both paths end in
 * updateUI or showOrHideElements. The search box filters through the adapter. A shared static view
 * counter gates the interstitial, which is loaded in onCreate and shown on back on the first visit
 * and every third, for example at counts 1, 3 and 6.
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
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.RTOQuestionAndTrafficSignalListAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.TrafficSignal;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.TrafficSignalResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrafficSignalActivity extends BaseActivity {
    private List<TrafficSignal> trafficSignalList;
    private RTOQuestionAndTrafficSignalListAdapter adapter;

    private EditText etSearchKeyword;
    private RecyclerView recyclerViewList;

    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_traffic_signal);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView titleView = toolbar.findViewById(R.id.action_bar_title);
        titleView.setText(R.string.activity_traffic_signals);

        // Counts every creation of this screen; the ad checks below and in onBackPressed read this
        // same value.
        BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER = BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER + 1;

        Constants.initializeBottomAdUnit(TrafficSignalActivity.this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000002");

        // Same condition as in onBackPressed, so the ad is loaded only on the visits where going
        // back tries to show it.
        if (BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER == 1 || (BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER % 3 == 0)) {
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000003");
        }

        etSearchKeyword = findViewById(R.id.etSearchKeyword);
        recyclerViewList = findViewById(R.id.recyclerViewList);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        // Starts empty so the search watcher has a list before any data arrives; it is later
        // replaced by cached or server data, which may be null.
        trafficSignalList = new ArrayList<>();

        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RTOQuestionAndTrafficSignalListAdapter(TrafficSignalActivity.this, "TRAFFIC_SIGNALS");
        recyclerViewList.setAdapter(adapter);

        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                final String searchText = etSearchKeyword.getText().toString();
                // Skips filtering while no list is set; the adapter filters the list it received
                // in updateUI.
                if (trafficSignalList == null) return;
                adapter.filter(searchText);
            }
        });

        // This listener is replaced each time showOrHideElements shows an error state, which sets
        // its own button action.
        findViewById(R.id.actionButton).setOnClickListener(view -> managePageElements());

        managePageElements();
    }

    private void managePageElements() {
        // The network is checked first, so even a usable cache is not shown while offline; the
        // offline state offers a retry.
        if(!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }

        long lastFetchedTime = PreferencesHelper.getTrafficSignalLastFetchTime(PreferencesHelper.getSelectedLocale());

        // With a stored time of 0 or below, the cache is skipped and the server is asked.
        if(lastFetchedTime > 0 && Utils.isHoursDiff(lastFetchedTime, 72)) {
            TrafficSignalResponse trafficSignalResponse = PreferencesHelper.getTrafficSignalResponse(PreferencesHelper.getSelectedLocale());

            // fetchServerData caches non-200 responses too, so this check sends such a cache back
            // to the server.
            if(trafficSignalResponse.getStatusCode() == 200) {
                this.trafficSignalList = trafficSignalResponse.getData();
                updateUI();
                return;
            }
        }

        fetchServerData();
    }

    private void fetchServerData() {
        TaskHandler.newInstance().fetchTrafficSignals(TrafficSignalActivity.this, true, new TaskHandler.ResponseHandler<TrafficSignalResponse>() {
            @Override
            public void onError(String message) {
                showOrHideElements(true, true, false, "");
            }

            @Override
            public void onResponse(TrafficSignalResponse response) {
                // Time and response are stored before the status check, so an error response is
                // cached as well and replaces the previous copy for this locale.
                PreferencesHelper.setTrafficSignalLastFetchTime(PreferencesHelper.getSelectedLocale(), System.currentTimeMillis());
                PreferencesHelper.setTrafficSignalResponse(PreferencesHelper.getSelectedLocale(), response);

                if(response.getStatusCode() == 200) {
                    TrafficSignalActivity.this.trafficSignalList = response.getData();
                    updateUI();
                } else {
                    // Statuses from 201 to 499 show the server's message; 500 and above, or any
                    // value below 200, show the default text. Example: 404 shows its message, 503
                    // does not.
                    if(response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                        showOrHideElements(true, true, false, response.getStatusMessage());
                    } else {
                        showOrHideElements(true, true, false, "");
                    }
                }
            }
        });
    }

    private void updateUI() {
        // Null or empty data shows the empty state instead of a blank list.
        if(trafficSignalList == null || trafficSignalList.isEmpty()) {
            showOrHideElements(true, false, true, "");
        } else {
            showOrHideElements(true, false, false, "");
            if(adapter != null) {
                adapter.updateTrafficSignalList(trafficSignalList);
            }
        }
    }

    private void showOrHideElements(boolean isConnected, boolean error, boolean blank, String errorMessage) {
        // Any of no network, error or empty hides the search box and the list behind the error
        // container; with all three false, only the list and search box show.
        errorContainer.setVisibility((!isConnected || error || blank) ? View.VISIBLE : View.GONE);
        etSearchKeyword.setVisibility((!isConnected || error || blank) ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility((!isConnected || error || blank) ? View.GONE : View.VISIBLE);

        // The branches are checked in the order offline, empty, error, so offline wins when
        // several flags are set; each one sets the image, the texts and what the button does.
        if(!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                managePageElements();
            });
        } else if(blank) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // From the empty state the button leaves the screen through onBackPressed, which may
            // show the interstitial first.
            btnAction.setOnClickListener(view -> {
                onBackPressed();
            });
        } else if(error) {
            // Both branches use the same title; only the subtitle switches to the server message
            // when one is given.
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
            btnAction.setOnClickListener(view -> {
                managePageElements();
            });
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();

        if(interstitialAd != null) {
            // On this path the ad is shown in place of leaving, and this method neither calls
            // super nor finishes.
            if (BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER == 1 || (BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER % 3) == 0) {
                interstitialAd.show(TrafficSignalActivity.this);
            } else {
                super.onBackPressed();
                finish();
            }
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed so it gets the same ad check; true is
        // returned for every item, including after super handles it.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }
}
