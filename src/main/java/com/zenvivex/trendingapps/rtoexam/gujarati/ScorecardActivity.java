/*
 * Shows the practice questions passed in the starting Intent as a read-only scorecard list, or an
 * empty-state panel when none arrived. No network or cache is involved: onCreate reads the list,
 * sets up the adapter in exam mode and calls updateUI. updateUI then either hands the list to the
 * adapter or calls showOrHideElements for the empty state. A static counter on BaseApplication
 * decides whether an interstitial is loaded on entry and shown on back.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.RTOQuestionAndTrafficSignalListAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.ArrayList;

public class ScorecardActivity extends BaseActivity {

    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;
    private RecyclerView recyclerViewList;
    private RTOQuestionAndTrafficSignalListAdapter adapter;
    /**
     * Comes only from the "QUESTION_LIST" Intent extra. It is null when the extra is absent, and
     * updateUI then shows the empty state.
     */
    private ArrayList<PracticeQuestion> practiceQuestionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorecard);

        // An unchecked cast of the serialized extra. It assumes the sender put an ArrayList of
        // PracticeQuestion under this key.
        practiceQuestionList = (ArrayList<PracticeQuestion>) getIntent().getSerializableExtra("QUESTION_LIST");

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView titleTxv = toolbar.findViewById(R.id.action_bar_title);
        titleTxv.setText(R.string.txt_btn_scorecard);

        // Incremented on each creation of this screen and read again in onBackPressed.
        BaseApplication.SCORECARD_SCREEN_VIEW_COUNTER++;
        /**
         *
         * Load Interstitial Ads
         * Case 1: When user visit this screen 1st time it will show interstitial ad
         * Case 2: After that, it will show interstitial ad on every 3rd visit
         * */

        Constants.initializeBottomAdUnit(this, R.id.fragment_container,"ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000005");

        // Visit counts 1, 3, 6 and 9 load the ad; counts 2, 4 and 5 do not.
        if(BaseApplication.SCORECARD_SCREEN_VIEW_COUNTER == 1 || BaseApplication.SCORECARD_SCREEN_VIEW_COUNTER % 3 == 0){
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000006");
        }

        recyclerViewList=findViewById(R.id.recyclerViewList);
        errorContainer=findViewById(R.id.errorContainer);
        errorImage=findViewById(R.id.errorImageView);
        txvTitle=findViewById(R.id.titleTextView);
        txvSubTitle=findViewById(R.id.subtitleTextView);
        btnAction=findViewById(R.id.actionButton);

        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        // The "EXAM_QUESTIONS" mode string sets the shared adapter up for practice questions,
        // which arrive through updateQuestionList.
        adapter=new RTOQuestionAndTrafficSignalListAdapter(this, "EXAM_QUESTIONS");
        recyclerViewList.setAdapter(adapter);

        // The button re-runs updateUI on the same Intent list until showOrHideElements replaces
        // its listener.
        findViewById(R.id.actionButton).setOnClickListener(view -> {
            updateUI();
        });
        updateUI();
    }

    /**
     * A non-empty list shows the list and passes it to the adapter. Null or empty shows the empty
     * state, whose button goes back.
     */
    private void updateUI() {
        if (practiceQuestionList !=null && !practiceQuestionList.isEmpty()){
            showOrHideElements(true, false, false, "");
            if(adapter!=null){
                adapter.updateQuestionList(practiceQuestionList);
            }
        }else{
            showOrHideElements(true, false, true, "");
        }
    }

    /**
     * isConnected false comes first, then isEmpty, then isError. The panel shows when any problem
     * flag is set, and the list only when none is. This screen always passes isConnected true and
     * isError false, so only the empty branch or no branch is reached.
     */
    private void showOrHideElements(boolean isConnected, boolean isError, boolean isEmpty, String errorMessage){
        errorContainer.setVisibility((!isConnected || isError || isEmpty) ? View.VISIBLE : View.GONE);
        recyclerViewList.setVisibility((isConnected && !isError && !isEmpty) ? View.VISIBLE : View.GONE);
        if (!isConnected){
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                updateUI();
            });
        }else if(isEmpty){
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // From the empty state the only action is leaving through onBackPressed, which applies
            // the ad rule.
            btnAction.setOnClickListener(view -> {
                onBackPressed();
            });
        }else if (isError) {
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
                updateUI();
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Show Interstitial Ad
        InterstitialAd interstitialAd=getInterstitialAd();

        // With a loaded ad and a count of 1 or a multiple of 3, the ad is shown instead of
        // leaving. Neither super.onBackPressed nor finish is called in that case.
        if(interstitialAd!=null && (BaseApplication.SCORECARD_SCREEN_VIEW_COUNTER == 1 || BaseApplication.SCORECARD_SCREEN_VIEW_COUNTER % 3 == 0)){
            interstitialAd.show(this);
        }else{
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so it follows the same ad rule. true is returned
        // for every item.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else super.onOptionsItemSelected(item);
        return true;
    }
}
