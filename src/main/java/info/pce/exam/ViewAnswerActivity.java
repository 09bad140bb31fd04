/*
 * Lists questions, with the answer picked for each when answers are present, and opens the review
 * screen for a tapped question. onCreate calls loadQuestions, which subclasses override to change
 * the source, and only then builds the adapter over the filled questions field. The rows and the
 * tap handler read questions and answers by the same position, so answers needs at least as many
 * entries as questions.
 */
package info.pce.exam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

/**
 * Lists the questions of a finished set with the answer given to each. Tapping one opens its
 * review with the given answer as "answered".
 */
public class ViewAnswerActivity extends AppCompatActivity {

	protected List<MistakeQuestion> questions;
	/** Entry i is the answer given to question i; null when the list shows no given answers. */
	protected List<String> answers;

	/** Reads the set named by the "set" extra and the answers given in "myAnsList". */
	protected void loadQuestions() {
		// The bank is opened on every load; an unknown set name leaves questions null.
		QuestionRepository questionRepository = new QuestionRepository(this);
		questionRepository.open();
		questions = questionRepository.getQuestions(getIntent().getStringExtra("set"));
		// A missing extra gives null, which the rows and taps treat as no given answers.
		answers = getIntent().getStringArrayListExtra("myAnsList");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mistake);

		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ListView listView = findViewById(R.id.lvQsAns);
		// The empty view shows whenever the list has no rows, such as when the bookmarks table is
		// empty.
		listView.setEmptyView(findViewById(android.R.id.empty));
		// Must run before the adapter is built, because the adapter takes the questions list
		// straight away.
		loadQuestions();
		listView.setAdapter(new ArrayAdapter<MistakeQuestion>(this, R.layout.lists_mistake, questions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.lists_mistake, parent, false);
				MistakeQuestion question = questions.get(position);
				((TextView) row.findViewById(R.id.tvQuestionsNo)).setText("Question " + (position + 1));
				((TextView) row.findViewById(R.id.tvQuestions)).setText(Html.fromHtml(question.getQuestion()));
				TextView given = row.findViewById(R.id.mist);
				if (answers != null) {
					given.setText(Html.fromHtml(getString(R.string.your_answer) + " " + answers.get(position)));
					// Green when the given text equals the answer text exactly, red otherwise:
					// given "b" against answer "b" is green.
					given.setTextColor(Color.parseColor(answers.get(position).equals(question.getAnswer()) ? "#4caf50" : "#f44336"));
				}
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MistakeQuestion question = questions.get(position);
				Intent intent = new Intent(ViewAnswerActivity.this, ReviewActivity.class);
				intent.putExtra("question", question.getQuestion());
				intent.putExtra("optA", question.getOptA());
				intent.putExtra("optB", question.getOptB());
				intent.putExtra("optC", question.getOptC());
				intent.putExtra("optD", question.getOptD());
				intent.putExtra("answer", question.getAnswer());
				// Without answers the extra is left out, so the review gets only the question, the
				// options and the right answer.
				if (answers != null) {
					intent.putExtra("answered", answers.get(position));
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
