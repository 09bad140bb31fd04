/*
 * Lists the questions the user has answered wrongly, read from the database through
 * BookmarkStore.getMistakes(), with a banner ad unless isAdsDisabled is set. onCreate copies each
 * mistake into a row map keyed by KEY_QUESTION, KEY_ANSWER and KEY_MISTAKE, and MistakeAdapter
 * renders those rows. Tapping a row opens ReviewActivity with that question's text, options and
 * answer when ads are disabled, and UpgradeActivity otherwise.
 */
package info.pce.exam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MistakeActivity extends AppCompatActivity {
	private boolean adsDisabled;
	private AdView adView;
	private FrameLayout adContainer;
	/**
	 * Filled once in onCreate in the same order as mistakes; the adapter reads display text from
	 * here while the click handler reads from mistakes by the same position, so the two lists must
	 * stay aligned.
	 */
	ArrayList<HashMap<String,Object>> rows = new ArrayList<HashMap<String,Object>>();
	/**
	 * Replaced with a fresh map for every mistake in onCreate, so each row owns its own map.
	 */
	HashMap<String,Object> row = new HashMap<String,Object>();
	private ListView listView;
	public static String KEY_QUESTION = "questions";
	public static String KEY_ANSWER = "canswer";
	public static String KEY_MISTAKE = "mistake";
	private MistakeAdapter adapter;
	private Toolbar toolbar;

	private List<MistakeQuestion> mistakes;
	private BookmarkStore mistakeRepository;
	/**
	 * Shared by the building loop and the click handler, which overwrites it with the tapped item
	 * before reading it.
	 */
	private MistakeQuestion currentMistake;

	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private void loadAd() {
		final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		AdSize adSize = getAdSize();
		// Set the adSize (and width), in dp
		adView.setAdSize(adSize);
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mistake);

		// get our sharepreferences
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		adsDisabled = pref.getBoolean("isAdsDisabled", false);

		adContainer = findViewById(R.id.adView);
		// No AdView is created when ads are disabled, so adView stays null and loadAd is never
		// reached.
		if (adsDisabled == true ) {
			adContainer.setVisibility(View.GONE);
		} else {
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.ad_id));
			adContainer.addView(adView);
			loadAd();
		}

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listView = findViewById(R.id.lvQsAns);
		TextView emptyText = findViewById(android.R.id.empty);
		// When there are no mistakes the list is replaced by this view showing the empty_mistake
		// text.
		listView.setEmptyView(emptyText);
		emptyText.setText(getString(R.string.empty_mistake));

		DatabaseHelper helper = new DatabaseHelper(getBaseContext());
		mistakeRepository = new BookmarkStore(helper);
		mistakes = mistakeRepository.getMistakes();

		for(int i = 0; i<mistakes.size();i++)
		{
			currentMistake = mistakes.get(i);
			row = new HashMap<String,Object>();
            row.put(KEY_QUESTION, currentMistake.getQuestion());
            row.put(KEY_ANSWER, currentMistake.getAnswer());
			// Stored as whatever getMistakeCount returns and turned into text with toString() when
			// the row is drawn.
			row.put(KEY_MISTAKE, currentMistake.getMistakeCount());
			rows.add(row);
		}
		adapter = new MistakeAdapter(this, R.layout.lists_mistake, rows);
		listView.setAdapter(adapter);
	}

	/** list of mistakes */
	private class MistakeAdapter extends ArrayAdapter<HashMap<String,Object>> {
		/**
		 * Fetched once at construction and reused for every newly inflated row.
		 */
		LayoutInflater inflater;
		/**
		 * Kept as a field but reassigned on each getView call, so it always refers to the row
		 * currently being bound.
		 */
		ViewHolder holder;

		public MistakeAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String,Object>> list) {
			super(context, textViewResourceId, list);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public android.view.View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
			View vi=convertView;
			// Rows are recycled: a layout is inflated and its ViewHolder attached only when
			// convertView is null, otherwise the holder stored in the tag is reused.
			if(convertView==null){
				vi = inflater.inflate(R.layout.lists_mistake, null);
				holder = new ViewHolder();
				holder.container =  vi.findViewById(R.id.questans);
				holder.numberText =  vi.findViewById(R.id.tvQuestionsNo);
				holder.questionText = vi.findViewById(R.id.tvQuestions);
				holder.mistakeText = vi.findViewById(R.id.mist);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			// The listener is set on every bind because a recycled view may now show a different
			// position; it captures the current position.
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					if (adsDisabled) {
						currentMistake = mistakes.get(position);
						intent = new Intent(MistakeActivity.this, ReviewActivity.class);
						Bundle bundle = new Bundle();
						// No answered extra is sent, so ReviewActivity finds null for it and only
						// marks the correct option.
						bundle.putString("question", currentMistake.getQuestion());
						bundle.putString("optA", currentMistake.getOptA());
						bundle.putString("optB", currentMistake.getOptB());
						bundle.putString("optC", currentMistake.getOptC());
						bundle.putString("optD", currentMistake.getOptD());
						bundle.putString("answer", currentMistake.getAnswer());
						intent.putExtras(bundle);
					} else {
						intent = new Intent(MistakeActivity.this, UpgradeActivity.class);
					}
					startActivity(intent);
				}
			});

			// Numbering is 1-based, e.g. position 0 shows the mistake label followed by 1.
			holder.numberText.setText(getString(R.string.mistake) + " " + String.valueOf(position+1));
			holder.questionText.setText(Html.fromHtml(rows.get(position).get(KEY_QUESTION).toString()));
			// For example a count of 3 shows the salah label followed by 3x.
			holder.mistakeText.setText(getString(R.string.salah) + " " + rows.get(position).get(KEY_MISTAKE).toString() + "x");

			return vi;
		}

		private class ViewHolder {
			TextView numberText, questionText, mistakeText;
			LinearLayout container;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** to recheck advert status every time return to this page */
	public void onResume() {
		// Rereading the flag means that after an upgrade elsewhere, returning here hides the ad
		// container and lets row taps open ReviewActivity.
		super.onResume();
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		adsDisabled = pref.getBoolean("isAdsDisabled", false);

		adContainer = findViewById(R.id.adView);
		if (adsDisabled == true ) {
			adContainer.setVisibility(View.GONE);
		}
	}
}
