/*
 * Runs a timed multiple-choice exam. It loads questions from a cache or the server, shows them one
 * at a time with up to four selectable options, and passes the answered list to the result screen.
 * managePageElements picks the source and updateUI wires the Next button. Each question then goes
 * through recreateViews, fillViews and updateCounters in that order, which resets the options,
 * restarts a 25-second countdown, fills in the content and updates the counter. The position field
 * is shared by the Next handler and the countdown's onFinish; either one advances it, and passing
 * the last question calls finishExam.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestionOption;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestionResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.EncryptionHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ToastHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;
import com.zenvivex.trendingapps.rtoexam.gujarati.widget.ImageRadioButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for one exam run. Lost connection, failed loads and empty data hide the exam and show an
 * error panel, and back navigation goes through a confirmation dialog.
 */
public class ExamQuestionActivity extends BaseActivity {

    private View layoutQuestionOptions;
    private RelativeLayout layoutBottomBtn;
    private View errorContainer;
    private ImageView errorImage;
    /**
     * Kept so that finishExam can dismiss the exit dialog if it is still open when the exam ends.
     */
    private AlertDialog mDialog;
    /**
     * Holds PracticeQuestion objects typed as Object, so each read casts back to PracticeQuestion.
     * The objects are changed in place with the user's answers and then passed whole to the result
     * screen.
     */
    private ArrayList<Object> practiceQuestionList = new ArrayList<>();
    /**
     * Zero-based index of the question on screen. It starts at 0 and is advanced by both the Next
     * button and the countdown's onFinish.
     */
    private int position = 0;
    private Button btnNext;
    private TextView txvCounters,txvQuestion,txvTimer;
    private ImageView ivQuestionImage;
    private LinearLayout layoutOptions;
    private ImageRadioButton irbOption1,irbOption2,irbOption3,irbOption4;
    private TextView txvTitle,txvSubTitle;
    private Button btnAction;

    /**
     * The single running countdown. recreateViews cancels it before creating a new one, so only
     * one timer can advance position at a time.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView txvActionBarTitle = toolbar.findViewById(R.id.action_bar_title);
        txvActionBarTitle.setText(R.string.activity_exam_question);

        // Counts how many times this screen has been opened in the process. The ad checks below
        // and in the exit dialog read it.
        BaseApplication.EXAM_QUESTION_SCREEN_VIEW_COUNTER+=1;

        Constants.initializeBottomAdUnit(this,R.id.fragment_container,"ADAPTIVE_BANNER","YOUR_BANNER_AD_UNIT_ID");

        // An interstitial loads on the first visit and on every visit whose count is a multiple of
        // 3. For example, counts 1, 3, 6 and 9 load one, while 2, 4 and 5 do not.
        if(BaseApplication.EXAM_QUESTION_SCREEN_VIEW_COUNTER == 1 ||  BaseApplication.EXAM_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        layoutQuestionOptions = findViewById(R.id.layoutQuestionOptions);
        layoutBottomBtn = findViewById(R.id.fragment_bottom_btn);
        btnNext = findViewById(R.id.btnNext);
        txvCounters = findViewById(R.id.txvCounters);
        txvTimer = findViewById(R.id.txvTimer);
        // The question and option views are looked up inside layoutQuestionOptions, which
        // showOrHideElements shows or hides as one block.
        txvQuestion = layoutQuestionOptions.findViewById(R.id.txvQuestion);
        ivQuestionImage = layoutQuestionOptions.findViewById(R.id.ivQuestionImage);
        layoutOptions = layoutQuestionOptions.findViewById(R.id.layoutOptions);
        irbOption1 = layoutQuestionOptions.findViewById(R.id.irbOption1);
        irbOption2 = layoutQuestionOptions.findViewById(R.id.irbOption2);
        irbOption3 = layoutQuestionOptions.findViewById(R.id.irbOption3);
        irbOption4 = layoutQuestionOptions.findViewById(R.id.irbOption4);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        // Starts each screen with an empty list, so fetched data is only appended afterwards.
        practiceQuestionList = new ArrayList<>();
        // This retry listener applies only until showOrHideElements sets a new one for the state
        // it shows.
        findViewById(R.id.actionButton).setOnClickListener(v -> managePageElements());
        managePageElements();
    }

    /**
     * Decides where the questions come from. With no network it shows the connection panel and
     * stops. Otherwise it reuses the cached response if that is allowed, and falls back to
     * fetchServerData.
     */
    private void managePageElements() {
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }

        // The fetch time and cached response are both keyed by the selected state id and locale,
        // so each combination keeps its own cache.
        long lastFetchTime = PreferencesHelper.getExamQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(),PreferencesHelper.getSelectedLocale());
        // The cache is used only if a fetch time was stored (greater than 0) and
        // Utils.isHoursDiff(lastFetchTime, 3) returns true.
        if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 3)) {
            PracticeQuestionResponse practiceQuestionResponse = PreferencesHelper.getExamQuestionResponse(PreferencesHelper.getSelectedStateId(),PreferencesHelper.getSelectedLocale());
            // A cached response is used only if it has status 200 and a non-empty data list. In
            // every other case control falls through to a fresh server fetch.
            if (practiceQuestionResponse.getStatusCode() == 200) {
                if (practiceQuestionResponse.getData() != null && !practiceQuestionResponse.getData().isEmpty()) {
                    practiceQuestionList.addAll(practiceQuestionResponse.getData());
                    // Shuffling changes the question order each time the cached set is shown.
                    Collections.shuffle(practiceQuestionList);
                    updateUI();
                    return;
                }
            }
        }
        fetchServerData();
    }

    /**
     * Fetches questions through TaskHandler. Whatever comes back is stored in preferences along
     * with the current time, before the status is checked.
     */
    private void fetchServerData() {
        TaskHandler.newInstance().fetchExamQuestions(this, true, new TaskHandler.ResponseHandler<PracticeQuestionResponse>() {
            @Override
            public void onError(String message) {
                // Any transport failure shows the generic error panel, since the empty message
                // selects the default subtitle.
                showOrHideElements(true, true, false, "");
            }

            @Override
            public void onResponse(PracticeQuestionResponse practiceQuestionResponse) {
                // The time and response are saved for every reply, including non-200 ones. A later
                // cache check then rejects those by their status code.
                PreferencesHelper.setExamQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(),PreferencesHelper.getSelectedLocale(), System.currentTimeMillis());
                PreferencesHelper.setExamQuestionResponse(PreferencesHelper.getSelectedStateId(),PreferencesHelper.getSelectedLocale(), practiceQuestionResponse);
                if (practiceQuestionResponse.getStatusCode() == 200) {
                    // Unlike the cache path, server data is not shuffled here. A reply without data
                    // adds nothing, so updateUI shows the empty state.
                    if (practiceQuestionResponse.getData() != null)
                        practiceQuestionList.addAll(practiceQuestionResponse.getData());
                    updateUI();
                } else {
                    // Status codes from 201 to 499 show the server's status message. Codes of 500
                    // and above, or below 200, show the generic text. For example, 404 shows the
                    // server text and 503 shows the generic one.
                    if (practiceQuestionResponse.getStatusCode() > 200 && practiceQuestionResponse.getStatusCode() < 500)
                        showOrHideElements(true, true, false, practiceQuestionResponse.getStatusMessage());
                    else
                        showOrHideElements(true, true, false, "");
                }
            }
        });
    }

    /**
     * Shows the first question and wires the Next button, or shows the empty-state panel when
     * there are no questions. It runs once per load, after practiceQuestionList has been filled.
     */
    private void updateUI() {

        if (practiceQuestionList != null && !practiceQuestionList.isEmpty()) {

            recreateViews();
            fillViews(position);
            // updateCounters takes a one-based question number, so position 0 is shown as question
            // 1.
            updateCounters(position+1);

            btnNext.setOnClickListener(v -> {
                // Moving on requires one checked option; otherwise a tip toast is shown and
                // nothing changes.
                if(!irbOption1.isChecked() && !irbOption2.isChecked() && !irbOption3.isChecked() && !irbOption4.isChecked()){
                    ToastHelper.showToast(this, getString(R.string.tip_choose_answer), true);
                }else {

                    PracticeQuestion practiceQuestion = (PracticeQuestion) practiceQuestionList.get(position);

                    // Records both the checked button's view id and the zero-based answer number,
                    // 0 to 3 for options 1 to 4.
                    if(irbOption1.isChecked()){
                        practiceQuestion.setUserAnswerBtnId(irbOption1.getId());
                        practiceQuestion.setUserAnswerNo(0);
                    } else if (irbOption2.isChecked()){
                        practiceQuestion.setUserAnswerBtnId(irbOption2.getId());
                        practiceQuestion.setUserAnswerNo(1);
                    } else if (irbOption3.isChecked()){
                        practiceQuestion.setUserAnswerBtnId(irbOption3.getId());
                        practiceQuestion.setUserAnswerNo(2);
                    } else if (irbOption4.isChecked()){
                        practiceQuestion.setUserAnswerBtnId(irbOption4.getId());
                        practiceQuestion.setUserAnswerNo(3);
                    }

                    // On the last index, the answer just recorded ends the exam instead of loading
                    // another question.
                    if(position >= (practiceQuestionList.size()-1)){
                       finishExam();
                    }else {
                        position = position + 1;
                        recreateViews();
                        fillViews(position);
                        updateCounters(position+1);
                    }
                }
            });
            // The flags (true, false, false) select the state in which only the question area and
            // bottom button are visible.
            showOrHideElements(true, false, false, "");
        } else {
            showOrHideElements(true, false, true, "");
        }
    }

    /**
     * Resets the option area for a new question. It re-enables every child of layoutOptions,
     * unchecks all four buttons, and replaces the countdown.
     */
    private void recreateViews() {

        for(int i = 0; i< layoutOptions.getChildCount();i++){
            layoutOptions.getChildAt(i).setEnabled(true);
        }

        irbOption1.setButtonChecked(false);
        irbOption2.setButtonChecked(false);
        irbOption3.setButtonChecked(false);
        irbOption4.setButtonChecked(false);

        // Cancelling first stops the old timer's onFinish from also advancing position while the
        // new timer runs.
        if(timer!=null) timer.cancel();

        // 25 seconds per question, ticking every 100 ms
        txvTimer.setText(decorateText(getString(R.string.format_seconds,  String.valueOf(25L))));
        timer = new Timer(25000L, 100L);
        timer.start();
    }

    /**
     * Fills the question text, the optional image and up to four options for the given index. It
     * also reinstalls the listeners that keep the four buttons mutually exclusive.
     */
    private void fillViews(int position) {

        PracticeQuestion practiceQuestion = (PracticeQuestion) practiceQuestionList.get(position);

        // Question text is stored encrypted and decrypted for display. A null or empty result
        // hides the text view.
        String strQuestion = EncryptionHandler.decrypt(practiceQuestion.getQuestion());

        if(Utils.isNullOrEmpty(strQuestion)){
             txvQuestion.setVisibility(View.GONE);
        }else {
             txvQuestion.setVisibility(View.VISIBLE);
             txvQuestion.setText(strQuestion);
        }

        if(Utils.isNullOrEmpty(practiceQuestion.getImage())){
             ivQuestionImage.setVisibility(View.GONE);
        }else {
             ivQuestionImage.setVisibility(View.VISIBLE);
             // If Utils.loadImage throws, Picasso loads the placeholder drawable into the view
             // instead, so an image slot is still shown.
             try {
                 Utils.loadImage(this,
                     practiceQuestion.getImage(),
                     ivQuestionImage,
                     R.drawable.ic_icon_placeholder,
                     R.drawable.ic_icon_placeholder,
                     false);
             }catch (Exception e){
                 Picasso.with(this)
                     .load(R.drawable.ic_icon_placeholder)
                     .error(R.drawable.ic_icon_placeholder)
                     .placeholder(R.drawable.ic_icon_placeholder)
                     .into(ivQuestionImage);
             }
        }

        // Options are mapped by index to buttons 1 to 4, and any option beyond the fourth is
        // ignored.
        List<PracticeQuestionOption> options = practiceQuestion.getOptions();

        // The fourth button is shown only when there are more than three options. For example, a
        // question with 3 options hides it.
        if(options.size()>3){
            irbOption4.setVisibility(View.VISIBLE);
        }else {
            irbOption4.setVisibility(View.GONE);
        }

        // Each option type is matched case-insensitively. TEXT sets decrypted text, IMAGE sets an
        // empty label plus the image, and TEXT_IMAGE sets both. Any other type sets nothing on
        // that button.
        for (int opPos = 0;opPos < options.size();opPos++){

            PracticeQuestionOption pqo = options.get(opPos);

            if(opPos ==0){
                if(pqo.getOptionType().equalsIgnoreCase("TEXT")){
                    irbOption1.setButtonText(getString(R.string.format_title_option_1,EncryptionHandler.decrypt(pqo.getOption())));
                }else if(pqo.getOptionType().equalsIgnoreCase("IMAGE")){
                    irbOption1.setButtonText(getString(R.string.format_title_option_1,""));
                    irbOption1.setButtonImage(this,pqo.getImage());
                }else if(pqo.getOptionType().equalsIgnoreCase("TEXT_IMAGE")){
                    irbOption1.setButtonText(getString(R.string.format_title_option_1,EncryptionHandler.decrypt(pqo.getOption())));
                    irbOption1.setButtonImage(this,pqo.getImage());
                }

            }else if(opPos ==1) {
                if(pqo.getOptionType().equalsIgnoreCase("TEXT")){
                    irbOption2.setButtonText(getString(R.string.format_title_option_2,EncryptionHandler.decrypt(pqo.getOption())));
                }else if(pqo.getOptionType().equalsIgnoreCase("IMAGE")){
                    irbOption2.setButtonText(getString(R.string.format_title_option_2,""));
                    irbOption2.setButtonImage(this,pqo.getImage());
                }else if(pqo.getOptionType().equalsIgnoreCase("TEXT_IMAGE")){
                    irbOption2.setButtonText(getString(R.string.format_title_option_2,EncryptionHandler.decrypt(pqo.getOption())));
                    irbOption2.setButtonImage(this,pqo.getImage());
                }

            }else if(opPos ==2){
                if(pqo.getOptionType().equalsIgnoreCase("TEXT")){
                    irbOption3.setButtonText(getString(R.string.format_title_option_3,EncryptionHandler.decrypt(pqo.getOption())));
                }else if(pqo.getOptionType().equalsIgnoreCase("IMAGE")){
                    irbOption3.setButtonText(getString(R.string.format_title_option_3,""));
                    irbOption3.setButtonImage(this,pqo.getImage());
                }else if(pqo.getOptionType().equalsIgnoreCase("TEXT_IMAGE")){
                    irbOption3.setButtonText(getString(R.string.format_title_option_3,EncryptionHandler.decrypt(pqo.getOption())));
                    irbOption3.setButtonImage(this,pqo.getImage());
                }

            }else if(opPos ==3){

                if(pqo.getOptionType().equalsIgnoreCase("TEXT")){
                    irbOption4.setButtonText(getString(R.string.format_title_option_4,EncryptionHandler.decrypt(pqo.getOption())));
                }else if(pqo.getOptionType().equalsIgnoreCase("IMAGE")){
                    irbOption4.setButtonText(getString(R.string.format_title_option_4,""));
                    irbOption4.setButtonImage(this,pqo.getImage());
                }else if(pqo.getOptionType().equalsIgnoreCase("TEXT_IMAGE")){
                    irbOption4.setButtonText(getString(R.string.format_title_option_4,EncryptionHandler.decrypt(pqo.getOption())));
                    irbOption4.setButtonImage(this,pqo.getImage());
                }

            }
        }

        // Checking a button gives it the checked background and unchecks the other three with
        // unchecked backgrounds, so at most one answer stays selected. Unchecking only resets that
        // button's background.
        irbOption1.setOnButtonCheckChangeListener((button, isChecked) -> {
            if(isChecked){
                irbOption1.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_checked));
                irbOption2.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption3.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption4.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption2.setButtonChecked(false);
                irbOption3.setButtonChecked(false);
                irbOption4.setButtonChecked(false);
            }else {
                irbOption1.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
            }
        });

        irbOption2.setOnButtonCheckChangeListener((button, isChecked) -> {
            if(isChecked){
                irbOption1.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption2.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_checked));
                irbOption3.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption4.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption1.setButtonChecked(false);
                irbOption3.setButtonChecked(false);
                irbOption4.setButtonChecked(false);
            }else {
                irbOption2.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
            }
        });

        irbOption3.setOnButtonCheckChangeListener((button, isChecked) -> {
            if(isChecked){
                irbOption1.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption2.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption3.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_checked));
                irbOption4.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption1.setButtonChecked(false);
                irbOption2.setButtonChecked(false);
                irbOption4.setButtonChecked(false);
            }else {
                irbOption3.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
            }
        });

        irbOption4.setOnButtonCheckChangeListener((button, isChecked) -> {
            if(isChecked){
                irbOption1.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption2.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption3.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
                irbOption4.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_checked));
                irbOption1.setButtonChecked(false);
                irbOption2.setButtonChecked(false);
                irbOption3.setButtonChecked(false);
            }else {
                irbOption4.setButtonBackgroundDrawable(ContextCompat.getDrawable(ExamQuestionActivity.this,R.drawable.draw_back_rb_unchecked));
            }
        });

    }

    /**
     * Shows "current of total" and turns Next into the finish label on the last question. For
     * example, with 20 questions, position 19 passes 20, which is at least 20.
     */
    private void updateCounters(int questionNumber) {
        txvCounters.setText(getString(R.string.format_counters, questionNumber, practiceQuestionList.size()));
        if(questionNumber >= practiceQuestionList.size()) btnNext.setText(R.string.txt_finish_exam);
    }

    /**
     * Ends the exam. It stops the countdown, closes any open dialog, opens ExamResultActivity with
     * the list and closes this screen.
     */
    private void finishExam() {

        if(timer!=null) timer.cancel();
        if(mDialog!=null) mDialog.dismiss();

        Intent intent = new Intent(ExamQuestionActivity.this,ExamResultActivity.class);
        // ArrayList matches putExtra(String, Serializable), so the list and every question in it
        // must be serializable to go into the intent.
        intent.putExtra("QUESTION_LIST",practiceQuestionList);
        startActivity(intent);

        finish();
    }

    /**
     * Keeps the whole string at normal size and shrinks only its last character to 80%. Because a
     * span starts at length - 1, the string must not be empty.
     */
    private Spannable decorateText(String strValue) {
        Spannable spannable = new SpannableString(strValue);
        spannable.setSpan(new RelativeSizeSpan(1f), 0, strValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(.8f), strValue.length() - 1, strValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Switches between the exam and the error panel. The exam shows only when connected, not in
     * error and not empty. Otherwise the panel is filled with the first of three cases that
     * applies: no connection, then empty, then error.
     */
    private void showOrHideElements(boolean isConnected, boolean isError, boolean isEmpty, String statusMessage) {
        errorContainer.setVisibility(isConnected && !isError && !isEmpty ? View.GONE : View.VISIBLE);
        layoutQuestionOptions.setVisibility(isConnected && !isError && !isEmpty ? View.VISIBLE : View.GONE);
        layoutBottomBtn.setVisibility(isConnected && !isError && !isEmpty ? View.VISIBLE : View.GONE);

        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry runs the whole load again, starting with the connectivity check.
            btnAction.setOnClickListener(v -> managePageElements());
        } else if (isEmpty) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // For empty data the action button leaves the screen through onBackPressed, which
            // opens the exit dialog, instead of retrying.
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (isError) {
            // Both branches use the same title. Only the subtitle switches between the generic
            // message and the server's text.
            if (Utils.isNullOrEmpty(statusMessage)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(statusMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> managePageElements());
        }
    }

    /**
     * Asks the user to confirm leaving. The dialog cannot be cancelled by touching outside or by
     * Back, so only Yes or No closes it.
     */
    private void showExitDialog() {

        // Skips building a dialog while the activity is already finishing.
        if (isFinishing()) return;

        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setTitle(getString(R.string.dialog_exit_exam_alert_title));
        mDialog.setMessage(getString(R.string.dialog_exit_exam_alert_message));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.txt_no), (dialog, which) -> {
            if (dialog != null) dialog.dismiss();
        });
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.txt_yes), (dialog, which) -> {
            if(dialog!=null)dialog.dismiss();
            // The countdown is stopped before leaving, so it cannot advance or finish the exam
            // behind the dialog.
            if(timer!=null) timer.cancel();

            InterstitialAd interstitialAd = getInterstitialAd();
            // Uses the same visit-count rule as onCreate. The ad is shown only when one was loaded
            // and the count is 1 or a multiple of 3.
            if (interstitialAd != null && (BaseApplication.EXAM_QUESTION_SCREEN_VIEW_COUNTER == 1 || BaseApplication.EXAM_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0)) {
                interstitialAd.show(ExamQuestionActivity.this);
            } else {
                // Calls the superclass method because this class's onBackPressed would open this
                // dialog again.
                super.onBackPressed();
                finish();
            }
        });

        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so it never moves on or opens the result from a
        // closed exam.
        if(timer!=null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Every back press asks for confirmation instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button goes through the same confirmation dialog. The method returns
        // true for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Per-question countdown. Each tick updates the seconds label, and finishing moves to the next
     * question without an answer. It reads and changes the outer position and list directly.
     */
    class Timer extends CountDownTimer {

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Adding 900 before dividing rounds up any remainder above 100 ms. For example, 24050
            // ms shows 24, 24900 shows 25, 100 shows 1 and 50 shows 0.
            long seconds = (millisUntilFinished + 900) / 1000;
            // The label turns red for the last five shown seconds, from 5 down to 0, and is black
            // otherwise.
            txvTimer.setTextColor(ContextCompat.getColor( ExamQuestionActivity.this,seconds<=5 ? R.color.appColorRed : R.color.colorTextBlack));
            txvTimer.setText(decorateText(getString(R.string.format_seconds, String.valueOf(seconds))));
        }

        @Override
        public void onFinish() {

            // time ran out: mark the current question as unanswered and move on
            if(position<practiceQuestionList.size()){
                PracticeQuestion question = (PracticeQuestion)practiceQuestionList.get(position);
                question.setUserAnswerStatus(3);
            }

            // Time running out always advances, whether or not an option was checked. A checked
            // but unconfirmed option is not saved as the answer.
            position = position + 1;

            if(position >= practiceQuestionList.size()) {
                finishExam();
            } else {
                recreateViews();
                fillViews(position);
                updateCounters(position+1);
            }
        }
    }


}
