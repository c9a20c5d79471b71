/*
 * Shows a searchable list of RTO exam questions for the selected state and locale, with an error
 * panel in place of the list when something goes wrong. onCreate sets up the views and an adapter
 * in question mode, then calls managePageElements. That method either takes a cached response
 * stored under the current state id and locale or calls fetchServerData. The server callbacks
 * store the result under the same pair, then call updateUI or showOrHideElements. A static counter
 * on BaseApplication controls whether an interstitial is loaded on entry and shown on back.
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
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOQuestionResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RTOQuestionActivity extends BaseActivity {

    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;
    private EditText etSearchKeyword;
    private RecyclerView recyclerViewList;
    private RTOQuestionAndTrafficSignalListAdapter adapter;
    /**
     * Starts empty and is replaced by cached or fetched data. It can become null if a response has
     * no data, which updateUI treats as the empty state.
     */
    private List<RTOQuestion> rtoQuestionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rto_question);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView titleTxv = toolbar.findViewById(R.id.action_bar_title);
        titleTxv.setText(R.string.activity_rto_question);

        // Counted once per creation of this screen and shared with the check in onBackPressed.
        BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER++;
        /**
         *
         * Load Interstitial Ads
         * Case 1: When user visit this screen 1st time it will show interstitial ad
         * Case 2: After that, it will show interstitial ad on every 3rd visit
         * */

        Constants.initializeBottomAdUnit(this, R.id.fragment_container,"ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000003");

        // Loads an ad on visit 1 and on visits 3, 6, 9 and so on. Visits 2, 4 and 5 skip it.
        if(BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER == 1 || BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0){
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000004");
        }

        etSearchKeyword=findViewById(R.id.etSearchKeyword);
        recyclerViewList=findViewById(R.id.recyclerViewList);
        errorContainer=findViewById(R.id.errorContainer);
        errorImage=findViewById(R.id.errorImageView);
        txvTitle=findViewById(R.id.titleTextView);
        txvSubTitle=findViewById(R.id.subtitleTextView);
        btnAction=findViewById(R.id.actionButton);
        rtoQuestionList=new ArrayList<>();

        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        // The "RTO_QUESTIONS" mode string tells the shared adapter which kind of list it holds.
        // Data arrives later through updateRTOQuestionList, not through the constructor.
        adapter=new RTOQuestionAndTrafficSignalListAdapter(this, "RTO_QUESTIONS");
        recyclerViewList.setAdapter(adapter);

        // Every edit filters the adapter with the full text in the box. An empty box sends an
        // empty keyword.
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
                if (rtoQuestionList == null) return;
                adapter.filter(keyword);
            }
        });

        // Starting action for the panel button. showOrHideElements installs a new listener for
        // each error state it draws.
        findViewById(R.id.actionButton).setOnClickListener(view -> {
            managePageElements();
        });
        managePageElements();
    }

    /**
     * Offline, it stops at the connection error and never touches the cache. Otherwise a stored
     * time above 0 plus a true 72-hour check sends it to the cache, and every other path fetches
     * from the server.
     */
    private void managePageElements(){
        if(!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }
        // Fetch time and response are stored per selected state id and locale. Changing either one
        // reads a different slot, which starts at no saved time and so forces a fetch.
        long lastSavedTime=PreferencesHelper.getRtoQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale());
        if(lastSavedTime > 0){
            boolean isFetchFromLocal = Utils.isHoursDiff(lastSavedTime,72 /*03 DAYS*/);
            if(isFetchFromLocal){
                RTOQuestionResponse response = PreferencesHelper.getRtoQuestionResponse(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale());
                // The cache is used only when it holds status 200 and a non-empty list. A cached
                // error or empty result triggers a fresh fetch.
                if(response.getStatusCode()!= 200 || response.getData()==null || response.getData().isEmpty()){
                    fetchServerData();
                }else{
                    rtoQuestionList =response.getData();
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
     * The response and its time are saved under the current state and locale before the status is
     * examined, so error responses are cached too. managePageElements later refuses a cached
     * non-200 and fetches again.
     */
    private void fetchServerData(){
        TaskHandler.newInstance().fetchBaseQuestions(this, true, new TaskHandler.ResponseHandler<RTOQuestionResponse>() {
            @Override
            public void onError(String message) {
                // Network or parsing failures show the generic error text; the handler's message
                // is not passed on.
                showOrHideElements(true, true, false, "");
            }

            @Override
            public void onResponse(RTOQuestionResponse response) {
                PreferencesHelper.setRtoQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale(),System.currentTimeMillis());
                PreferencesHelper.setRtoQuestionResponse(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale(), response);
                // Status 200 shows the data. Codes 201 to 499 show the server's status message,
                // and any other code shows the generic error.
                if(response.getStatusCode() == 200){
                    rtoQuestionList=response.getData();
                    updateUI();
                }else if(response.getStatusCode() > 200 && response.getStatusCode() < 500)
                    showOrHideElements(true,true, false, response.getStatusMessage());
                else
                    showOrHideElements(true,true, false, "");
            }
        });
    }

    /**
     * A non-empty list shows the list and passes the data to the adapter. A null or empty list
     * shows the empty state.
     */
    private void updateUI() {
        if (rtoQuestionList !=null && !rtoQuestionList.isEmpty()){
            showOrHideElements(true, false, false, "");
            if(adapter!=null){
                adapter.updateRTOQuestionList(rtoQuestionList);
            }
        }else{
            showOrHideElements(true, false, true, "");
        }
    }

    /**
     * isConnected false takes priority, then isEmpty, then isError. The panel is visible when any
     * problem flag is set, and the search box and list only when none is. With no problem nothing
     * inside the panel is touched, so its last texts and listener remain.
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
            // A null or empty message shows the generic subtitle; otherwise the server's text is
            // shown. The title is the same either way.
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

        // When a loaded ad exists and the count is 1 or a multiple of 3, the ad is shown and this
        // method neither goes back nor finishes.
        if(interstitialAd!=null && (BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER == 1 || BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0)){
            interstitialAd.show(this);
        }else{
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing the up arrow through onBackPressed keeps the same interstitial rule. The method
        // returns true for any item.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else super.onOptionsItemSelected(item);
        return true;
    }
}
