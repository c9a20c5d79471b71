/*
 * Covers the exam path from the home tile or a routing intent, through the rules screen, the timed
 * question screen and the result screen, and the exam question cache. Tests pick options with
 * answer, which reads the right option from the cached questions that examCache returns. result
 * builds a result-screen intent with a chosen number of right answers, for the pass-mark checks.
 * Time is moved forward with Device.waitFor or the main Looper's idleFor to drive the per-question
 * countdown.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Device;
import host.Endpoint;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @BeforeClass
    public static void boot() {
        // Runs once before the tests, which then start their devices.
        Device.server();
    }

    @Test
    public void examTileAndNotificationOpenTheRulesScreenWhichStartsTheExamInItsPlace() {
        Device device = new Device();
        // The home screen is kept to read strings after it leaves the top.
        Activity home = device.launchApp();
        device.tap("Exam");
        assertEquals(StartExamQuestionActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of(home.getString(R.string.txt_exam_rule_time),
                home.getString(R.string.txt_exam_rule_answer), home.getString(R.string.txt_exam_rule_pass))));

        device.tap("Start Exam");
        assertEquals(ExamQuestionActivity.class, device.top().getClass());
        // Start Exam opens the first of 15 questions. After back and Yes, home is on top again, so
        // the rules screen is no longer beneath the exam.
        assertTrue(device.texts().toString(), device.texts().contains("1/15"));
        device.back();
        device.tap("Yes");
        assertEquals(MainActivity.class, device.top().getClass());

        // The extras TYPE=ACTIVITY and ACTIVITY_NAME=EXAM on MainActivity's intent route straight
        // to the rules screen.
        device.launch(new Intent(home, MainActivity.class).putExtra("TYPE", "ACTIVITY").putExtra("ACTIVITY_NAME", "EXAM"));
        assertEquals(StartExamQuestionActivity.class, device.top().getClass());
    }

    @Test
    public void theExamAsksForAnAnswerCountsDownRedAtTheEndMovesOnAtTimeoutAndAsksBeforeLeaving() {
        Device device = new Device();
        device.launchApp();
        device.tap("Exam");
        device.tap("Start Exam");
        Activity exam = device.top();
        TextView timer = exam.findViewById(R.id.txvTimer);

        // Next with no option chosen only shows the tip_choose_answer toast and stays on 1/15.
        device.tap("Next");
        assertEquals(exam.getString(R.string.tip_choose_answer), device.latestToast());
        assertTrue(device.texts().contains("1/15"));

        device.tap(PracticeQuestionTest.option(device.texts(), 0));
        device.tap("Next");
        assertTrue(device.texts().contains("2/15"));
        // Early in a question the timer text is black.
        assertEquals(ContextCompat.getColor(exam, R.color.colorTextBlack), timer.getCurrentTextColor());

        // After 19 s the remaining time is a single digit from 1 to 5 and the timer turns red.
        // After 5 s more, the exam moves on to 3/15 with no answer given.
        device.waitFor(Duration.ofSeconds(19));
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("[1-5]s"));
        assertEquals(ContextCompat.getColor(exam, R.color.appColorRed), timer.getCurrentTextColor());
        device.waitFor(Duration.ofSeconds(5));
        assertTrue(device.texts().toString(), device.texts().contains("3/15"));

        // Back opens the exit alert. No keeps the same exam screen; a second back and Yes return
        // home.
        device.back();
        assertTrue(device.texts().contains(exam.getString(R.string.dialog_exit_exam_alert_title)));
        device.tap("No");
        assertEquals(exam, device.top());
        device.back();
        device.tap("Yes");
        assertEquals(MainActivity.class, device.top().getClass());
    }

    @Test
    public void anExamClosedMidQuestionStopsItsCountdown() {
        Device device = new Device();
        device.launchApp();
        device.tap("Exam");
        device.tap("Start Exam");
        Activity exam = device.top();
        exam.finish(); // the system closes the screen
        // Settles the finish so that only the countdown's own posted work remains for the idle
        // below.
        device.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7)); // past 15 questions of 25 s
        // The counter is still 1/15 and no next screen was started, so the closed screen's
        // countdown neither moved to a new question nor ended the exam.
        assertEquals("1/15", ((TextView) exam.findViewById(R.id.txvCounters)).getText().toString());
        assertNull(shadowOf(exam).getNextStartedActivity());
    }

    @Test
    public void aSuccessfulReplyWithoutQuestionsShowsTheEmptyPanel() throws Exception {
        // The reply has statusCode 200 and no question list, and it is served while Exam and then
        // Start Exam are tapped.
        List<String> texts = RemoteConfigFile.textsWhileTheSiteAnswers("{\"statusCode\":200}", "Exam", "Start Exam");
        assertTrue(texts.toString(), texts.containsAll(List.of("Oops!", "No results found.")));
    }

    @Test
    public void nineRightAnswersPassAndTryAgainOpensTheRulesScreen() {
        Device device = new Device();
        device.launchApp();
        device.tap("Exam");
        device.tap("Start Exam");
        // The cached questions give the right option numbers. The first 9 are answered right and
        // the rest wrong.
        List<PracticeQuestion> questions = examCache();
        for (int i = 0; i < questions.size(); i++) {
            device.tap(PracticeQuestionTest.option(device.texts(), answer(questions.get(i), i < 9)));
            // On the last question the button reads Finish instead of Next.
            device.tap(i == questions.size() - 1 ? "Finish" : "Next");
        }
        assertEquals(ExamResultActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), device.texts().contains(device.top().getString(R.string.txt_exam_result_success_title)));

        // Try Again on the result screen goes back to the rules screen.
        device.tap("Try Again");
        assertEquals(StartExamQuestionActivity.class, device.top().getClass());
    }

    @Test
    public void nineCorrectIsThePassMarkAndTheResultLeadsHomeOrToTheScorecard() {
        Device device = new Device();
        Activity home = device.launchApp();
        device.tap("Exam");
        device.tap("Start Exam");
        // The exam is started and left so that the question cache exists for examCache, which
        // result reads.
        device.back();
        device.tap("Yes");

        // 9 right answers give the success title.
        device.launch(result(home, 9));
        assertTrue(device.texts().contains(home.getString(R.string.txt_exam_result_success_title)));
        device.tap("Home");
        assertEquals(MainActivity.class, device.top().getClass());

        // 8 right answers give the failed title, so 9 is the lowest passing count.
        device.launch(result(home, 8));
        assertTrue(device.texts().contains(home.getString(R.string.txt_exam_result_failed_title)));
        device.tap("Scorecard");
        assertEquals(ScorecardActivity.class, device.top().getClass());
    }

    @Test
    public void examQuestionsAreFetchedOnceThenTakenFromTheCacheForThreeHours() {
        Device device = new Device();
        device.launchApp();
        // Baseline taken after launch, before any exam fetch.
        int before = Device.server().requestCount(Endpoint.EXAM_QUESTIONS);
        for (int run = 0; run < 3; run++) {
            // On the third run the fetch time is set 3 h 1 min back, just past the three-hour
            // limit.
            if (run == 2) {
                PreferencesHelper.setExamQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(),
                        PreferencesHelper.getSelectedLocale(), System.currentTimeMillis() - Duration.ofHours(3).plusMinutes(1).toMillis());
            }
            device.tap("Exam");
            device.tap("Start Exam");
            assertTrue(device.texts().toString(), device.texts().contains("1/15"));
            device.back();
            device.tap("Yes");
        }
        // Run 0 fetches, run 1 reads the cache and run 2 fetches again: two requests.
        assertEquals(before + 2, Device.server().requestCount(Endpoint.EXAM_QUESTIONS));
    }

    /**
     * Reads the exam questions cached for the selected state and locale. An exam must have been
     * opened in this test first, because that fetch fills the cache.
     */
    static List<PracticeQuestion> examCache() {
        return PreferencesHelper.getExamQuestionResponse(PreferencesHelper.getSelectedStateId(),
                PreferencesHelper.getSelectedLocale()).getData();
    }

    /**
     * Right returns the correct option number. Wrong returns the next option, wrapping round: with
     * 4 options and correct answer 3, (3 + 1) % 4 = 0.
     */
    static int answer(PracticeQuestion question, boolean right) {
        return right ? question.getCorrectAnswerNo() : (question.getCorrectAnswerNo() + 1) % question.getOptions().size();
    }

    /**
     * Marks the first right questions correct and the rest wrong by setting each user answer. It
     * then passes the copied list as the QUESTION_LIST extra of an ExamResultActivity intent.
     */
    private static Intent result(Context context, int right) {
        ArrayList<PracticeQuestion> questions = new ArrayList<>(examCache());
        for (int i = 0; i < questions.size(); i++) {
            questions.get(i).setUserAnswerNo(answer(questions.get(i), i < right));
        }
        return new Intent(context, ExamResultActivity.class).putExtra("QUESTION_LIST", questions);
    }
}
