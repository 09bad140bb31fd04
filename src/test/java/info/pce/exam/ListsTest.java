/*
 * Robolectric tests of the mistake and bookmark lists, each screen built from the intent that the
 * home menu actually started. Rows are written straight into the same database through
 * BookmarkStore before the list is opened. Row views are built fresh from the adapter so their
 * fields can be read. The paid flag in MyPrefsFile decides whether a mistake can be reviewed and
 * whether the bookmarks can be reached.
 */
package info.pce.exam;

import static info.pce.exam.HomeTest.prefs;
import static info.pce.exam.QuizTest.GREEN;
import static info.pce.exam.QuizTest.color;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mistake list and the bookmarked questions, opened from the home menu (jobs 5, 11, 13). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/** Opens a screen from the home screen's menu, as a user does. */
	private static Activity fromMenu(int item, Class<? extends Activity> screen) {
		// A saved language keeps the picker dialog from opening over the home screen.
		prefs().edit().putString("sselected", "en").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(home).clickMenuItem(item);
		// Building from the started intent gives the screen the same extras as a real launch.
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static String rowText(ListView list, int position, int id) {
		// A null convertView makes the adapter inflate a new row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void mistakesAreListedWithTheirCountsAndReviewedWhenPaid() {
		Activity empty = fromMenu(R.id.mistake, MistakeActivity.class);
		TextView emptyText = empty.findViewById(android.R.id.empty);
		// With no rows, the empty view shows its text.
		assertEquals(View.VISIBLE, emptyText.getVisibility());
		assertEquals("No mistakes yet.", emptyText.getText().toString());

		BookmarkStore store = new BookmarkStore(new DatabaseHelper(RuntimeEnvironment.getApplication()));
		store.addMistake("First?", "yes", "no", "yes", "maybe", "never", 1);
		// Second? is inserted with 1 and then set to 3, so its row reads "Wrong 3x". Rows keep
		// insertion order, so it sits at index 1 as "Mistake 2".
		store.addMistake("Second?", "b", "a", "b", "c", "d", 1);
		store.updateWrongCount("Second?", 3);
		Activity mistakes = fromMenu(R.id.mistake, MistakeActivity.class);
		ListView list = mistakes.findViewById(R.id.lvQsAns);
		assertEquals(2, list.getCount());
		assertEquals("Mistake 2", rowText(list, 1, R.id.tvQuestionsNo));
		assertEquals("Second?", rowText(list, 1, R.id.tvQuestions));
		assertEquals("Wrong 3x", rowText(list, 1, R.id.mist));
		// While unpaid, tapping a row's questans view opens the upgrade screen instead of a
		// review.
		list.getAdapter().getView(0, null, list).findViewById(R.id.questans).performClick();
		assertEquals(UpgradeActivity.class.getName(), shadowOf(mistakes).getNextStartedActivity().getComponent().getClassName());

		prefs().edit().putBoolean("isAdsDisabled", true).commit();
		mistakes = fromMenu(R.id.mistake, MistakeActivity.class);
		list = mistakes.findViewById(R.id.lvQsAns);
		// Once paid, the same tap opens the review of the first mistake, with no answered extra.
		list.getAdapter().getView(0, null, list).findViewById(R.id.questans).performClick();
		Intent review = shadowOf(mistakes).getNextStartedActivity();
		assertEquals("First?", review.getStringExtra("question"));
		assertNull(review.getStringExtra("answered"));
		// First? has answer "yes", which is the text of optB, so the review marks the second
		// option, radio1, green.
		assertEquals(GREEN, color(Robolectric.buildActivity(ReviewActivity.class, review).setup().get(), R.id.radio1));
	}

	@Test
	public void bookmarksAreListedAndReviewed() {
		// Paid from the start, because the bookmarks menu item is locked otherwise.
		prefs().edit().putBoolean("isAdsDisabled", true).commit();
		Activity empty = fromMenu(R.id.bookmarked_words, BookActivity.class);
		assertEquals("No bookmarks yet.", ((TextView) empty.findViewById(android.R.id.empty)).getText().toString());

		new BookmarkStore(new DatabaseHelper(RuntimeEnvironment.getApplication())).addBookmark("Kept?", "c", "a", "b", "c", "d");
		Activity books = fromMenu(R.id.bookmarked_words, BookActivity.class);
		ListView list = books.findViewById(R.id.lvQsAns);
		assertEquals(1, list.getCount());
		assertEquals("Kept?", rowText(list, 0, R.id.tvQuestions));
		// A null view is enough, because the click listener reads only the position.
		list.performItemClick(null, 0, 0);
		Intent review = shadowOf(books).getNextStartedActivity();
		assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
		// The answer and each option travel as separate extras.
		assertEquals("c", review.getStringExtra("answer"));
		assertEquals("d", review.getStringExtra("optD"));
	}
}
