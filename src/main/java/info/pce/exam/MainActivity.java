/*
 * Hosts the home screen: a WebView showing bundled HTML pages in the user's chosen language, a
 * toolbar menu, and a banner ad with a buy button unless the stored isAdsDisabled flag is set.
 * onCreate reads the MyPrefsFile preferences and sets up ads. It then loads index_<lang>.html, or
 * index_en.html plus a language picker that cannot be cancelled when no language is saved.
 * GuideWebClient turns links with the ques:, more: and mist: prefixes into activity launches and
 * sends http links to the browser. The same isAdsDisabled flag also gates the bookmark screen, and
 * onResume rereads it so an upgrade made elsewhere hides the ad area on return.
 */
package info.pce.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends AppCompatActivity {

	/**
	 * Set up in onCreate; the language dialog listeners and the home menu action both drive it, so
	 * they depend on onCreate having run first.
	 */
	private WebView webView;
	private Toolbar toolbar;

	/**
	 * Language code from the sselected preference, one of en, ms or zh once the picker has been
	 * used; null on first launch.
	 */
	private String selectedLang;
	/**
	 * Read in onCreate and again in onResume; true both hides the ad strip and unlocks
	 * BookActivity from the menu.
	 */
	private boolean adsDisabled;
	/**
	 * Only created when ads are enabled, so it stays null otherwise and loadAd must not run in
	 * that case.
	 */
	private AdView adView;
	private FrameLayout adContainer;
	private Button buyButton;

	/** shows the about dialog as HTML to make links active;
	 * its negative button lets the user pick between English, Bahasa Melayu and Chinese
	*/
	private void showAboutDialog() {
		// The positive button has no listener, so it only closes the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(getString(R.string.lang), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLanguageDialog();
					}
				})
				.setIcon(R.drawable.ic_launcher)
				.setTitle("PCE & CEILLI")
				.setMessage(Html.fromHtml("Version 2.4.2<br><br><a href=\"http://www.exam-app.example/privacy-policy/\">Privacy Policy</a><br><br>Disclaimer: The questions in this app are designed to help you practice and familiarise yourself with the exam format. They may not represent questions from actual exam."))
				.create();
		// The message TextView is looked up only after show(); making it link-aware is what lets
		// the Privacy Policy link respond to taps instead of rendering as inert text.
		dialog.show();
		((TextView) dialog.findViewById(android.R.id.message))
				.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Converts the display width from pixels to dp, e.g. 1080 px at density 3.0 gives 360, and
	 * asks for an anchored adaptive banner of that width in the current orientation.
	 */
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

	/**
	 * Shows the select_lang layout in a dialog that cannot be cancelled, so the user must tap one
	 * of the three entries; each tap loads that language's index page, closes the dialog and saves
	 * the code under sselected, which onCreate reads on later launches.
	 */
	private void showLanguageDialog() {
		View dialogLayout = LayoutInflater.from(this).inflate(R.layout.select_lang, null);
		TextView en = dialogLayout.findViewById(R.id.en);
		TextView ms = dialogLayout.findViewById(R.id.ms);
		TextView zh = dialogLayout.findViewById(R.id.zh);
		// show language menu
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.lang))
				.setView(dialogLayout)
				.setCancelable(false)
				.create();
		dialog.show();

		// save the preference
		final SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
		// One editor is shared by all three listeners; apply() commits the choice in memory at
		// once and writes it to disk in the background.
		en.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.loadUrl("file:///android_asset/index_en.html");
				dialog.dismiss();
				editor.putString("sselected", "en");
				editor.apply();
			}
		});
		ms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.loadUrl("file:///android_asset/index_ms.html");
				dialog.dismiss();
				editor.putString("sselected", "ms");
				editor.apply();
			}
		});
		zh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.loadUrl("file:///android_asset/index_zh.html");
				dialog.dismiss();
				editor.putString("sselected", "zh");
				editor.apply();
			}
		});
	}

	/**
	 * Requires adView to be non-null, so it is only called from the ads-enabled branch of
	 * onCreate.
	 */
	private void loadAd() {
		final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		AdSize adSize = getAdSize();
		// Set the adSize (and width), in dp
		adView.setAdSize(adSize);
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		// get our sharepreferences
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Defaults to false, so ads show until something stores true under this key.
		adsDisabled = pref.getBoolean("isAdsDisabled", false);
		// Null on first launch, which triggers the language picker below.
		selectedLang = pref.getString("sselected", null);

		// initialize the ads SDK
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		adContainer = findViewById(R.id.adView);
		buyButton = findViewById(R.id.buyButton);

		// The container and the buy button are hidden together for paid users, and no AdView is
		// built in that case.
		if (adsDisabled == true ) {
			adContainer.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
		} else {
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.ad_id));
			adContainer.addView(adView);
			loadAd();
		}

		// finds the toolbar and sets it as the actionbar
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// loads local html pages in the webview
		webView = findViewById(R.id.guideView);
		webView.setWebViewClient(new GuideWebClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// TextUtils.isEmpty covers both a missing preference and an empty string; the English page
		// is shown behind the picker until a choice is made.
		if(TextUtils.isEmpty(selectedLang)) {
			webView.loadUrl("file:///android_asset/index_en.html");
			showLanguageDialog();
		} else {
			// For example a stored ms loads index_ms.html.
			webView.loadUrl("file:///android_asset/index_" + selectedLang + ".html");
		}

		// buy button opens the upgrade page
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, UpgradeActivity.class);
				startActivity(intent);
			}
		});
	}

	/* activate menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.about){
			showAboutDialog();
		} else if (item.getItemId() == R.id.bookmarked_words) {
			Intent intent;
			// The ads flag doubles as the premium check: without it the user is sent to
			// UpgradeActivity instead of the bookmarks.
			if(adsDisabled) {
				intent = new Intent(MainActivity.this, BookActivity.class);
			} else {
				intent = new Intent(MainActivity.this, UpgradeActivity.class);
			}
			startActivity(intent);
		} else if (item.getItemId() == R.id.mistake) {
			Intent intent = new Intent(MainActivity.this, MistakeActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == android.R.id.home) {
			// the home button shows only on sub pages: back to the page it was opened from
			webView.goBack();
		}
		return super.onOptionsItemSelected(item);
	}

	/** user has selected an item; direct to appropriate destination */
	public class GuideWebClient extends WebViewClient {

		/**
		 * Matching is by substring, so any URL containing index anywhere counts as a home page and
		 * hides the up arrow; the arrow and webView.goBack() in the menu handler together give
		 * back navigation on the other pages.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// show home button except when in the home page
			if(url.contains("index")) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			} else {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			super.onPageFinished(view, url);
		}

		/**
		 * Returning true tells the WebView the app has handled the URL itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The prefix check also matches https links; both open in an external browser rather
			// than in the WebView.
			if (url.startsWith("http")) {
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(launchBrowser);
			} else if (url.startsWith("ques:")) {
				// The text after the prefix becomes the set extra, e.g. ques:3 sends 3 to
				// ConceptActivity.
				String set = url.substring("ques:".length());
				Intent intent = new Intent(MainActivity.this, ConceptActivity.class);
				intent.putExtra("set", set);
				startActivity(intent);
			} else if (url.startsWith("more:")) {
				SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
				boolean isMoreBoughtEn = pref.getBoolean("boughtMoreEn", false);
				boolean isMoreBoughtZh = pref.getBoolean("boughtMoreZh", false);
				boolean isMoreBoughtMs = pref.getBoolean("boughtMoreMs", false);

				// Any one of the three purchase flags unlocks the extra sets in every language;
				// with none set the user goes to BuyMore and the set name is not passed on.
				if (isMoreBoughtEn || isMoreBoughtZh || isMoreBoughtMs) {
					String set = url.substring("more:".length());
					Intent intent = new Intent(MainActivity.this, ConceptActivity.class);
					intent.putExtra("set", set);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this, BuyMore.class);
					startActivity(intent);
				}
			} else if (url.startsWith("mist:")) {
				Intent intent = new Intent(MainActivity.this, MistakeActivity.class);
				startActivity(intent);
            } else {
				// Otherwise load it in the web view
				view.loadUrl(url);
				// Returning false lets the WebView handle this URL as well.
				return false;
			}
			return true;
		}
	}

	/** to recheck advert status every time return to this page */
	public void onResume() {
		// Rereading the flag lets a purchase made in another screen take effect when the user
		// returns here, and keeps the bookmark gate current; this method only hides the ad views,
		// never shows them again.
		super.onResume();
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		adsDisabled = pref.getBoolean("isAdsDisabled", false);

		adContainer =  findViewById(R.id.adView);
		if (adsDisabled == true ) {
			adContainer.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
		}
	}
}
