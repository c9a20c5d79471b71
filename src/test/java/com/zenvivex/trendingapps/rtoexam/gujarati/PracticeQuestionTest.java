/*
 * Robolectric tests that drive the practice-question screen through a `Device` helper. They cover
 * paging with its "n/20" counter and Next/Previous buttons, answer colouring with vibration, and a
 * page lock that survives the pager destroying and rebuilding the page. They also cover ad pages
 * added by a remote-config flag and the empty panel for a reply with no questions. The helpers
 * `option`, `colour` and `find` locate an option's visible radio button and read the background
 * colour of the box around it.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.EmptyAdViewInstance;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestion;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class PracticeQuestionTest {

    @BeforeClass
    public static void boot() {
        // Called once before any test in the class, so every `Device` built below uses the same
        // server.
        Device.server();
    }

    @Test
    public void practiceTileShowsOneQuestionAPageWithItsOptionsAndPagesOn() {
        Device device = new Device();
        device.launchApp();
        device.tap("Practice Questions");

        assertEquals(PracticeQuestionActivity.class, device.top().getClass());
        List<String> first = device.texts();
        // The first page shows counter "1/20" and Next, but no Previous.
        assertTrue(first.toString(), first.contains("1/20") && first.contains("Next") && !first.contains("Previous"));
        // Only option lines start with a capital A to D and a dot, so the first page must show
        // exactly four options.
        assertEquals(first.toString(), 4, first.stream().filter(t -> t.matches("[A-D]\\..*")).count());

        device.tap("Next");
        List<String> second = device.texts();
        assertTrue(second.toString(), second.contains("2/20") && second.contains("Previous") && second.contains("Next"));
        // Different text at index 1 of the two lists is what this test takes as proof that the
        // page content changed.
        assertNotEquals(first.get(1), second.get(1));
    }

    @Test
    public void aPickMarksTheCorrectOptionGreenAWrongOneRedWithAVibrationAndLocksThePage() {
        Device device = new Device();
        device.launchApp();
        device.tap("Practice Questions");
        Activity activity = device.top();
        // The correct answer comes from the data the app saved in preferences for the selected
        // state and locale, not from the screen.
        List<PracticeQuestion> questions = PreferencesHelper.getPracticeQuestionResponse(
                PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale()).getData();
        int right = questions.get(0).getCorrectAnswerNo();
        List<String> texts = device.texts();
        String rightOption = option(texts, right);
        // Adding 1 and 2 modulo 4 picks two other options and wraps past D; for example right = 3
        // gives wrong = 0 ("A.") and other = 1 ("B.").
        String wrongOption = option(texts, (right + 1) % 4);
        String otherOption = option(texts, (right + 2) % 4);
        int green = ContextCompat.getColor(activity, R.color.right_ans_background_color);
        int red = ContextCompat.getColor(activity, R.color.wrong_ans_background_color);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // A wrong pick paints itself red, shows the right option in green, and the vibrator shadow
        // must record a 300 ms buzz.
        device.tap(wrongOption);
        assertEquals(red, colour(activity, wrongOption));
        assertEquals(green, colour(activity, rightOption));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // A second tap on an answered page must not recolour the tapped option, because the page
        // is already locked.
        device.tap(otherOption);
        assertNotEquals(red, colour(activity, otherOption));
        assertNotEquals(green, colour(activity, otherOption));

        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(6, false); // far enough for the first page's view to be destroyed
        // Lets the pager finish the jump so page 0's view is actually torn down before the pager
        // returns to it.
        device.settle();
        pager.setCurrentItem(0, false);
        device.settle();
        assertEquals(red, colour(activity, wrongOption)); // repainted, and still final
        // Tapping after the rebuild still must not colour anything, so the lock is kept somewhere
        // that outlives the page's view.
        device.tap(otherOption);
        assertNotEquals(red, colour(activity, otherOption));

        // Each page locks on its own: a right pick on page 2 turns green even though page 1 is
        // locked.
        device.tap("Next");
        String rightOnSecond = option(device.texts(), questions.get(1).getCorrectAnswerNo());
        device.tap(rightOnSecond);
        assertEquals(green, colour(activity, rightOnSecond));
    }

    @Test
    public void nextHidesOnTheLastPageAndComesBackOnThePageBefore() {
        Device device = new Device();
        device.launchApp();
        device.tap("Practice Questions");
        // the user swipes on to page 19
        ((ViewPager) device.top().findViewById(R.id.viewPager)).setCurrentItem(18, false);
        // Index 18 is page 19, so the Next tap below lands on the last page.
        device.settle();
        device.tap("Next");
        List<String> last = device.texts();
        // On the last page the counter reads "20/20" and Next is hidden.
        assertTrue(last.toString(), last.contains("20/20") && !last.contains("Next"));

        device.tap("Previous");
        List<String> before = device.texts();
        assertTrue(before.toString(), before.contains("19/20") && before.contains("Next") && before.contains("Previous"));
    }

    @Test
    public void remoteConfigsPracticeAdsFlagPutsAnAdPageAtEveryEighthPlace() {
        // Switches the remote-config ads flag on; the `finally` block restores the file so later
        // tests see the default config.
        RemoteConfigFile.with("\"show_practice_question_ads\":true");
        try {
            Device device = new Device();
            device.launchApp();
            device.tap("Practice Questions");
            // Twenty questions plus two ad pages make the counter read out of 22.
            assertTrue(device.texts().toString(), device.texts().contains("1/22"));
            PracticeQuestionActivity activity = (PracticeQuestionActivity) device.top();
            ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(7, false);
            // After jumping to index 7, Next moves to index 8, the ninth place, which is expected
            // to be an ad.
            device.settle();
            device.tap("Next");
            // Ad entries sit at list positions 8 and 16, the multiples of eight; a third would
            // fall at 24, which is past the 22 entries.
            assertTrue(activity.adapter.practiceQuestionList.get(8) instanceof EmptyAdViewInstance);
            assertTrue(activity.adapter.practiceQuestionList.get(16) instanceof EmptyAdViewInstance);
            List<String> adPage = device.texts();
            assertTrue(adPage.toString(), adPage.contains("9/22"));
            // An ad page still shows its counter but no option lines.
            assertFalse(adPage.toString(), adPage.stream().anyMatch(t -> t.matches("[A-D]\\..*")));
        } finally {
            RemoteConfigFile.restore();
        }
    }

    @Test
    public void aSuccessfulReplyWithoutQuestionsShowsTheEmptyPanel() throws Exception {
        // The server replies with a status code and no question data, and the helper returns the
        // texts shown after tapping the tile.
        List<String> texts = RemoteConfigFile.textsWhileTheSiteAnswers("{\"statusCode\":200}", "Practice Questions");
        assertTrue(texts.toString(), texts.containsAll(List.of("Oops!", "No results found.")));
    }

    /** The shown option line for answer number no (0 = "A. ..."). */
    static String option(List<String> texts, int no) {
        // Character arithmetic gives the letter, for example no = 2 gives 'C' and the prefix "C.".
        String prefix = (char) ('A' + no) + ".";
        // Returns the first matching text; the `AssertionError` lists every shown text, so a
        // missing option reads as a test failure.
        return texts.stream().filter(t -> t.startsWith(prefix)).findFirst()
                .orElseThrow(() -> new AssertionError(prefix + " not in " + texts));
    }

    /** Background colour of the on-screen option box that shows this text. */
    private static int colour(Activity activity, String text) {
        // Searches the whole window, so the option is found whichever pager page holds it.
        RadioButton button = find(activity.getWindow().getDecorView(), text);
        // The colour is set on the radio button's parent box, not on the button itself.
        View box = (View) button.getParent();
        // Any background that is not a `ColorDrawable`, including none, reads as 0.
        return box.getBackground() instanceof ColorDrawable ? ((ColorDrawable) box.getBackground()).getColor() : 0;
    }

    private static RadioButton find(View v, String text) {
        // Requiring `isShown` and a visible rect skips identical text on pager pages kept alive
        // off screen.
        if (v instanceof RadioButton && ((RadioButton) v).getText().toString().trim().equals(text)
                && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (RadioButton) v;
        }
        // Depth-first search in child order; the first match wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RadioButton found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no visible match exists, and `colour` then fails on `getParent`.
        return null;
    }
}
