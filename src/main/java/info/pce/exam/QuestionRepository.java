/*
 * Loads the whole question bank from a JSON asset into a map once, then hands out each set's list
 * by name. open must run first, because until then the map is null and every lookup throws.
 */
package info.pce.exam;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The question bank: the asset questions.json maps each set name, as the index pages link it, to
 * the questions of that set in order.
 */
public class QuestionRepository {

	private final Context context;
	private Map<String, List<MistakeQuestion>> sets;

	public QuestionRepository(Context context) {
		this.context = context;
	}

	/** Reads the bank; call it before asking for questions. */
	public void open() {
		try (Reader reader = new InputStreamReader(context.getAssets().open("questions.json"), StandardCharsets.UTF_8)) {
			// The TypeToken keeps the generic type, so Gson builds lists of MistakeQuestion
			// instead of plain maps.
			sets = new Gson().fromJson(reader, new TypeToken<Map<String, List<MistakeQuestion>>>() {}.getType());
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception, so callers need no
			// catch.
			throw new IllegalStateException("The question bank cannot be read", e);
		}
	}

	public List<MistakeQuestion> getQuestions(String set) {
		// A set name that is not in the bank gives null.
		return sets.get(set);
	}

	public int getQuestionCount(String set) {
		// Needs a set that exists; otherwise the null list makes size() throw.
		return getQuestions(set).size();
	}
}
