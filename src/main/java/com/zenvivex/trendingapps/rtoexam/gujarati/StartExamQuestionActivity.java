package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;

/**
 * Exam intro: lists the rules ExamQuestionActivity and ExamResultActivity enforce and starts the
 * exam. It is the only way into ExamQuestionActivity.
 */
public class StartExamQuestionActivity extends BaseActivity {

    /**
     * Every call of onCreate counts as a visit, including a recreation of the activity, so the
     * interstitial schedule advances then too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_exam_question);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView title = toolbar.findViewById(R.id.action_bar_title);
        title.setText(R.string.activity_start_exam_question);

        // Same schedule as the sibling screens: an interstitial on the first visit and on every
        // third one (3, 6, 9...). onBackPressed checks the same rule.
        BaseApplication.START_EXAM_QUESTION_SCREEN_VIEW_COUNTER++;
        // The banner is requested on every visit, whatever the interstitial schedule says.
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, Constants.ADAPTIVE_BANNER, Constants.ADMOB_EXAM_QUESTION_SCREEN_BANNER_ID);
        if (BaseApplication.START_EXAM_QUESTION_SCREEN_VIEW_COUNTER == 1 || BaseApplication.START_EXAM_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd(Constants.ADMOB_EXIT_EXAM_QUESTION_SCREEN_INTERSTITIAL_ID);
        }

        // The exam replaces this screen, so back from the exam does not return here.
        findViewById(R.id.btnStartExam).setOnClickListener(v -> {
            startActivity(new Intent(this, ExamQuestionActivity.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // If the interstitial has not finished loading, back closes the screen without an ad, even
        // on a scheduled visit.
        if (interstitialAd != null && (BaseApplication.START_EXAM_QUESTION_SCREEN_VIEW_COUNTER == 1 || BaseApplication.START_EXAM_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0)) {
            // Dismissing the ad finishes this screen (BaseActivity.loadInterstitialAd).
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Returns true for every item, even for ones the superclass does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow takes the same path as back, so the same interstitial rule applies
            // to it.
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
