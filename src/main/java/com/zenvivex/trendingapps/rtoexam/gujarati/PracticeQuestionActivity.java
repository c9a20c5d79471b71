/*
 * Shows the practice questions for the selected state and locale as swipeable pages with
 * Previous/Next buttons and a position counter, or an error view instead. onCreate binds the views
 * and calls managePageElements. That method needs a network connection, then either reuses the
 * response cached in PreferencesHelper or calls fetchServerData, whose callback caches the reply
 * and hands off to updateUI. updateUI may insert ad placeholders into practiceQuestionList, then
 * builds a ViewPagerAdapter over that same list, so pages, counters and buttons all read one list.
 * onBackPressed may show an interstitial instead of leaving, using the same visit count that
 * decided whether one was loaded.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.EmptyAdViewInstance;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestionResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.fragments.PracticeQuestionListAdFragment;
import com.zenvivex.trendingapps.rtoexam.gujarati.fragments.PracticeQuestionListFragment;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PracticeQuestionActivity extends BaseActivity implements PracticeQuestionListFragment.ICheckedClickListener{

	/**
	 * Holds questions and, after pushAds, EmptyAdViewInstance placeholders, hence Object. The
	 * adapter keeps this same list, so any later change also changes what getCount reports.
	 */
	private List<Object> practiceQuestionList = new ArrayList<>();
	public ViewPagerAdapter adapter;
	private Button btnNext, btnPrevious, btnAction;
	private View errorContainer;
	private ImageView errorImage;
	private TextView txvTitle, txvSubTitle, txvCounters;
	private ViewPager viewPager;
	private RelativeLayout layoutBottomBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_question);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		TextView toolbar_title = toolbar.findViewById(R.id.action_bar_title);
		toolbar_title.setText(R.string.activity_practice_question);
		// Process-wide visit count: the first visit and every third one (3, 6, 9…) load an
		// interstitial, and onBackPressed repeats the same test before showing it.
		BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER += 1;
		Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
		if(BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER == 1 || BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0)
			loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
		viewPager = findViewById(R.id.viewPager);
		layoutBottomBtn = findViewById(R.id.fragment_bottom_btn);
		btnPrevious = findViewById(R.id.btnPrevious);
		btnNext = findViewById(R.id.btnNext);
		txvCounters = findViewById(R.id.txvCounters);
		errorContainer = findViewById(R.id.errorContainer);
		errorImage = findViewById(R.id.errorImageView);
		txvTitle = findViewById(R.id.titleTextView);
		txvSubTitle = findViewById(R.id.subtitleTextView);
		btnAction = findViewById(R.id.actionButton);
		practiceQuestionList = new ArrayList<>();
		// The action button reruns the whole load; showOrHideElements replaces this listener
		// whenever it shows an error view.
		findViewById(R.id.actionButton).setOnClickListener(v -> managePageElements());
		managePageElements();
	}

	/**
	 * No network shows the connection error and stops. Otherwise a usable cached response is
	 * shown, and in every other case the server is asked.
	 */
	private void managePageElements(){
		if(!Utils.isNetworkConnected(PracticeQuestionActivity.this)){
			// Show network error screen
			showOrHideElements(false, false, false, "");
			return;
		}
		// The cache is keyed by the selected state and locale, so switching either misses it. A
		// stored time of 0 or less skips the cache, and freshness is left to Utils.isHoursDiff
		// with 72 hours.
		long savedTimestamp = PreferencesHelper.getPracticeQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale());
		if(savedTimestamp > 0 && Utils.isHoursDiff(savedTimestamp, 72)){
			PracticeQuestionResponse practiceQuestionResponse = PreferencesHelper.getPracticeQuestionResponse(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale());
			// A cached reply is used only if it was a 200 with a non-empty list. fetchServerData
			// caches error replies too, so a cached failure leads to a fresh fetch here.
			if(practiceQuestionResponse.getStatusCode() == 200 && practiceQuestionResponse.getData() != null && !practiceQuestionResponse.getData().isEmpty()){
				practiceQuestionList.addAll(practiceQuestionResponse.getData());
				updateUI();
			} else {
				fetchServerData();
			}
		} else {
			fetchServerData();
		}
	}

	/**
	 * Asks TaskHandler for the questions; a failure reaching onError shows the generic server
	 * error view with no server message.
	 */
	private void fetchServerData(){
		TaskHandler.newInstance().fetchPracticeQuestions(PracticeQuestionActivity.this, true, new TaskHandler.ResponseHandler<PracticeQuestionResponse>() {
			@Override
			public void onError(String errorMessage) {
				showOrHideElements(true, true, false, "");
			}

			@Override
			public void onResponse(PracticeQuestionResponse response) {
				// Time and reply are stored before the status check, so non-200 replies are cached
				// too; managePageElements filters them out by status on the next load.
				PreferencesHelper.setPracticeQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale(), System.currentTimeMillis());
				PreferencesHelper.setPracticeQuestionResponse(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale(), response);
				if(response.getStatusCode() == 200){
					// A reply without data adds nothing, so updateUI shows the empty state.
					if(response.getData() != null)
						practiceQuestionList.addAll(response.getData());
					updateUI();
				} else {
					// Statuses 201 to 499 show the server's status message. A status of 500 or
					// more, or below 200, passes an empty message, so showOrHideElements falls
					// back to error_message.
					if(response.getStatusCode() > 200 && response.getStatusCode() < 500) {
						showOrHideElements(true, true, false, response.getStatusMessage());
					} else {
						showOrHideElements(true, true, false, "");
					}
				}
			}
		});
	}

	/**
	 * An empty or null list shows the no-result view instead of the pager.
	 */
	private void updateUI(){
		if(practiceQuestionList != null && !practiceQuestionList.isEmpty()) {
			// Placeholders go in before the adapter is built, so getCount and the counter total
			// include them.
			if (GlobalReferenceEngine.showPracticeQuestionAds){
				pushAds();
			}
			adapter = new ViewPagerAdapter(getSupportFragmentManager(), practiceQuestionList);
			viewPager.setAdapter(adapter);
			// Keeps up to three pages on each side of the current one alive instead of recreating
			// their fragments.
			viewPager.setOffscreenPageLimit(3);
			// Starts at page 1, which hides Previous.
			updateCounters(1);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					updateCounters(position + 1);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// A button move also fires onPageSelected, so updateCounters runs twice with the same
			// position. On the first page the button just hides itself.
			btnPrevious.setOnClickListener(v -> {
				if(viewPager.getCurrentItem() != 0){
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
					updateCounters(viewPager.getCurrentItem() + 1);
				} else {
					btnPrevious.setVisibility(View.GONE);
				}
			});
			btnNext.setOnClickListener(v -> {
				// The last index is size() - 1 of the list that now holds ad placeholders, so Next
				// stops at the final page of either kind.
				if(viewPager.getCurrentItem() != practiceQuestionList.size() - 1){
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
					updateCounters(viewPager.getCurrentItem() + 1);
				} else {
					btnNext.setVisibility(View.GONE);
				}
			});
			// Connected, no server error and questions found: pager and bottom buttons shown,
			// error container hidden.
			showOrHideElements(true, false, false, "");
		} else {
			showOrHideElements(true, false, true, "");
		}
	}

	/**
	 * Inserts an EmptyAdViewInstance at each index divisible by 8, shifting questions right. The
	 * loop re-reads size(), so inserted items count: with 20 questions an ad goes in at index 8
	 * (size 21), then at 16 (size 22), giving ads on pages 9 and 17. With 8 or fewer questions
	 * nothing is inserted.
	 */
	private void pushAds(){
		for (int i = 1; i < practiceQuestionList.size(); i++) {
			if (i % 8 == 0){
				practiceQuestionList.add(i, new EmptyAdViewInstance());
			}
		}
	}

	/**
	 * Position is 1-based: 1 hides Previous, and size() or more hides Next. In the middle, both
	 * are shown.
	 */
	private void updateCounters(int position){
		// The total counts ad placeholders, so 20 questions with two ads give position 5 of 22.
		txvCounters.setText(getString(R.string.format_counters, position, practiceQuestionList.size()));
		if(position <= 1){
			btnPrevious.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
		} else if(position >= practiceQuestionList.size()){
			btnNext.setVisibility(View.GONE);
			btnPrevious.setVisibility(View.VISIBLE);
		} else {
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Content shows only when connected, with no server error and questions found; any other mix
	 * shows the error container. Its image, texts and button are chosen in this order: no network,
	 * then empty result, then server error.
	 */
	private void showOrHideElements(boolean isConnectedToInternet, boolean isServerError, boolean noPracticeQuestionFound, String errorMessage) {
		errorContainer.setVisibility(isConnectedToInternet && !isServerError && !noPracticeQuestionFound ? View.GONE : View.VISIBLE);
		viewPager.setVisibility(isConnectedToInternet && !isServerError && !noPracticeQuestionFound ? View.VISIBLE : View.GONE);
		layoutBottomBtn.setVisibility(isConnectedToInternet && !isServerError && !noPracticeQuestionFound ? View.VISIBLE : View.GONE);
		if (!isConnectedToInternet) {
			errorImage.setImageResource(R.drawable.wifi);
			txvTitle.setText(getString(R.string.txt_connection_error_title));
			txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
			btnAction.setText(getString(R.string.btn_retry));
			btnAction.setVisibility(View.VISIBLE);
			btnAction.setOnClickListener(v -> managePageElements());
		} else {
			if (noPracticeQuestionFound) {
				errorImage.setImageResource(R.drawable.empty_folder);
				txvTitle.setText(getString(R.string.oops));
				txvSubTitle.setText(getString(R.string.no_result_found));
				btnAction.setText(getString(R.string.btn_try_again));
				btnAction.setVisibility(View.VISIBLE);
				// An empty result has nothing to retry, so the action leaves through
				// onBackPressed, which may show an interstitial first.
				btnAction.setOnClickListener(v -> onBackPressed());
			} else if (isServerError) {
				// Both branches use the same title. Only the subtitle switches from error_message
				// to the server's text when one was given.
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
				btnAction.setOnClickListener(v -> managePageElements());
			}
		}
	}

	@Override
	public void onChecked(boolean isCorrect) {
	}

	/**
	 * Builds one fragment per list entry: ad placeholders get the ad fragment and every other
	 * entry the question fragment. Each fragment is given only its index in the list.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter{
		public List<Object> practiceQuestionList;
		public ViewPagerAdapter(@NonNull FragmentManager fm, List<Object> practiceQuestionList) {
			super(fm);
			this.practiceQuestionList = practiceQuestionList;
		}

		@NonNull
		@Override
		public Fragment getItem(int position) {
			if(practiceQuestionList.get(position) instanceof EmptyAdViewInstance){
				return PracticeQuestionListAdFragment.newInstance(position);
			} else {
				return PracticeQuestionListFragment.newInstance(position);
			}
		}

		@Override
		public int getCount() {
			return practiceQuestionList.size();
		}
	}

	/**
	 * If an interstitial is loaded and this visit matches the load rule (first, or a multiple of
	 * three), the ad is shown and the screen stays open. Otherwise the screen finishes as usual.
	 */
	@Override
	public void onBackPressed() {
		InterstitialAd ad = getInterstitialAd();
		if(ad != null && (BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER == 1 || BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0)) {
			ad.show(this);
		} else {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if(menuItem.getItemId() == android.R.id.home){
			onBackPressed();
		} else {
			super.onOptionsItemSelected(menuItem);
		}
		// Returns true for every item, so the result of super.onOptionsItemSelected is dropped.
		return true;
	}

}
