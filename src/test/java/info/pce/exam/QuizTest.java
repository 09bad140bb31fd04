/*
 * Robolectric tests of a quiz from the home link through to the result, the answer list and the
 * review, plus pausing, saved progress and bookmarks. A set is opened by feeding a ques: link to
 * the home page's client and building ConceptActivity from the started intent. Colours are read
 * from option backgrounds and compared with GREEN and RED, the same values the answer list uses.
 * BookmarkStore is queried directly to check mistake counts and bookmarks.
 */
package info.pce.exam;

import static info.pce.exam.HomeTest.next;
import static info.pce.exam.HomeTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The quiz and what follows it: result, answer list, review, pause, progress, bookmarks (jobs 6 to 10, 12). */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/**
	 * Shared with ListsTest; these are the same hex values the answer list colours its rows with.
	 */
	static final int GREEN = Color.parseColor("#4caf50"), RED = Color.parseColor("#f44336");

	/** Opens a set from the home page's link, as a user does. */
	static ConceptActivity openSet(String set) {
		// English is saved so the home screen shows no picker.
		prefs().edit().putString("sselected", "en").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView page = home.findViewById(R.id.guideView);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ques:" + set);
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(ConceptActivity.class, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int color(Activity activity, int id) {
		// Works only on a view whose background is a plain colour, as answered options have.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	private static void pick(ConceptActivity quiz, int id) {
		quiz.findViewById(id).performClick();
	}

	private static void nextQuestion(ConceptActivity quiz) {
		quiz.findViewById(R.id.btnNext).performClick();
		// Runs the tasks queued on the main looper, so the next question or the result is in place
		// before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void answeringASetScoresStoresMistakesAndOpensTheResult() {
		ConceptActivity quiz = openSet("en_pce");
		// en_pce holds three questions.
		assertEquals("Question 1 of 3", text(quiz, R.id.tvNumberOfQuestions));
		assertTrue(((FrameLayout) quiz.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
		// A right pick turns green, shows Correct! and locks the other options.
		pick(quiz, R.id.radio0);
		assertEquals(GREEN, color(quiz, R.id.radio0));
		assertEquals("Correct!", text(quiz, R.id.showanswer));
		assertFalse(quiz.findViewById(R.id.radio2).isEnabled());
		nextQuestion(quiz);

		assertEquals("Question 2 of 3", text(quiz, R.id.tvNumberOfQuestions));
		assertTrue(quiz.findViewById(R.id.radio2).isEnabled());
		// A wrong pick turns red and shows the right option green beside it.
		pick(quiz, R.id.radio1);
		assertEquals(RED, color(quiz, R.id.radio1));
		assertEquals(GREEN, color(quiz, R.id.radio0));
		assertTrue(text(quiz, R.id.showanswer).startsWith("Wrong!"));
		nextQuestion(quiz);
		// The miss is stored once Next is pressed, with a count of 1.
		BookmarkStore store = new BookmarkStore(new DatabaseHelper(quiz));
		String missed = "A person has an insurable interest in something when they would...";
		assertEquals(1, store.getWrongCount(missed));

		// Prev reviews question 2 read-only, Next returns to question 3 unanswered
		quiz.findViewById(R.id.btnPrev).performClick();
		// Prev shows question 2 with its colours and locked options.
		assertEquals("Question 2 of 3", text(quiz, R.id.tvNumberOfQuestions));
		assertEquals(RED, color(quiz, R.id.radio1));
		assertFalse(quiz.findViewById(R.id.radio0).isEnabled());
		nextQuestion(quiz);
		assertEquals("Question 3 of 3", text(quiz, R.id.tvNumberOfQuestions));
		// Question 3 was left unanswered, so its options are still open.
		assertTrue(quiz.findViewById(R.id.radio0).isEnabled());
		pick(quiz, R.id.radio1);
		nextQuestion(quiz);

		// Questions 1 and 3 were right, so the result gets a score of 2 out of 3, the set name and
		// all three answers, and the quiz closes.
		Intent result = shadowOf(quiz).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(2, result.getIntExtra("score", -1));
		assertEquals(3, result.getIntExtra("totalQs", -1));
		assertEquals("en_pce", result.getStringExtra("set"));
		assertEquals(3, result.getStringArrayListExtra("myAnsList").size());
		assertTrue(quiz.isFinishing());

		// missing the same question again counts it twice
		quiz = openSet("en_pce");
		pick(quiz, R.id.radio0);
		nextQuestion(quiz);
		pick(quiz, R.id.radio3);
		nextQuestion(quiz);
		assertEquals(2, store.getWrongCount(missed));

		// a right pick left through Prev, then answered wrongly, counts as wrong
		pick(quiz, R.id.radio1);
		quiz.findViewById(R.id.btnPrev).performClick();
		nextQuestion(quiz);
		pick(quiz, R.id.radio0);
		nextQuestion(quiz);
		assertEquals(1, shadowOf(quiz).getNextStartedActivity().getIntExtra("score", -1));
		assertEquals(1, store.getWrongCount("The principle of indemnity aims to..."));
	}

	@Test
	public void resultShowsScoreAndOpensTheAnswersAndTheirReview() {
		// One of the three given answers is right, so the result shows 1/3 and 33.3%, one third to
		// one decimal place.
		ArrayList<String> given = new ArrayList<>(Arrays.asList("Utmost good faith", "like to own it one day",
				"let the insured make a profit from a loss"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
				.putExtra("score", 1).putExtra("totalQs", 3).putExtra("set", "en_pce").putStringArrayListExtra("myAnsList", given);
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		assertEquals("1/3", text(result, R.id.tvAnsweredInfo));
		assertEquals("33.3%", text(result, R.id.textResult));
		result.findViewById(R.id.btnViewAnswer).performClick();
		Intent answers = shadowOf(result).getNextStartedActivity();
		assertEquals(given, answers.getStringArrayListExtra("myAnsList"));
		// Done and back both close the result; it is rebuilt between them because Done already
		// finished it.
		result.findViewById(R.id.btnDone).performClick();
		assertTrue(result.isFinishing());
		result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		result.onBackPressed();
		assertTrue(result.isFinishing());

		// The answer list built from the result's intent shows three rows, each with its given
		// answer.
		ViewAnswerActivity list = Robolectric.buildActivity(ViewAnswerActivity.class, answers).setup().get();
		ListView rows = list.findViewById(R.id.lvQsAns);
		assertEquals(3, rows.getCount());
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("Your answer: like to own it one day", ((TextView) second.findViewById(R.id.mist)).getText().toString());
		rows.performItemClick(second, 1, 1);
		Intent review = shadowOf(list).getNextStartedActivity();
		assertEquals("like to own it one day", review.getStringExtra("answered"));

		ReviewActivity wrong = Robolectric.buildActivity(ReviewActivity.class, review).setup().get();
		// The given answer is marked red, the right one green, and the options are locked.
		assertEquals(GREEN, color(wrong, R.id.radio0));
		assertEquals(RED, color(wrong, R.id.radio1));
		assertTrue(text(wrong, R.id.showanswer).startsWith("Wrong!"));
		assertFalse(wrong.findViewById(R.id.radio1).isEnabled());
		// With answered equal to the answer, the review shows Correct!.
		review.putExtra("answered", review.getStringExtra("answer"));
		ReviewActivity right = Robolectric.buildActivity(ReviewActivity.class, review).setup().get();
		assertEquals("Correct!", text(right, R.id.showanswer));
		right.onBackPressed();
		assertTrue(right.isFinishing());
	}

	@Test
	public void unpaidBackPastTheFirstQuestionPauses() {
		ConceptActivity quiz = openSet("en_ceilli");
		pick(quiz, R.id.radio1);
		nextQuestion(quiz);
		// While unpaid, back after the first question opens a Pause dialog instead of leaving.
		quiz.onBackPressed();
		AlertDialog pause = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pause", shadowOf(pause).getTitle().toString());
		assertFalse(quiz.isFinishing());
		// The dialog's positive button leads to the upgrade screen.
		pause.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpgradeActivity.class.getName(), next(quiz));
		quiz.onBackPressed();
		// The neutral button quits without saving any progress.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(quiz.isFinishing());
		assertNull(prefs().getString("answerSet@en_ceilli", null));
	}

	@Test
	public void paidBackSavesProgressAndReopeningResumes() {
		// Once paid, the ads are hidden, and back saves progress and closes.
		prefs().edit().putBoolean("isAdsDisabled", true).commit();
		ConceptActivity quiz = openSet("en_ceilli");
		assertEquals(View.GONE, quiz.findViewById(R.id.adView).getVisibility());
		pick(quiz, R.id.radio1);
		nextQuestion(quiz);
		quiz.onBackPressed();
		assertTrue(quiz.isFinishing());
		assertEquals("Progress saved", ShadowToast.getTextOfLatestToast());
		// The saved index is 1, and reopening resumes at question 2.
		assertEquals(1, prefs().getInt("questionId@en_ceilli", -1));

		quiz = openSet("en_ceilli");
		assertEquals("Question 2 of 3", text(quiz, R.id.tvNumberOfQuestions));
		pick(quiz, R.id.radio2);
		nextQuestion(quiz);
		pick(quiz, R.id.radio2);
		nextQuestion(quiz);
		// The score of 3 includes the point kept from the first session; finishing clears all
		// three progress keys for the set.
		assertEquals(3, shadowOf(quiz).getNextStartedActivity().getIntExtra("score", -1));
		assertFalse(prefs().contains("answerSet@en_ceilli"));
		assertFalse(prefs().contains("questionId@en_ceilli"));
		assertFalse(prefs().contains("obtainedScore@en_ceilli"));
	}

	@Test
	public void bookmarksNeedThePaidVersion() {
		// While unpaid, the add-bookmark item opens the upgrade screen.
		ConceptActivity quiz = openSet("en_more");
		shadowOf(quiz).clickMenuItem(R.id.addbook);
		assertEquals(UpgradeActivity.class.getName(), next(quiz));

		prefs().edit().putBoolean("isAdsDisabled", true).commit();
		quiz = openSet("en_more");
		// Idled so the toolbar menu is built before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Toolbar toolbar = quiz.findViewById(R.id.toolbar);
		assertFalse(toolbar.getMenu().findItem(R.id.deletebook).isVisible());
		shadowOf(quiz).clickMenuItem(R.id.addbook);
		shadowOf(Looper.getMainLooper()).idle();
		BookmarkStore store = new BookmarkStore(new DatabaseHelper(quiz));
		String question = text(quiz, R.id.tvQuestion);
		// The bookmark is keyed by the shown question text, and the menu then swaps add for
		// delete.
		assertTrue(store.isBookmarked(question));
		assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
		assertTrue(toolbar.getMenu().findItem(R.id.deletebook).isVisible());
		assertFalse(toolbar.getMenu().findItem(R.id.addbook).isVisible());
		// Delete removes the bookmark again.
		shadowOf(quiz).clickMenuItem(R.id.deletebook);
		assertFalse(store.isBookmarked(question));
		assertEquals("Bookmark deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeKeepsEachQuestionApart() {
		BookmarkStore store = new BookmarkStore(new DatabaseHelper(RuntimeEnvironment.getApplication()));
		// A question never stored has a count of 0.
		assertEquals(0, store.getWrongCount("Q1"));
		store.addMistake("Q1", "a", "a", "b", "c", "d", 1);
		store.addMistake("Q2", "b", "a", "b", "c", "d", 1);
		// Updating Q1 leaves Q2 alone, and the list keeps insertion order.
		store.updateWrongCount("Q1", 2);
		assertEquals(1, store.getWrongCount("Q2"));
		assertEquals("Q1", store.getMistakes().get(0).getQuestion());
		assertEquals(2, store.getMistakes().get(0).getMistakeCount());

		store.addBookmark("Q1", "a", "a", "b", "c", "d");
		store.addBookmark("Q2", "b", "a", "b", "c", "d");
		// Deleting one bookmark leaves the other in place.
		store.deleteBookmark("Q1");
		assertTrue(store.isBookmarked("Q2"));
		assertEquals(1, store.getBookmarks().size());
	}
}
