/*
 * Shows the pass or fail outcome of a finished exam. It reads the answered question list from the
 * launching intent, counts correct answers, and sets the icon, title, message and colours to
 * match. It offers three ways out: home, the scorecard (which gets the same list) and a new exam.
 * A static visit counter in BaseApplication is raised on each creation. That one counter decides
 * both whether an interstitial is loaded in onCreate and whether it is shown in onBackPressed, so
 * the two checks must stay identical.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;

import java.util.ArrayList;

public class ExamResultActivity extends BaseActivity {

    private ImageView ivIcon;
    private TextView txvTitle;
    private TextView txvMessage;
    private ArrayList<PracticeQuestion> practiceQuestionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        // May be null when the screen is opened without the extra; fillUi then closes the screen.
        practiceQuestionList = (ArrayList<PracticeQuestion>) getIntent().getSerializableExtra("QUESTION_LIST");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView title = toolbar.findViewById(R.id.action_bar_title);
        title.setText(getString(R.string.txt_btn_scorecard));

        // Raised before the ad check so the first visit reads 1; being static, it counts visits
        // across instances for the life of the process.
        BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        // Interstitial is shown on the first visit and on every third one
        if (BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER == 1 || BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER % 3 == 0) {
            // Tracing the counter: visits 1, 3, 6 and 9 load an ad, while visits 2, 4 and 5 do
            // not.
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        ivIcon = findViewById(R.id.ivIcon);
        txvTitle = findViewById(R.id.txvTitle);
        txvMessage = findViewById(R.id.txvMessage);
        // Routed through onBackPressed so the Home button goes through the same interstitial gate
        // as the system back key.
        findViewById(R.id.btnHome).setOnClickListener(v -> {
            onBackPressed();
        });
        findViewById(R.id.btnScorecard).setOnClickListener(v -> {
            Intent intent = new Intent(this, ScorecardActivity.class);
            // The scorecard gets the same answered list; this screen finishes, so backing out of
            // the scorecard does not land here again.
            intent.putExtra("QUESTION_LIST", practiceQuestionList);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.btnTryAgain).setOnClickListener(v -> {
            // A retry starts a fresh exam with no list passed on, and this result screen is
            // closed.
            startActivity(new Intent(this, StartExamQuestionActivity.class));
            finish();
        });
        fillUi();
    }

    /**
     * A question counts as correct when the user's answer number equals the correct answer number;
     * for example, 9 matches shows the passed state and 8 shows the failed state.
     */
    private void fillUi() {
        if (practiceQuestionList != null && practiceQuestionList.size() > 0) {
            int totalCorrectAnswer = 0;
            for (PracticeQuestion item : practiceQuestionList) {
                if (item.getUserAnswerNo() == item.getCorrectAnswerNo())
                    totalCorrectAnswer++;
            }
            // Passing score is 9 correct answers
            if (totalCorrectAnswer >= 9) {
                ivIcon.setImageResource(R.drawable.ic_exam_passed);
                txvTitle.setText(getString(R.string.txt_exam_result_success_title));
                txvTitle.setTextColor(ContextCompat.getColor(this, R.color.colorTextGreen));
                txvMessage.setText(getString(R.string.txt_exam_result_passed_message));
                txvMessage.setTextColor(ContextCompat.getColor(this, R.color.colorTextGreen));
            } else {
                ivIcon.setImageResource(R.drawable.ic_exam_failed);
                txvTitle.setText(getString(R.string.txt_exam_result_failed_title));
                txvTitle.setTextColor(ContextCompat.getColor(this, R.color.appColorRed));
                txvMessage.setText(getString(R.string.txt_exam_result_failed_message));
                txvMessage.setTextColor(ContextCompat.getColor(this, R.color.appColorRed));
            }
        } else {
            // A missing or empty list closes the screen without showing any result.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Same counter test as in onCreate, so an ad is shown only on visits where one was
        // requested; otherwise back proceeds normally and the screen finishes.
        if (interstitialAd != null && (BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER == 1 || BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER % 3 == 0)) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow follows the same back and ad logic; the method reports every item
        // as handled.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
