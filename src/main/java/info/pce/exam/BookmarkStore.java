/*
 * Reads and writes two tables of the local database, both keyed by the question text. In mistakes,
 * a question is inserted once with a count, and that count is later read and overwritten by the
 * caller. Bookmarks are only inserted, checked and deleted. Every call gets the database from the
 * shared helper and closes its cursor before returning. Both lists come back through one private
 * reader that selects the same six text columns plus a count expression, ordered by rowid.
 */
package info.pce.exam;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Bookmarks and mistakes, each keyed by the question text. */
public class BookmarkStore {

	private final DatabaseHelper helper;

	public BookmarkStore(DatabaseHelper helper) {
		this.helper = helper;
	}

	/** How often the question was answered wrong; 0 when it never was. */
	public int getWrongCount(String question) {
		// The question is bound as a selection argument, so any text in it is matched literally.
		try (Cursor cursor = helper.getReadableDatabase().query("mistakes", new String[] {"count"},
				"question = ?", new String[] {question}, null, null, null)) {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		}
	}

	public void addMistake(String question, String answer, String optA, String optB, String optC,
			String optD, int count) {
		ContentValues values = questionValues(question, answer, optA, optB, optC, optD);
		values.put("count", count);
		// The question column is the primary key, so inserting a question already in the table
		// adds no row; later misses go through updateWrongCount instead.
		helper.getWritableDatabase().insert("mistakes", null, values);
	}

	public void updateWrongCount(String question, int count) {
		ContentValues values = new ContentValues();
		// Replaces the count rather than adding to it, so the caller passes the new total; a
		// question not in the table matches no row and nothing changes.
		values.put("count", count);
		helper.getWritableDatabase().update("mistakes", values, "question = ?", new String[] {question});
	}

	public List<MistakeQuestion> getMistakes() {
		return read("mistakes", "count");
	}

	public boolean isBookmarked(String question) {
		try (Cursor cursor = helper.getReadableDatabase().query("bookmarks", new String[] {"question"},
				"question = ?", new String[] {question}, null, null, null)) {
			// True when at least one row matches.
			return cursor.moveToFirst();
		}
	}

	public void addBookmark(String question, String answer, String optA, String optB, String optC,
			String optD) {
		helper.getWritableDatabase().insert("bookmarks", null, questionValues(question, answer, optA, optB, optC, optD));
	}

	public void deleteBookmark(String question) {
		helper.getWritableDatabase().delete("bookmarks", "question = ?", new String[] {question});
	}

	public List<MistakeQuestion> getBookmarks() {
		// The literal expression 0 stands in for the count column that this table lacks, so every
		// bookmark comes back with a mistake count of 0.
		return read("bookmarks", "0");
	}

	private static ContentValues questionValues(String question, String answer, String optA,
			String optB, String optC, String optD) {
		ContentValues values = new ContentValues();
		values.put("question", question);
		values.put("answer", answer);
		values.put("optA", optA);
		values.put("optB", optB);
		values.put("optC", optC);
		values.put("optD", optD);
		return values;
	}

	/** Every row of the table in the order stored; count is the mistake count column, or 0. */
	private List<MistakeQuestion> read(String table, String count) {
		List<MistakeQuestion> list = new ArrayList<>();
		// Columns 0 to 5 are the question and its texts and column 6 is the count expression;
		// ordering by rowid keeps insertion order, so the first row added comes first.
		try (Cursor cursor = helper.getReadableDatabase().query(table,
				new String[] {"question", "answer", "optA", "optB", "optC", "optD", count},
				null, null, null, null, "rowid")) {
			while (cursor.moveToNext()) {
				list.add(new MistakeQuestion(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6)));
			}
		}
		return list;
	}
}
