/*
 * Robolectric tests of ScorecardActivity's answer list. The first test takes a full exam through
 * the UI, answering every question right except the second, then checks the colour and
 * correct-answer panel of the first two rows. The second test builds the answered list directly,
 * puts image-answer questions before text ones and scrolls through the whole RecyclerView, so rows
 * bound for images are reused for text. row() scrolls and settles before reading a view holder;
 * shows() accepts an answer drawn either as text or as an icon.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class ScorecardTest {

    @BeforeClass
    public static void boot() {
        // Gets the shared ApiServer before any test runs.
        Device.server();
    }

    @Test
    public void scorecardShowsEachQuestionWithYourAnswerAndTheCorrectOneGreenWhenRight() {
        Device device = new Device();
        device.launchApp();
        device.tap("Exam");
        device.tap("Start Exam");
        // The second visible text is taken as the first question; the scorecard shows it prefixed
        // with "Q. ".
        String firstQuestion = device.texts().get(1);
        List<PracticeQuestion> questions = ExamTest.examCache();
        for (int i = 0; i < questions.size(); i++) {
            // The flag is false only for i == 1, so only the second question gets the other kind
            // of answer, and it becomes the wrong row checked below.
            device.tap(PracticeQuestionTest.option(device.texts(), ExamTest.answer(questions.get(i), i != 1)));
            // The last question has Finish in place of Next.
            device.tap(i == questions.size() - 1 ? "Finish" : "Next");
        }
        device.tap("Scorecard");
        Activity scorecard = device.top();
        assertEquals(ScorecardActivity.class, scorecard.getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Q. " + firstQuestion, "Your answer")));

        RecyclerView list = scorecard.findViewById(R.id.recyclerViewList);
        // Row 0 was answered right: its "your answer" title is green and the correct-answer block
        // is gone.
        View right = row(device, list, 0);
        assertEquals(ContextCompat.getColor(scorecard, R.color.colorTextGreen),
                ((TextView) right.findViewById(R.id.txvYourAnswerTitle)).getCurrentTextColor());
        assertEquals(View.GONE, right.findViewById(R.id.layoutCorrectAnswer).getVisibility());
        // Row 1 was answered wrong: the title keeps the neutral colour and the correct answer is
        // shown.
        View wrong = row(device, list, 1);
        assertEquals(ContextCompat.getColor(scorecard, R.color.black_opaque_60),
                ((TextView) wrong.findViewById(R.id.txvYourAnswerTitle)).getCurrentTextColor());
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.layoutCorrectAnswer).getVisibility());
    }

    @Test
    public void rowsReusedFromImageAnswersStillShowTextAnswers() {
        Device device = new Device();
        Activity home = device.launchApp();
        // Practice Questions is opened first so that the pool for the selected state and locale
        // can be read from PreferencesHelper just below.
        device.tap("Practice Questions");
        device.back();
        List<PracticeQuestion> pool = PreferencesHelper.getPracticeQuestionResponse(PreferencesHelper.getSelectedStateId(),
                PreferencesHelper.getSelectedLocale()).getData();
        // image answers first (both answer texts hidden), then text answers, right and wrong
        ArrayList<PracticeQuestion> answered = new ArrayList<>();
        // Adding each image question twice gives more image rows for the text rows that follow to
        // be recycled from.
        for (int copy = 0; copy < 2; copy++) {
            for (PracticeQuestion q : pool) {
                if (q.getOptions().get(0).getOptionType().equalsIgnoreCase("IMAGE")) {
                    q.setUserAnswerNo(ExamTest.answer(q, false));
                    answered.add(q);
                }
            }
        }
        for (PracticeQuestion q : pool) {
            if (q.getOptions().get(0).getOptionType().equalsIgnoreCase("TEXT")) {
                // Right and wrong alternate by list size parity: with 4 image entries, the first
                // text question gets true, the next false.
                q.setUserAnswerNo(ExamTest.answer(q, answered.size() % 2 == 0));
                answered.add(q);
            }
        }
        // The list goes to the scorecard as the QUESTION_LIST extra; it is an ArrayList so it can
        // travel in the Intent.
        device.launch(new Intent(home, ScorecardActivity.class).putExtra("QUESTION_LIST", answered));

        RecyclerView list = device.top().findViewById(R.id.recyclerViewList);
        int rows = 0;
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Rows without the answer layout are skipped and not counted.
                if (row.findViewById(R.id.layoutYourAnswer) == null) {
                    continue; // an ad row
                }
                rows++;
                // The user's answer must be visible as text or icon in every question row. When
                // shown, the correct answer must be visible too.
                assertTrue(shows(row, R.id.txvYourAnswer, R.id.ivYourAnswerIcon));
                assertTrue(row.findViewById(R.id.layoutCorrectAnswer).getVisibility() != View.VISIBLE
                        || shows(row, R.id.txvCorrectAnswer, R.id.ivCorrectAnswerIcon));
            }
            if (!list.canScrollVertically(1)) {
                break;
            }
            // Scrolling by a third of the height makes each row show on several passes, so rows
            // are counted more than once.
            list.scrollBy(0, list.getHeight() / 3);
            device.settle();
        }
        // Because of the overlapping passes, a count above the list size shows the scroll really
        // went past the first screen.
        assertTrue(rows > answered.size());
    }

    private static boolean shows(View row, int text, int image) {
        return row.findViewById(text).getVisibility() == View.VISIBLE || row.findViewById(image).getVisibility() == View.VISIBLE;
    }

    /**
     * Scrolling first makes the holder exist; settle lets the layout bind it before
     * findViewHolderForAdapterPosition.
     */
    private static View row(Device device, RecyclerView list, int position) {
        list.scrollToPosition(position);
        device.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
