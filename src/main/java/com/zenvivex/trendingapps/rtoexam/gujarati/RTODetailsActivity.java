/*
 * Shows one RTO office passed in by intent: its district, code and optional address, phone and
 * website, each decrypted with EncryptionHandler before display. onCreate reads the RTODetail
 * extra, binds the views and calls managePageElements. That method picks the network error, a
 * missing-detail error or the filled content, and passes the choice to showOrHideElements. Every
 * error view sends the user back rather than retrying. Interstitials follow a per-screen visit
 * counter: loaded on the first and every third visit, and shown on back under the same test.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTODetail;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.EncryptionHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

public class RTODetailsActivity extends BaseActivity {

	private RTODetail rtoDetail;
	private Button btnAction;
	private ImageView errorImage;
	private LinearLayout contentLayout, cvRTOAddress, cvRTOPhone, cvRTOURL;
	private TextView txvTitle, txvSubTitle, txvRTOCity, txvRTOCode, txvRTOAddress, txvRTOPhone, txvRTOURL;
	private View errorContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rto_details);
		// The detail arrives serialized under RTO_DETAIL, and a missing extra gives null. The
		// toolbar then falls back to the screen title, and managePageElements shows an error.
		rtoDetail = (RTODetail) getIntent().getSerializableExtra("RTO_DETAIL");
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		TextView toolbar_title = toolbar.findViewById(R.id.action_bar_title);
		if(rtoDetail == null) {
			toolbar_title.setText(R.string.activity_rto_details);
		} else {
			toolbar_title.setText(EncryptionHandler.decrypt(rtoDetail.getDistrict()));
		}
		// Same rule as the other screens: the first visit and every third one load an
		// interstitial, and onBackPressed applies the same test.
		BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER += 1;
		Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
		if(BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER == 1 || BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER % 3 == 0)
			loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
		errorContainer = findViewById(R.id.errorContainer);
		errorImage = findViewById(R.id.errorImageView);
		txvTitle = findViewById(R.id.titleTextView);
		txvSubTitle = findViewById(R.id.subtitleTextView);
		btnAction = findViewById(R.id.actionButton);
		contentLayout = findViewById(R.id.contentLayout);
		cvRTOAddress = findViewById(R.id.cvRTOAddress);
		cvRTOPhone = findViewById(R.id.cvRTOPhone);
		cvRTOURL = findViewById(R.id.cvRTOURL);
		txvRTOCity = findViewById(R.id.rtoCityValue);
		txvRTOCode = findViewById(R.id.rtoCodeValue);
		txvRTOAddress = findViewById(R.id.rtoAddressValue);
		txvRTOPhone = findViewById(R.id.rtoPhoneValue);
		txvRTOURL = findViewById(R.id.rtoURLValue);
		managePageElements();
	}

	private void managePageElements(){
		// The network is checked even though all shown data comes from the intent; without a
		// connection only the connection error appears.
		if(!Utils.isNetworkConnected(RTODetailsActivity.this)){
			// Show network error screen
			showOrHideElements(false, false, getString(R.string.app_internet_msg));
			return;
		} else if(rtoDetail == null){
			showOrHideElements(true, false, getString(R.string.error_message));
		} else {
			// The two in-content ads load only when the details are shown; error views get their
			// own ad in showOrHideElements.
			Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID");
			Constants.initializeBottomAdUnit(this, R.id.betweenAd1, "MEDIUM_RECTANGLE", "YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID");
			txvRTOCity.setText(EncryptionHandler.decrypt(rtoDetail.getDistrict()));
			txvRTOCode.setText(EncryptionHandler.decrypt(rtoDetail.getRtoCode()));
			// Address, phone and website each hide their card when the decrypted value is null or
			// empty. decrypt runs again to fill the text, so each shown field is decrypted twice.
			if(Utils.isNullOrEmpty(EncryptionHandler.decrypt(rtoDetail.getAddress()))){
				cvRTOAddress.setVisibility(View.GONE);
			} else {
				cvRTOAddress.setVisibility(View.VISIBLE);
				txvRTOAddress.setText(EncryptionHandler.decrypt(rtoDetail.getAddress()));
			}
			if(Utils.isNullOrEmpty(EncryptionHandler.decrypt(rtoDetail.getPhone()))){
				cvRTOPhone.setVisibility(View.GONE);
			} else {
				cvRTOPhone.setVisibility(View.VISIBLE);
				txvRTOPhone.setText(EncryptionHandler.decrypt(rtoDetail.getPhone()));
			}
			if(Utils.isNullOrEmpty(EncryptionHandler.decrypt(rtoDetail.getWebsite()))){
				cvRTOURL.setVisibility(View.GONE);
			} else {
				cvRTOURL.setVisibility(View.VISIBLE);
				txvRTOURL.setText(EncryptionHandler.decrypt(rtoDetail.getWebsite()));
			}
			// Passing true for isRTODetailAvailable shows contentLayout and leaves the error texts
			// untouched.
			showOrHideElements(true, true, "");

		}
	}

	/**
	 * contentLayout shows only when connected and the detail is present. Otherwise the error
	 * container shows a wifi image for no network or a bug image for a missing detail.
	 */
	private void showOrHideElements(boolean isConnectedToInternet, boolean isRTODetailAvailable, String errorMessage) {
		errorContainer.setVisibility(isConnectedToInternet && isRTODetailAvailable ? View.GONE : View.VISIBLE);
		contentLayout.setVisibility(isConnectedToInternet && isRTODetailAvailable ? View.VISIBLE : View.GONE);
		if (!isConnectedToInternet) {
			errorImage.setImageResource(R.drawable.wifi);
			txvTitle.setText(getString(R.string.txt_connection_error_title));
			txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
			btnAction.setText(getString(R.string.btn_go_back_search_again));
			btnAction.setVisibility(View.VISIBLE);
			btnAction.setOnClickListener(v -> onBackPressed());
		} else {
			if (!isRTODetailAvailable) {
				// A blank message falls back to error_message. managePageElements passes that same
				// text when the detail is null, so both routes read alike.
				if(Utils.isNullOrEmpty(errorMessage)) {
					txvTitle.setText(getString(R.string.txt_error_title));
					txvSubTitle.setText(getString(R.string.error_message));
				} else {
					txvTitle.setText(getString(R.string.txt_error_title));
					txvSubTitle.setText(errorMessage);
				}
				errorImage.setImageResource(R.drawable.bug);
				btnAction.setText(getString(R.string.btn_go_back_search_again));
				btnAction.setVisibility(View.VISIBLE);
				btnAction.setOnClickListener(v -> onBackPressed());
			}
		}
		// Every error view, network or missing detail, also loads a medium rectangle ad into
		// betweenAdEmpty.
		if(!isConnectedToInternet || !isRTODetailAvailable)
			Constants.initializeBottomAdUnit(this, R.id.betweenAdEmpty, "MEDIUM_RECTANGLE", "YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID");
	}

	/**
	 * A loaded interstitial is shown only on a visit that matched the load rule, and the screen
	 * stays open. Otherwise back finishes the screen.
	 */
	@Override
	public void onBackPressed() {
		InterstitialAd ad = getInterstitialAd();
		if(ad != null && (BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER == 1 || BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER % 3 == 0)) {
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
		// Reports every item as handled, whatever super returned.
		return true;
	}

}
