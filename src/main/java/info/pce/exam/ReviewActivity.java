/*
 * Shows one question read-only, marking its correct option and, when an answered extra is
 * supplied, whether the chosen option was right or wrong. It reuses the activity_concept layout,
 * hides the question number and navigation buttons, and disables every choice. Options are matched
 * by their text, not their letter, against the answer and answered extras. A banner and an
 * interstitial are loaded unless isAdsDisabled is set, and the interstitial is shown on leaving if
 * it has loaded.
 */
package info.pce.exam;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/** to check a particular answer */
public class ReviewActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private boolean adsDisabled;
	private AdView adView;
	private FrameLayout adContainer;

	private TextView questionText, numberText, showAnswerText;
	private RadioButton option0, option1, option2, option3;
	private Button nextButton;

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

	/**
	 * Stays null when ads are disabled, since it is created only in that branch of onCreate.
	 */
	InterstitialAd interstitialAd;

	private void loadInterstitial() {
		final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/** initializes views and hides the unused ones */
	public void bindViews() {
		numberText = findViewById(R.id.tvNumberOfQuestions);
		numberText.setVisibility(View.GONE);
		questionText = findViewById(R.id.tvQuestion);

		option0 = findViewById(R.id.radio0);
		option1 = findViewById(R.id.radio1);
		option2 = findViewById(R.id.radio2);
		option3 = findViewById(R.id.radio3);

		showAnswerText = findViewById(R.id.showanswer);

		nextButton = findViewById(R.id.btnNext);
		nextButton.setVisibility(View.GONE);

		Button prevButton = findViewById(R.id.btnPrev);
		prevButton.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// The adsDisabled check comes first so the null interstitialAd is never touched when ads
		// are off; isLoaded() skips an ad that has not arrived yet.
		if ((!adsDisabled) && (interstitialAd.isLoaded())) {
			interstitialAd.show();
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concept);

		// get our shared preferences
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		adsDisabled = pref.getBoolean("isAdsDisabled", false);

		adContainer = findViewById(R.id.adView);

		if (adsDisabled) {
			adContainer.setVisibility(View.GONE);
		} else {
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.ad_id));
			adContainer.addView(adView);
			loadAd();
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			// Loaded once per screen with no close listener, so no second ad is requested after
			// one is shown.
			loadInterstitial();
		}

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		bindViews();

		Bundle extra = getIntent().getExtras();
		String question = extra.getString("question");
		String image = extra.getString("image");
		String option_A = extra.getString("optA");
		String option_B = extra.getString("optB");
		String option_C = extra.getString("optC");
		String option_D = extra.getString("optD");
		final String answer = extra.getString("answer");
		// Null when the caller sends no answered extra, as MistakeActivity does; equals(null) is
		// then false in every comparison, so only the correct option gets marked.
		String answered = extra.getString("answered");

		questionText.setText(Html.fromHtml(question));
		option0.setText(Html.fromHtml(option_A));
		option1.setText(Html.fromHtml(option_B));
		option2.setText(Html.fromHtml(option_C));
		option3.setText(Html.fromHtml(option_D));

		// The correct message appears only when answered equals answer and both equal one option's
		// text.
		if ((option_A.equals(answer) && option_A.equals(answered)) || (option_B.equals(answer) && option_B.equals(answered))
				|| (option_C.equals(answer) && option_C.equals(answered)) || (option_D.equals(answer) && option_D.equals(answered))) {
			showAnswerText.setText(Html.fromHtml(getString(R.string.correct)));
		}

		// The first option whose text equals the answer gets the first colour; the else-if chain
		// marks at most one option even if two share that text.
		if (option_A.equals(answer)) {
			option0.setBackgroundColor(Color.parseColor("#4caf50"));
		} else if (option_B.equals(answer)) {
			option1.setBackgroundColor(Color.parseColor("#4caf50"));
		} else if (option_C.equals(answer)) {
			option2.setBackgroundColor(Color.parseColor("#4caf50"));
		} else if (option_D.equals(answer)) {
			option3.setBackgroundColor(Color.parseColor("#4caf50"));
		}

		// The chosen option gets the second colour and the wrong message only when it differs from
		// the answer, e.g. answer equal to option B's text and answered equal to option C's text
		// marks B with the first colour and C with the second.
		if (option_A.equals(answered) && !option_A.equals(answer)) {
			showAnswerText.setText(Html.fromHtml(getString(R.string.wrong)));
			option0.setBackgroundColor(Color.parseColor("#f44336"));
		} else if (option_B.equals(answered) && !option_B.equals(answer)) {
			showAnswerText.setText(Html.fromHtml(getString(R.string.wrong)));
			option1.setBackgroundColor(Color.parseColor("#f44336"));
		} else if (option_C.equals(answered) && !option_C.equals(answer)) {
			showAnswerText.setText(Html.fromHtml(getString(R.string.wrong)));
			option2.setBackgroundColor(Color.parseColor("#f44336"));
		} else if (option_D.equals(answered) && !option_D.equals(answer)) {
			showAnswerText.setText(Html.fromHtml(getString(R.string.wrong)));
			option3.setBackgroundColor(Color.parseColor("#f44336"));
		}

		// disable radio group buttons
		RadioGroup radio = findViewById(R.id.radioGroup1);
		// Disabling each child stops the user from changing the choice, keeping the screen a
		// review only.
		for(int i = 0; i < radio.getChildCount(); i++) {
			radio.getChildAt(i).setEnabled(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			// The up arrow goes through onBackPressed so it shows the interstitial the same way as
			// the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
