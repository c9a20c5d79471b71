/*
 * Shows one practice question, taken by list position from the hosting activity's adapter, and
 * lets the user answer it once. onCreate finds the question and the optional result listener.
 * onCreateView inflates the layout and wires the four option buttons to one shared click handler.
 * onResume fills in the text, image and options, turns the correct answer number into a button id,
 * and repaints any answer already stored. The chosen button id is kept on the PracticeQuestion
 * object, not on the fragment, so onResume can repaint it after the view is destroyed and rebuilt.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvivex.trendingapps.rtoexam.gujarati.PracticeQuestionActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestionOption;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.EncryptionHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;
import com.zenvivex.trendingapps.rtoexam.gujarati.widget.ImageRadioButton;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows and grades a single question; all per-answer state except the correct button id is read
 * from or written to the shared PracticeQuestion.
 */
public class PracticeQuestionListFragment extends Fragment {

    private View view;
    /**
     * Index into the activity adapter's practiceQuestionList, read from the "POSITION" argument.
     */
    private int position;

    /**
     * Same object as the adapter list entry, so answers written here are seen by later instances
     * for the same position; stays null when the host is not a PracticeQuestionActivity or its
     * adapter is null, and every handler then returns early.
     */
    private PracticeQuestion practiceQuestion;
    private TextView txvQuestion;
    private ImageView ivQuestionImage;
    private LinearLayout layoutOptions;
    private ImageRadioButton irbOption1;
    private ImageRadioButton irbOption2;
    private ImageRadioButton irbOption3;
    private ImageRadioButton irbOption4;

    /**
     * View id of the correct option button; it is 0 until onResume maps the correct answer number.
     */
    private int correctAnswerBtnId;

    /**
     * Implemented by the host activity to learn whether a live pick was right; repainting a stored
     * answer never calls it.
     */
    public interface ICheckedClickListener {
        void onChecked(boolean isCorrect);
    }

    /**
     * The position goes into the arguments Bundle because the system restores arguments when it
     * recreates the fragment, while constructor values would be lost.
     */
    public static PracticeQuestionListFragment newInstance(int position) {
        PracticeQuestionListFragment fragment = new PracticeQuestionListFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null when the activity does not implement the interface; every call site checks it first.
     */
    ICheckedClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ICheckedClickListener) {
            mListener = (ICheckedClickListener) getActivity();
        }

        // get(position) below needs position to lie within the adapter's list.
        position = getArguments().getInt("POSITION");

        // The adapter may not exist yet at this point, so onResume repeats the same lookup when
        // the question is still null.
        if (getActivity() instanceof PracticeQuestionActivity && ((PracticeQuestionActivity) getActivity()).adapter != null) {
            practiceQuestion = (PracticeQuestion) ((PracticeQuestionActivity) getActivity()).adapter.practiceQuestionList.get(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_practice_question_item, container, false);
        // initViews must run first, since initActionListeners uses the button fields it assigns.
        initViews();
        initActionListeners();
        return view;
    }

    private void initViews() {
        txvQuestion = view.findViewById(R.id.txvQuestion);
        ivQuestionImage = view.findViewById(R.id.ivQuestionImage);
        layoutOptions = view.findViewById(R.id.layoutOptions);
        irbOption1 = view.findViewById(R.id.irbOption1);
        irbOption2 = view.findViewById(R.id.irbOption2);
        irbOption3 = view.findViewById(R.id.irbOption3);
        irbOption4 = view.findViewById(R.id.irbOption4);
    }

    private void initActionListeners() {
        irbOption1.setOnButtonClickListener(listener);
        irbOption2.setOnButtonClickListener(listener);
        irbOption3.setOnButtonClickListener(listener);
        irbOption4.setOnButtonClickListener(listener);

        // Clears check-change handling so that only the click listener reacts to a tap.
        irbOption1.setOnButtonCheckChangeListener(null);
        irbOption2.setOnButtonCheckChangeListener(null);
        irbOption3.setOnButtonCheckChangeListener(null);
        irbOption4.setOnButtonCheckChangeListener(null);
    }

    /**
     * Shared by all four buttons; the button argument says which one was tapped.
     */
    private ImageRadioButton.IOnClickListener listener = button -> {
        if(practiceQuestion == null) return;

        // Stored before any colouring so that a rebuilt view can find the answer in onResume.
        practiceQuestion.setUserAnswerBtnId(button.getId());
        // Disables the layout and each child so no further option can be chosen.
        layoutOptions.setEnabled(false);
        for (int i=0; i<layoutOptions.getChildCount(); i++){
            layoutOptions.getChildAt(i).setClickable(false);
        }
        // Removing the click listeners makes the first tap final, even if a button still receives
        // touches.
        irbOption1.setOnButtonClickListener(null);
        irbOption2.setOnButtonClickListener(null);
        irbOption3.setOnButtonClickListener(null);
        irbOption4.setOnButtonClickListener(null);

        // true marks a live answer, so checking notifies the listener and, when it is wrong,
        // vibrates.
        checking(button, true);
    };

    /**
     * Colours the given button green if it holds the correct answer, else red, and also turns the
     * correct button green. correctAnswerBtnId must already be set by onResume, or no button
     * matches and every pick looks wrong.
     */
    private void checking(ImageRadioButton button, boolean isUserAnswer) {
        if (button.getId() == correctAnswerBtnId) {

            // Only a live answer is reported; a repaint during onResume passes false.
            if (isUserAnswer && mListener != null) {
                mListener.onChecked(true);
            }

            button.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
            button.setButtonTextColor(getResources().getColor(android.R.color.white));
        } else {

            if (isUserAnswer) {
                if (mListener != null) {
                    mListener.onChecked(false);
                }

                // Vibration happens only for a wrong live pick, never on repaint.
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 300 milliseconds
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(300);
                }

            }

            button.setButtonBackgroundColor(getResources().getColor(R.color.wrong_ans_background_color));
            button.setButtonTextColor(getResources().getColor(android.R.color.white));

            // correctAnswerBtnId holds an option button id, so only the correct option is
            // highlighted here; if no correct answer number was matched, correctAnswerBtnId keeps
            // its old value and nothing turns green.
            switch (correctAnswerBtnId) {
                case R.id.irbOption1:
                    irbOption1.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
                    irbOption1.setButtonTextColor(getResources().getColor(android.R.color.white));
                    break;
                case R.id.irbOption2:
                    irbOption2.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
                    irbOption2.setButtonTextColor(getResources().getColor(android.R.color.white));
                    break;
                case R.id.irbOption3:
                    irbOption3.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
                    irbOption3.setButtonTextColor(getResources().getColor(android.R.color.white));
                    break;
                case R.id.irbOption4:
                    irbOption4.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
                    irbOption4.setButtonTextColor(getResources().getColor(android.R.color.white));
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases drawables in the whole tree before asking the runtime to collect garbage.
        destroyViews(view);
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Walks the view tree depth first: it detaches background callbacks, clears ImageView images,
     * recurses into groups, then empties each group.
     */
    private void destroyViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            iv.setImageResource(0);
            iv.setImageDrawable(null);
            iv.setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                destroyViews(vg.getChildAt(i));
            }
            // AdapterView is skipped because its removeAllViews throws
            // UnsupportedOperationException.
            if (!(view instanceof AdapterView)) vg.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries the lookup from onCreate in case the adapter was not ready then.
        if(practiceQuestion == null) {
            position = getArguments().getInt("POSITION");
            if (getActivity() instanceof PracticeQuestionActivity && ((PracticeQuestionActivity) getActivity()).adapter != null) {
                practiceQuestion = (PracticeQuestion) ((PracticeQuestionActivity) getActivity()).adapter.practiceQuestionList.get(position);
            }
        }

        // With no question, the inflated layout is left as it is.
        if(practiceQuestion == null) return;

        // An empty decrypted text hides the TextView, so an image-only question shows just the
        // image.
        String question = EncryptionHandler.decrypt(practiceQuestion.getQuestion());
        if (Utils.isNullOrEmpty(question)) {
            txvQuestion.setVisibility(View.GONE);
        } else {
            txvQuestion.setVisibility(View.VISIBLE);
            txvQuestion.setText(question);
        }

        if (Utils.isNullOrEmpty(practiceQuestion.getImage())) {
            ivQuestionImage.setVisibility(View.GONE);
        } else {
            ivQuestionImage.setVisibility(View.VISIBLE);
            // If loadImage throws, Picasso fills the view with the placeholder instead.
            try {
                Utils.loadImage(getActivity(), practiceQuestion.getImage(), ivQuestionImage,
                        R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
            } catch (Exception e) {
                Picasso.with(getActivity()).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder).placeholder(R.drawable.ic_icon_placeholder).into(ivQuestionImage);
            }
        }

        List<PracticeQuestionOption> options = practiceQuestion.getOptions();

        // Buttons one to three always stay visible; the fourth shows only when there are four or
        // more options.
        if (options.size() > 3) {
            irbOption4.setVisibility(View.VISIBLE);
        } else {
            irbOption4.setVisibility(View.GONE);
        }

        // Each index fills one button; for example, index 2 of type IMAGE gives irbOption3 the
        // option-3 label with empty text plus the option image. Types are compared ignoring case,
        // an unknown type leaves the button as it is, and options past index 3 are ignored.
        for (int i = 0; i < options.size(); i++) {
            PracticeQuestionOption option = options.get(i);
            if (i == 0) {
                if (option.getOptionType().equalsIgnoreCase("TEXT")) {
                    irbOption1.setButtonText(getString(R.string.format_title_option_1, EncryptionHandler.decrypt(option.getOption())));
                } else if (option.getOptionType().equalsIgnoreCase("IMAGE")) {
                    irbOption1.setButtonText(getString(R.string.format_title_option_1, ""));
                    irbOption1.setButtonImage(getContext(), option.getImage());
                } else if (option.getOptionType().equalsIgnoreCase("TEXT_IMAGE")) {
                    irbOption1.setButtonText(getString(R.string.format_title_option_1, EncryptionHandler.decrypt(option.getOption())));
                    irbOption1.setButtonImage(getContext(), option.getImage());
                }
            } else if (i == 1) {
                if (option.getOptionType().equalsIgnoreCase("TEXT")) {
                    irbOption2.setButtonText(getString(R.string.format_title_option_2, EncryptionHandler.decrypt(option.getOption())));
                } else if (option.getOptionType().equalsIgnoreCase("IMAGE")) {
                    irbOption2.setButtonText(getString(R.string.format_title_option_2, ""));
                    irbOption2.setButtonImage(getContext(), option.getImage());
                } else if (option.getOptionType().equalsIgnoreCase("TEXT_IMAGE")) {
                    irbOption2.setButtonText(getString(R.string.format_title_option_2, EncryptionHandler.decrypt(option.getOption())));
                    irbOption2.setButtonImage(getContext(), option.getImage());
                }
            } else if (i == 2) {
                if (option.getOptionType().equalsIgnoreCase("TEXT")) {
                    irbOption3.setButtonText(getString(R.string.format_title_option_3, EncryptionHandler.decrypt(option.getOption())));
                } else if (option.getOptionType().equalsIgnoreCase("IMAGE")) {
                    irbOption3.setButtonText(getString(R.string.format_title_option_3, ""));
                    irbOption3.setButtonImage(getContext(), option.getImage());
                } else if (option.getOptionType().equalsIgnoreCase("TEXT_IMAGE")) {
                    irbOption3.setButtonText(getString(R.string.format_title_option_3, EncryptionHandler.decrypt(option.getOption())));
                    irbOption3.setButtonImage(getContext(), option.getImage());
                }
            } else if (i == 3) {
                if (option.getOptionType().equalsIgnoreCase("TEXT")) {
                    irbOption4.setButtonText(getString(R.string.format_title_option_4, EncryptionHandler.decrypt(option.getOption())));
                } else if (option.getOptionType().equalsIgnoreCase("IMAGE")) {
                    irbOption4.setButtonText(getString(R.string.format_title_option_4, ""));
                    irbOption4.setButtonImage(getContext(), option.getImage());
                } else if (option.getOptionType().equalsIgnoreCase("TEXT_IMAGE")) {
                    irbOption4.setButtonText(getString(R.string.format_title_option_4, EncryptionHandler.decrypt(option.getOption())));
                    irbOption4.setButtonImage(getContext(), option.getImage());
                }
            }
        }

        // getCorrectAnswerNo is zero-based: 0 maps to option 1 and 3 to option 4. Any other value
        // leaves correctAnswerBtnId unchanged.
        if (practiceQuestion.getCorrectAnswerNo() == 0) {
            correctAnswerBtnId = irbOption1.getId();
        } else if (practiceQuestion.getCorrectAnswerNo() == 1) {
            correctAnswerBtnId = irbOption2.getId();
        } else if (practiceQuestion.getCorrectAnswerNo() == 2) {
            correctAnswerBtnId = irbOption3.getId();
        } else if (practiceQuestion.getCorrectAnswerNo() == 3) {
            correctAnswerBtnId = irbOption4.getId();
        }

        // Repaints an earlier answer after the view is rebuilt, without notifying the activity or
        // vibrating. The click listeners that onCreateView set again are removed, so the first
        // answer stays final.
        if (practiceQuestion.getUserAnswerBtnId() == R.id.irbOption1) {
            checking(irbOption1, false);
        } else if (practiceQuestion.getUserAnswerBtnId() == R.id.irbOption2) {
            checking(irbOption2, false);
        } else if (practiceQuestion.getUserAnswerBtnId() == R.id.irbOption3) {
            checking(irbOption3, false);
        } else if (practiceQuestion.getUserAnswerBtnId() == R.id.irbOption4) {
            checking(irbOption4, false);
        }
        // A stored id of 0 means unanswered; any other value means the question was answered, so
        // the listeners that onCreateView set again are removed.
        if (practiceQuestion.getUserAnswerBtnId() != 0) {
            irbOption1.setOnButtonClickListener(null);
            irbOption2.setOnButtonClickListener(null);
            irbOption3.setOnButtonClickListener(null);
            irbOption4.setOnButtonClickListener(null);
        }
    }

}
