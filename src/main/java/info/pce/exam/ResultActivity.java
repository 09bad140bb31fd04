/*
 * Shows the score for a finished question set as score/total and as a percentage, with a banner
 * and an interstitial ad unless isAdsDisabled is set. It reads score, totalQs, myAnsList and set
 * from the launching intent and forwards the answer list and set name to ViewAnswerActivity. When
 * ads are enabled the interstitial is loaded at start, shown when leaving by back or the up arrow,
 * and requested again each time it closes.
 */
package info.pce.exam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ResultActivity extends AppCompatActivity{

	private Toolbar toolbar;

	private boolean adsDisabled;
	private AdView adView;
	private FrameLayout adContainer;
	/**
	 * Replaced by the myAnsList extra in onCreate and passed on unchanged to ViewAnswerActivity.
	 */
	ArrayList<String> answers = new ArrayList<String>();
	private String setName;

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
	 * Created only in the ads-enabled branch of onCreate.
	 */
	InterstitialAd interstitialAd;

	private void loadInterstitial() {
		final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Rereads the flag from preferences instead of using the field, and shows the interstitial
	 * only when the stored flag is false.
	 */
	@Override
	public void onBackPressed() {
		// get our shareprefernces
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		final boolean adsDisabled = pref.getBoolean("isAdsDisabled", false);
		if (!adsDisabled) {
			interstitialAd.show();
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);		

		// get our shareprefernces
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
			// Requesting a new ad each time one closes keeps an ad ready for the next back press.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					loadInterstitial();
				}
			});
			loadInterstitial();
		}

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView answeredInfo = findViewById(R.id.tvAnsweredInfo);
		TextView resultText = findViewById(R.id.textResult);

		Bundle extra = getIntent().getExtras();
		int score = extra.getInt("score");
		int totalQs = extra.getInt("totalQs");
		answers = extra.getStringArrayList("myAnsList");
		setName = extra.getString("set");

		// For example a score of 7 with 9 questions shows 7/9.
		answeredInfo.setText(score + "/" + totalQs);
		// Rounded to one decimal, so 7 of 9 shows "77.8%".
		float percentage = Math.round((score * 1000f) / totalQs) / 10f;
		// The division is done in float, so a totalQs of 0 does not throw an exception.
		resultText.setText(percentage + "%");

		Button btnDone = findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() closes the screen without calling onBackPressed, so this path shows no
				// interstitial.
				finish();
			}
		});

		Button btnViewAnswer = findViewById(R.id.btnViewAnswer);
		btnViewAnswer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ResultActivity.this, ViewAnswerActivity.class);
				i.putStringArrayListExtra("myAnsList", answers);
				i.putExtra("set", setName);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow is routed through onBackPressed so it gets the same interstitial
			// handling as the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// to recheck advert status every time return to this page
	public void onResume() {
		// Only hides the banner container; whether the interstitial shows depends on the flag read
		// in onBackPressed.
		super.onResume();
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		adsDisabled = pref.getBoolean("isAdsDisabled", false);

		adContainer = findViewById(R.id.adView);
		if (adsDisabled == true) {
			adContainer.setVisibility(View.GONE);
		}
	}
}
