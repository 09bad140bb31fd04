/*
 * Feeds the answer-list screen from the bookmarks table instead of a set; answers stay null, so
 * rows show no given answer and taps send no "answered" extra.
 */
package info.pce.exam;

import android.widget.TextView;

/** Lists the bookmarked questions; tapping one opens its review. */
public class BookActivity extends ViewAnswerActivity {

	@Override
	protected void loadQuestions() {
		questions = new BookmarkStore(new DatabaseHelper(getBaseContext())).getBookmarks();
		((TextView) findViewById(android.R.id.empty)).setText(getString(R.string.empty_book));
	}
}
