/*
 * Opens exam.db at version 1 and creates its two tables the first time it is opened. BookmarkStore
 * does every read and write through it.
 */
package info.pce.exam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The user's own data: bookmarked questions, and missed questions with how often each was missed. */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "exam.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both are keyed by the question text, as the screens look questions up by it.
		db.execSQL("CREATE TABLE bookmarks (question TEXT PRIMARY KEY, answer TEXT, optA TEXT, optB TEXT, optC TEXT, optD TEXT)");
		// Same six columns as bookmarks plus count, so one reader in BookmarkStore can serve both
		// tables.
		db.execSQL("CREATE TABLE mistakes (question TEXT PRIMARY KEY, answer TEXT, optA TEXT, optB TEXT, optC TEXT, optD TEXT, count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
