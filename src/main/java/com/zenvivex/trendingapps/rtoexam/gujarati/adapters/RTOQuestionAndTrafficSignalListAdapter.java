/*
 * Drives a RecyclerView that shows one of three kinds of lists, chosen once by the type string
 * given to the constructor: RTO questions with answers, traffic signals with descriptions, or
 * scored exam questions. An update method stores the list, inserts empty items at every eighth
 * slot to act as ad rows, and refreshes. getItemViewType then maps any item whose question (or
 * name) is null to a banner-ad row, and every other item to its kind's row. Binding decrypts the
 * stored text through EncryptionHandler before it is shown, copied or shared. For the question and
 * signal kinds, a copy of the items taken before the ad rows go in lets filter rebuild the shown
 * list from search text.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestionOption;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.TrafficSignal;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.EncryptionHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ToastHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.promotion.AdUtils;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RTOQuestionAndTrafficSignalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = RTOQuestionAndTrafficSignalListAdapter.class.getSimpleName();
    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; a banner row uses
     * 5 whichever list kind is active.
     */
    private static final int RTO_QUESTION_ITEM_VIEW_TYPE = 1,
            TRAFFIC_SIGNAL_ITEM_VIEW_TYPE = 2,
            EXAM_QUESTION_ITEM_VIEW_TYPE = 3,
            BANNER_AD_VIEW_TYPE = 5;
    /**
     * Lists actually shown. Only the one matching type is created; the others stay null. After an
     * update this field holds the caller's own list object, with placeholder items inserted into
     * it.
     */
    private List<RTOQuestion> rtoQuestionList;
    private List<TrafficSignal> trafficSignalList;
    private List<PracticeQuestion> practiceQuestionList;
    /**
     * Copy of the loaded items taken before placeholders are inserted; filter reads from here, so
     * filtered results hold no ad rows.
     */
    private List<RTOQuestion> allRtoQuestions;
    private List<TrafficSignal> allTrafficSignals;
    Activity activity;
    /**
     * Compared case-insensitively with RTO_QUESTIONS, TRAFFIC_SIGNALS or EXAM_QUESTIONS
     * throughout; any other value leaves every list null, so getItemCount returns 0.
     */
    String type;

    /**
     * Only the lists for the given type are created, so calling another kind's update method fails
     * on its null backing copy. Exam questions get no backing copy because filter has no exam
     * branch.
     */
    public RTOQuestionAndTrafficSignalListAdapter(Activity act, String type){
        this.activity = act;
        this.type = type;
        if(type.equalsIgnoreCase("RTO_QUESTIONS")){
            rtoQuestionList = new ArrayList<>();
            allRtoQuestions = new ArrayList<>();
            allRtoQuestions.addAll(rtoQuestionList); // used for filter
        }else if(this.type.equalsIgnoreCase("TRAFFIC_SIGNALS")){
            trafficSignalList = new ArrayList<>();
            allTrafficSignals = new ArrayList<>();
            allTrafficSignals.addAll(trafficSignalList);
        }else if(this.type.equalsIgnoreCase("EXAM_QUESTIONS")){
            practiceQuestionList = new ArrayList<>();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == RTO_QUESTION_ITEM_VIEW_TYPE) {
            return new QuestionViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.row_rto_question_item, viewGroup, false));
        } else if (viewType == TRAFFIC_SIGNAL_ITEM_VIEW_TYPE) {
            return new TrafficSignalViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.row_traffic_signal_item, viewGroup, false));
        }else if (viewType == EXAM_QUESTION_ITEM_VIEW_TYPE) {
            return new ExamQuestionViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.row_exam_question_item, viewGroup, false));
        } else if (viewType == BANNER_AD_VIEW_TYPE) {
            return new AdViewItemHolder(
                    LayoutInflater.from(activity).inflate(R.layout.row_banner_ad_view_item, viewGroup, false));
        }
        return new AdViewItemHolder(
                LayoutInflater.from(activity).inflate(R.layout.row_banner_ad_view_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof QuestionViewHolder) {
            final QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
            // Reads the item at the holder's current adapter position rather than the position
            // argument. The click listeners below capture this item, so copy and share act on the
            // row as it was bound.
            final RTOQuestion question = rtoQuestionList.get(holder.getAdapterPosition());
            questionViewHolder.txvQuestion.setText(EncryptionHandler.decrypt(question.getQuestion()));
            questionViewHolder.txvAnswer.setText(EncryptionHandler.decrypt(question.getAnswer()));
            // A question row without an image hides the icon with GONE, so the text takes the
            // space; signal and exam rows use INVISIBLE instead and keep the slot.
            if(Utils.isNullOrEmpty(question.getImageUrl())){
                questionViewHolder.icon.setVisibility(View.GONE);
            }else {
                questionViewHolder.icon.setVisibility(View.VISIBLE);
                // If the helper throws, the placeholder drawable is loaded straight into the icon
                // through Picasso instead.
                try {
                    Utils.loadImage(activity, question.getImageUrl(), questionViewHolder.icon, R.drawable.ic_icon_placeholder
                            , R.drawable.ic_icon_placeholder, false);
                }catch (Exception e){
                    Picasso.with(activity).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder)
                            .placeholder(R.drawable.ic_icon_placeholder).into(questionViewHolder.icon);
                }
            }
            // Copy decrypts the question and answer at click time, joins them with the
            // copy_content_text format, and puts the result on the clipboard as plain text.
            questionViewHolder.lytCopy.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied", activity.getString(R.string.copy_content_text, EncryptionHandler.decrypt(question.getQuestion()),
                        EncryptionHandler.decrypt(question.getAnswer())));
                clipboard.setPrimaryClip(clip);
                ToastHelper.showToast(activity, activity.getString(R.string.copied_item_txt), true);
            });

            // Share sends the same pair, formatted with copy_question_content_text, through an
            // ACTION_SEND chooser; the toast is shown before the chooser opens.
            questionViewHolder.lytShare.setOnClickListener(v -> {
                ToastHelper.showToast(activity, activity.getString(R.string.shared_item_txt), true);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.copy_question_content_text,
                        EncryptionHandler.decrypt(question.getQuestion()),
                        EncryptionHandler.decrypt(question.getAnswer())));
                activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.app_name)));
            });

        } else if (holder instanceof TrafficSignalViewHolder) {
            final TrafficSignalViewHolder trafficSignalViewHolder = (TrafficSignalViewHolder) holder;
            // Same flow as the question row, using name and description; both copy and share use
            // the copy_content_text format here.
            final TrafficSignal trafficSignal = trafficSignalList.get(holder.getAdapterPosition());
            trafficSignalViewHolder.txvName.setText(EncryptionHandler.decrypt(trafficSignal.getName()));
            trafficSignalViewHolder.txvDescription.setText(EncryptionHandler.decrypt(trafficSignal.getDescription()));
            if(Utils.isNullOrEmpty(trafficSignal.getImageUrl())){
                trafficSignalViewHolder.icon.setVisibility(View.INVISIBLE);
            }else {
                trafficSignalViewHolder.icon.setVisibility(View.VISIBLE);
                try {
                    Utils.loadImage(activity,trafficSignal.getImageUrl(),trafficSignalViewHolder.icon, R.drawable.ic_icon_placeholder
                    ,R.drawable.ic_icon_placeholder, false);
                }catch (Exception e){
                    Picasso.with(activity).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder)
                            .placeholder(R.drawable.ic_icon_placeholder).into(trafficSignalViewHolder.icon);
                }
            }
            trafficSignalViewHolder.lytCopy.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied", activity.getString(R.string.copy_content_text, EncryptionHandler.decrypt(trafficSignal.getName()),
                        EncryptionHandler.decrypt(trafficSignal.getDescription())));
                clipboard.setPrimaryClip(clip);
                ToastHelper.showToast(activity, activity.getString(R.string.copied_item_txt), true);
            });

            trafficSignalViewHolder.lytShare.setOnClickListener(v -> {
                ToastHelper.showToast(activity, activity.getString(R.string.shared_item_txt), true);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.copy_content_text,
                        EncryptionHandler.decrypt(trafficSignal.getName()),EncryptionHandler.decrypt(trafficSignal.getDescription())));
                activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.app_name)));
            });

        }else if (holder instanceof ExamQuestionViewHolder) {
            final ExamQuestionViewHolder examQuestionViewHolder = (ExamQuestionViewHolder) holder;
            // Exam rows compare the user's option index with the correct one. Both are used
            // directly as indexes into getOptions, so each must be zero-based and within the
            // options list, or get throws.
            PracticeQuestion practiceQuestion = practiceQuestionList.get(holder.getAdapterPosition());
            // The decrypted question is wrapped in the format_title_question string before
            // display.
            examQuestionViewHolder.txvQuestion.setText(activity.getString(R.string.format_title_question, EncryptionHandler.decrypt(practiceQuestion.getQuestion()) ));
            if(Utils.isNullOrEmpty(practiceQuestion.getImage())){
                examQuestionViewHolder.icon.setVisibility(View.INVISIBLE);
            }else {
                examQuestionViewHolder.icon.setVisibility(View.VISIBLE);
                try {
                    Utils.loadImage(activity, practiceQuestion.getImage(), examQuestionViewHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                }catch (Exception e){
                    Picasso.with(activity).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder)
                            .placeholder(R.drawable.ic_icon_placeholder).into(examQuestionViewHolder.icon);
                }
            }
            // On a match, only the your-answer block is shown, titled in green. It is filled from
            // the correct option, since that is also the user's choice, and the correct-answer
            // block is hidden with GONE.
            if(practiceQuestion.getCorrectAnswerNo() == practiceQuestion.getUserAnswerNo()){
                examQuestionViewHolder.lytYourAnswer.setVisibility(View.VISIBLE);
                examQuestionViewHolder.lytCorrectAnswer.setVisibility(View.GONE);
                examQuestionViewHolder.txvYourAnswerTitle.setTextColor(ContextCompat.getColor(activity,R.color.colorTextGreen));
                //correct answer
                PracticeQuestionOption correctAnswer = practiceQuestion.getOptions().get(practiceQuestion.getCorrectAnswerNo());
                // The option type picks the widgets: TEXT shows the text and hides the image,
                // IMAGE shows the image and hides the text, and TEXT_IMAGE shows both. The match
                // ignores case.
                if(correctAnswer.getOptionType().equalsIgnoreCase("TEXT")){
                    examQuestionViewHolder.txvYourAnswer.setVisibility(View.VISIBLE);
                    examQuestionViewHolder.txvYourAnswer.setTextColor(ContextCompat.getColor(activity,R.color.colorTextGreen));
                    examQuestionViewHolder.txvYourAnswer.setText(EncryptionHandler.decrypt(correctAnswer.getOption()));
                    examQuestionViewHolder.ivYourAnswerIcon.setVisibility(View.GONE);
                }else if(correctAnswer.getOptionType().equalsIgnoreCase("IMAGE")){
                    examQuestionViewHolder.txvYourAnswer.setVisibility(View.GONE);
                    examQuestionViewHolder.ivYourAnswerIcon.setVisibility(View.VISIBLE);
                    try {
                        Utils.loadImage(activity, correctAnswer.getImage(), examQuestionViewHolder.ivYourAnswerIcon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                    }catch (Exception e){
                        Picasso.with(activity).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder)
                                .placeholder(R.drawable.ic_icon_placeholder).into(examQuestionViewHolder.ivYourAnswerIcon);
                    }
                }else if (correctAnswer.getOptionType().equalsIgnoreCase("TEXT_IMAGE")){
                    examQuestionViewHolder.ivYourAnswerIcon.setVisibility(View.VISIBLE);
                    try {
                        Utils.loadImage(activity, correctAnswer.getImage(), examQuestionViewHolder.ivYourAnswerIcon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                    }catch (Exception e){
                        Picasso.with(activity).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder).
                                placeholder(R.drawable.ic_icon_placeholder).into(examQuestionViewHolder.ivYourAnswerIcon);
                    }
                    examQuestionViewHolder.txvYourAnswer.setVisibility(View.VISIBLE);
                    examQuestionViewHolder.txvYourAnswer.setTextColor(ContextCompat.getColor(activity,R.color.colorTextGreen));
                    examQuestionViewHolder.txvYourAnswer.setText(EncryptionHandler.decrypt(correctAnswer.getOption()));
                }
            }else {
                // On a mismatch both blocks show: the user's option in the muted black_opaque_60
                // color, then the correct option in green. For example, with correct 2 and user 0,
                // options.get(0) appears muted and options.get(2) in green.
                examQuestionViewHolder.lytYourAnswer.setVisibility(View.VISIBLE);
                examQuestionViewHolder.lytCorrectAnswer.setVisibility(View.VISIBLE);
                examQuestionViewHolder.txvYourAnswerTitle.setTextColor(ContextCompat.getColor(activity,R.color.black_opaque_60));
                //wrong answer
                PracticeQuestionOption wrongAnswer = practiceQuestion.getOptions().get(practiceQuestion.getUserAnswerNo());
                if(wrongAnswer.getOptionType().equalsIgnoreCase("TEXT")){
                    examQuestionViewHolder.txvYourAnswer.setVisibility(View.VISIBLE);
                    examQuestionViewHolder.txvYourAnswer.setTextColor(ContextCompat.getColor(activity,R.color.black_opaque_60));
                    examQuestionViewHolder.txvYourAnswer.setText(EncryptionHandler.decrypt(wrongAnswer.getOption()));
                    examQuestionViewHolder.ivYourAnswerIcon.setVisibility(View.GONE);
                }else if(wrongAnswer.getOptionType().equalsIgnoreCase("IMAGE")){
                    examQuestionViewHolder.txvYourAnswer.setVisibility(View.GONE);
                    examQuestionViewHolder.ivYourAnswerIcon.setVisibility(View.VISIBLE);
                    try {
                        Utils.loadImage(activity, wrongAnswer.getImage(), examQuestionViewHolder.ivYourAnswerIcon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                    }catch (Exception e){
                        Picasso.with(activity).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder)
                                .placeholder(R.drawable.ic_icon_placeholder).into(examQuestionViewHolder.ivYourAnswerIcon);
                    }
                }else if (wrongAnswer.getOptionType().equalsIgnoreCase("TEXT_IMAGE")){
                    examQuestionViewHolder.ivYourAnswerIcon.setVisibility(View.VISIBLE);
                    try {
                        Utils.loadImage(activity, wrongAnswer.getImage(), examQuestionViewHolder.ivYourAnswerIcon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                    }catch (Exception e){
                        Picasso.with(activity).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder).
                                placeholder(R.drawable.ic_icon_placeholder).into(examQuestionViewHolder.ivYourAnswerIcon);
                    }
                    examQuestionViewHolder.txvYourAnswer.setVisibility(View.VISIBLE);
                    examQuestionViewHolder.txvYourAnswer.setTextColor(ContextCompat.getColor(activity,R.color.black_opaque_60));
                    examQuestionViewHolder.txvYourAnswer.setText(EncryptionHandler.decrypt(wrongAnswer.getOption()));
                }
                //correct answer
                examQuestionViewHolder.txvCorrectAnswerTitle.setTextColor(ContextCompat.getColor(activity,R.color.colorTextGreen));
                // Same indexing rule as above: the correct index must fall inside the options
                // list.
                PracticeQuestionOption correctAnswer = practiceQuestion.getOptions().get(practiceQuestion.getCorrectAnswerNo());
                if(correctAnswer.getOptionType().equalsIgnoreCase("TEXT")){
                    examQuestionViewHolder.txvCorrectAnswer.setVisibility(View.VISIBLE);
                    examQuestionViewHolder.txvCorrectAnswer.setTextColor(ContextCompat.getColor(activity,R.color.colorTextGreen));
                    examQuestionViewHolder.txvCorrectAnswer.setText(EncryptionHandler.decrypt(correctAnswer.getOption()));
                    examQuestionViewHolder.ivCorrectAnswerIcon.setVisibility(View.GONE);
                }else if(correctAnswer.getOptionType().equalsIgnoreCase("IMAGE")){
                    examQuestionViewHolder.txvCorrectAnswer.setVisibility(View.GONE);
                    examQuestionViewHolder.ivCorrectAnswerIcon.setVisibility(View.VISIBLE);
                    try {
                        Utils.loadImage(activity, correctAnswer.getImage(), examQuestionViewHolder.ivCorrectAnswerIcon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                    }catch (Exception e){
                        Picasso.with(activity).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder)
                                .placeholder(R.drawable.ic_icon_placeholder).into(examQuestionViewHolder.ivCorrectAnswerIcon);
                    }
                }else if (correctAnswer.getOptionType().equalsIgnoreCase("TEXT_IMAGE")){
                    examQuestionViewHolder.ivCorrectAnswerIcon.setVisibility(View.VISIBLE);
                    try {
                        Utils.loadImage(activity, correctAnswer.getImage(), examQuestionViewHolder.ivCorrectAnswerIcon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                    }catch (Exception e){
                        Picasso.with(activity).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder).
                                placeholder(R.drawable.ic_icon_placeholder).into(examQuestionViewHolder.ivCorrectAnswerIcon);
                    }
                    examQuestionViewHolder.txvCorrectAnswer.setVisibility(View.VISIBLE);
                    examQuestionViewHolder.txvCorrectAnswer.setTextColor(ContextCompat.getColor(activity,R.color.colorTextGreen));
                    examQuestionViewHolder.txvCorrectAnswer.setText(EncryptionHandler.decrypt(correctAnswer.getOption()));
                }
            }

        }else if (holder instanceof AdViewItemHolder) {
            final AdViewItemHolder adViewItemHolder = (AdViewItemHolder) holder;
            // A new AdView is built on every bind and kept GONE until onAdLoaded makes it and its
            // containers visible. A failed load is only logged, so the row then shows no ad.
            AdView adView = new AdView(activity);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            // The ad unit is chosen by list kind, with a separate one for any other type value.
            if(type.equalsIgnoreCase("RTO_QUESTIONS"))
            adView.setAdUnitId("YOUR_RTO_QUESTIONS_AD_UNIT_ID");
            else if(type.equalsIgnoreCase("TRAFFIC_SIGNALS")) adView.setAdUnitId("YOUR_TRAFFIC_SIGNALS_AD_UNIT_ID");
            else if(type.equalsIgnoreCase("EXAM_QUESTIONS")) adView.setAdUnitId("YOUR_EXAM_QUESTIONS_AD_UNIT_ID");
            else adView.setAdUnitId("YOUR_DEFAULT_AD_UNIT_ID");
            // Size comes from AdUtils for this activity; the unit and size are both set before
            // loadAd, which the Mobile Ads SDK requires.
            adView.setAdSize(AdUtils.getAdSize(activity));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    Log.i(TAG, "onAdFailedToLoad errorCode: "+adError);
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    adViewItemHolder.adLayout.setVisibility(View.VISIBLE);
                    adViewItemHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            });
            // The view is added only when the card is empty, so a card holds at most one AdView
            // across recycling.
            if (adViewItemHolder.layoutAdView.getChildCount() <= 0) {
                adViewItemHolder.layoutAdView.addView(adView);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(type.equalsIgnoreCase("RTO_QUESTIONS")) return rtoQuestionList != null? rtoQuestionList.size() : 0;
        else if(type.equalsIgnoreCase("TRAFFIC_SIGNALS")) return trafficSignalList != null? trafficSignalList.size() : 0;
        else if(type.equalsIgnoreCase("EXAM_QUESTIONS")) return practiceQuestionList != null? practiceQuestionList.size(): 0;
        return rtoQuestionList != null ? rtoQuestionList.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (type.equalsIgnoreCase("RTO_QUESTIONS")) {
            if (rtoQuestionList.get(position) != null) {
                if (rtoQuestionList.get(position).getQuestion()==null) {
                    return BANNER_AD_VIEW_TYPE;
                }
            }
            return RTO_QUESTION_ITEM_VIEW_TYPE;
        }else if (type.equalsIgnoreCase("TRAFFIC_SIGNALS")) {
            if (trafficSignalList.get(position) != null) {
                if (trafficSignalList.get(position).getName()==null) {
                    return BANNER_AD_VIEW_TYPE;
                }
            }
            return TRAFFIC_SIGNAL_ITEM_VIEW_TYPE;
        }else if (type.equalsIgnoreCase("EXAM_QUESTIONS")) {
            if (practiceQuestionList.get(position) != null) {
                if (practiceQuestionList.get(position).getQuestion()==null) {
                    return BANNER_AD_VIEW_TYPE;
                }
            }
            return EXAM_QUESTION_ITEM_VIEW_TYPE;
        }else{
            return RTO_QUESTION_ITEM_VIEW_TYPE;
        }
    }

    /**
     * Keeps the caller's list itself. It copies that list's items into allRtoQuestions first, then
     * inserts ad placeholders into the same list and refreshes every row. Needs type
     * RTO_QUESTIONS, since allRtoQuestions exists only then.
     */
    public void updateRTOQuestionList(List<RTOQuestion> rtoQuestionList){
        this.rtoQuestionList = rtoQuestionList;
        allRtoQuestions.addAll(rtoQuestionList);
        pushAds();
        notifyDataSetChanged();
    }

    /**
     * Same order as the RTO update: copy the items to allTrafficSignals, insert placeholders into
     * the caller's list, then refresh. Needs type TRAFFIC_SIGNALS.
     */
    public void updateTrafficSignalList(List<TrafficSignal> trafficSignalList){
        this.trafficSignalList = trafficSignalList;
        allTrafficSignals.addAll(trafficSignalList);
        pushTrafficSignalAds();
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list and inserts placeholders into it; no backing copy is kept for exam
     * questions.
     */
    public void updateQuestionList(List<PracticeQuestion> practiceQuestionList){
        this.practiceQuestionList = practiceQuestionList;
        pushQuestionAds();
        notifyDataSetChanged();
    }

    /**
     * Walks positions from 1 and inserts a placeholder at each index that is a multiple of 8. The
     * loop bound rereads the growing size, so each insert shifts later items. With 20 items,
     * totalAdsCount is 3 and placeholders land at 8 and 16; the loop stops at i 22 once size is
     * 22. The result is 8 rows, an ad, 7 rows, an ad, then 5 rows. A list of exactly 8 gets no ad,
     * because the loop needs size greater than i.
     */
    private void pushAds(){
        if(rtoQuestionList != null && rtoQuestionList.size() > 0){
            // Total count of ads
            int totalAdsCount = (rtoQuestionList.size() / 8) +1; // an empty ad item goes at every 8th position
            int itemCount = rtoQuestionList.size();
            for (int i = 1; i < itemCount + totalAdsCount && rtoQuestionList.size() > i; i++) {
                if (i % 8 == 0) {
                    rtoQuestionList.add(i, new RTOQuestion());
                }
            }
        }
    }

    /**
     * Same placement as pushAds. For example, 9 signals get one placeholder at index 8, before the
     * ninth signal, giving 10 rows.
     */
    private void pushTrafficSignalAds(){
        if(trafficSignalList != null && trafficSignalList.size() > 0){
            // Total count of ads
            int totalAdsCount = (trafficSignalList.size() / 8) +1; // an empty ad item goes at every 8th position
            int itemCount = trafficSignalList.size();
            for (int i = 1; i < itemCount + totalAdsCount && trafficSignalList.size() > i; i++) {
                if (i % 8 == 0) {
                    trafficSignalList.add(i, new TrafficSignal());
                }
            }
        }
    }

    /**
     * Same placement again. For example, 16 questions become 18 rows, with ads at 8 and 16 and the
     * last question at 17.
     */
    private void pushQuestionAds(){
        if(practiceQuestionList != null && practiceQuestionList.size() > 0){
            // Total count of ads
            int totalAdsCount = (practiceQuestionList.size() / 8) +1; // an empty ad item goes at every 8th position
            int itemCount = practiceQuestionList.size();
            for (int i = 1; i < itemCount + totalAdsCount && practiceQuestionList.size() > i; i++) {
                if (i % 8 == 0) {
                    practiceQuestionList.add(i, new PracticeQuestion());
                }
            }
        }
    }

    /**
     * Rebuilds the shown list in place from the backing copy. Empty or all-space text restores
     * every copied item; any other text keeps items whose decrypted question or answer (name or
     * description for signals) contains it. Either way the result holds no ad placeholders, since
     * the copy was taken before they were inserted. EXAM_QUESTIONS matches neither branch and only
     * refreshes.
     */
    public void filter(String txt) {
        // Trimming makes input that is only spaces count as empty.
        String filterText = txt.trim().toLowerCase();
        if(type.equalsIgnoreCase("RTO_QUESTIONS")){
            // Clearing changes the list held since the last update, which is the list object the
            // caller passed in.
            if (rtoQuestionList == null)
                this.rtoQuestionList = new ArrayList<>();
            else
                rtoQuestionList.clear();
            if (filterText.length() > 0) {
                for (RTOQuestion rtoQuestion : allRtoQuestions) {
                    // Matching runs on the decrypted text, as the bind code shows it.
                    if (EncryptionHandler.decrypt(rtoQuestion.getQuestion()).toLowerCase(Locale.US).contains(filterText)
                            || EncryptionHandler.decrypt(rtoQuestion.getAnswer()).toLowerCase(Locale.US).contains(filterText)) {
                        rtoQuestionList.add(rtoQuestion);
                    }
                }
            } else {
                rtoQuestionList.addAll(allRtoQuestions);
            }
        }else if(type.equalsIgnoreCase("TRAFFIC_SIGNALS")){
            if (trafficSignalList == null)
                this.trafficSignalList = new ArrayList<>();
            else
                trafficSignalList.clear();
            if (filterText.length() > 0) {
                for (TrafficSignal trafficSignal : allTrafficSignals) {
                    // Matching runs on the decrypted name and description, as shown.
                    if (EncryptionHandler.decrypt(trafficSignal.getName()).toLowerCase(Locale.US).contains(filterText) ||
                            EncryptionHandler.decrypt(trafficSignal.getDescription()).toLowerCase(Locale.US).contains(filterText)) {
                        trafficSignalList.add(trafficSignal);
                    }
                }
            } else {
                trafficSignalList.addAll(allTrafficSignals);
            }
        }
        // A full refresh, because rows may have been removed or reordered anywhere in the list.
        notifyDataSetChanged();

    }

    /**
     * Looks up the question row's views once per holder; the copy and share ids are the same ones
     * the signal row uses.
     */
    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView txvQuestion;
        TextView txvAnswer;
        ImageView icon;
        LinearLayout lytCopy, lytShare;

        QuestionViewHolder(View view) {
            super(view);
            txvQuestion = view.findViewById(R.id.txvQuestion);
            txvAnswer = view.findViewById(R.id.txvAnswer);
            icon = view.findViewById(R.id.icon);
            lytCopy =  view.findViewById(R.id.list_item_quote_copy);
            lytShare =  view.findViewById(R.id.list_item_quote_share);
        }

    }

    /**
     * Mirrors the question holder, with name and description text views in place of question and
     * answer.
     */
    static class TrafficSignalViewHolder extends RecyclerView.ViewHolder {
        TextView txvName;
        TextView txvDescription;
        ImageView icon;
        LinearLayout lytCopy, lytShare;

        TrafficSignalViewHolder(View view) {
            super(view);
            txvName = view.findViewById(R.id.txvName);
            txvDescription = view.findViewById(R.id.txvDescription);
            icon = view.findViewById(R.id.icon);
            lytCopy =  view.findViewById(R.id.list_item_quote_copy);
            lytShare =  view.findViewById(R.id.list_item_quote_share);
        }

    }

    /**
     * Holds both answer blocks; onBindViewHolder shows or hides lytCorrectAnswer depending on
     * whether the user picked the correct option.
     */
    static class ExamQuestionViewHolder extends RecyclerView.ViewHolder {
        TextView txvQuestion, txvYourAnswer, txvCorrectAnswer, txvYourAnswerTitle, txvCorrectAnswerTitle;
        ImageView icon, ivYourAnswerIcon,ivCorrectAnswerIcon;
        RelativeLayout lytYourAnswer,lytCorrectAnswer;

        ExamQuestionViewHolder(View view) {
            super(view);
            txvQuestion = view.findViewById(R.id.txvQuestion);
            txvYourAnswerTitle = view.findViewById(R.id.txvYourAnswerTitle);
            txvYourAnswer = view.findViewById(R.id.txvYourAnswer);
            txvCorrectAnswerTitle = view.findViewById(R.id.txvCorrectAnswerTitle);
            txvCorrectAnswer = view.findViewById(R.id.txvCorrectAnswer);
            icon = view.findViewById(R.id.icon);
            ivYourAnswerIcon = view.findViewById(R.id.ivYourAnswerIcon);
            ivCorrectAnswerIcon = view.findViewById(R.id.ivCorrectAnswerIcon);
            lytYourAnswer =  view.findViewById(R.id.layoutYourAnswer);
            lytCorrectAnswer =  view.findViewById(R.id.layoutCorrectAnswer);
        }

    }

    /**
     * Ad row: layoutAdView is the card an AdView is added into and adLayout is its container; both
     * are made visible once an ad loads.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder {
        CardView layoutAdView;
        LinearLayout adLayout;

        AdViewItemHolder(View v) {
            super(v);
            adLayout = v.findViewById(R.id.adLayout);
            layoutAdView = v.findViewById(R.id.ad_card_view);
        }
    }
}
