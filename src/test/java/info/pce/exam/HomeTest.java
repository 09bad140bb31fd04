/*
 * Robolectric tests that drive MainActivity the way a user would and check what it starts, loads
 * or saves. All tests share MyPrefsFile through prefs(). Writing a language or a paid flag before
 * the activity is built decides which start path runs. next() reads the queue of started intents
 * and url() reads the page view's last load. Page links are fed straight to the page view's
 * client.
 */
package info.pce.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen: page, language, about, page links, menu and its ads (jobs 1 to 5, 16). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Same preference file the app reads, so a value committed here is seen by the next activity
	 * built.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	}

	/** The screen that the activity started last. */
	static String next(android.app.Activity activity) {
		// Takes the next intent off the queue, so two calls in a row see two different starts.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String url(MainActivity activity) {
		// Last URL the shadow recorded as loaded into the page view.
		return shadowOf((WebView) activity.findViewById(R.id.guideView)).getLastLoadedUrl();
	}

	@Test
	public void savedLanguageLoadsWithAdsAndBuyUntilPaid() {
		// A saved language skips the picker and chooses the page: "ms" loads index_ms.html.
		prefs().edit().putString("sselected", "ms").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals("file:///android_asset/index_ms.html", url(activity));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		FrameLayout ads = activity.findViewById(R.id.adView);
		// The ad view is added at runtime as the frame's first child.
		assertTrue(ads.getChildAt(0) instanceof AdView);
		View buy = activity.findViewById(R.id.buyButton);
		buy.performClick();
		// While unpaid, the buy button starts the upgrade screen.
		assertEquals(UpgradeActivity.class.getName(), next(activity));

		prefs().edit().putBoolean("isAdsDisabled", true).commit();
		// Pause and resume without recreating: the paid flag is checked on resume, which hides
		// both the ads frame and the buy button.
		controller.pause().resume();
		assertEquals(View.GONE, ads.getVisibility());
		assertEquals(View.GONE, buy.getVisibility());

		// A fresh start with the flag already set hides both from the outset.
		MainActivity paid = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, paid.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.buyButton).getVisibility());
	}

	@Test
	public void firstStartShowsEnglishBehindThePicker() {
		// With no saved language, the English page loads behind an open picker.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("file:///android_asset/index_en.html", url(activity));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(picker.isShowing());
		// Picking zh reloads the page, closes the picker and saves the code.
		picker.findViewById(R.id.zh).performClick();
		assertEquals("file:///android_asset/index_zh.html", url(activity));
		assertFalse(picker.isShowing());
		assertEquals("zh", prefs().getString("sselected", null));
	}

	@Test
	public void aboutShowsVersionPrivacyLinkAndOpensThePicker() {
		prefs().edit().putString("sselected", "en").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		TextView message = about.findViewById(android.R.id.message);
		assertTrue(message.getText().toString().contains("Version 2.4.2"));
		assertTrue(message.getText().toString().contains("Disclaimer"));
		// The privacy link is a URLSpan that LinkMovementMethod makes clickable.
		Spanned text = (Spanned) message.getText();
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertTrue(links[0].getURL().endsWith("/privacy-policy/"));
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

		// The negative button opens the language picker; the looper is idled so that dialog is
		// showing before it is read.
		about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ms).performClick();
		assertEquals("file:///android_asset/index_ms.html", url(activity));
		assertEquals("ms", prefs().getString("sselected", null));
	}

	@Test
	public void pageLinksAreRouted() {
		prefs().edit().putString("sselected", "en").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = activity.findViewById(R.id.guideView);
		// The client is taken from the shadow so that links can be fed to it directly.
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// A web link is claimed by the app and handed to a browser as a VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.exam-app.example/"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.exam-app.example/", browser.getDataString());

		// A ques: link starts the quiz, with the text after the prefix as the set name.
		client.shouldOverrideUrlLoading(webView, "ques:en_pce");
		Intent quiz = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConceptActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals("en_pce", quiz.getStringExtra("set"));

		// An unbought more: link opens the purchase screen; once boughtMoreZh is set, the same
		// link starts the set itself.
		client.shouldOverrideUrlLoading(webView, "more:en_more");
		assertEquals(BuyMore.class.getName(), next(activity));
		prefs().edit().putBoolean("boughtMoreZh", true).commit();
		client.shouldOverrideUrlLoading(webView, "more:en_more");
		assertEquals("en_more", shadowOf(activity).getNextStartedActivity().getStringExtra("set"));

		// A mist: link opens the mistake list.
		client.shouldOverrideUrlLoading(webView, "mist:");
		assertEquals(MistakeActivity.class.getName(), next(activity));

		// a local sub page loads in the page view, shows the up button, and up goes back
		ActionBar bar = activity.getSupportActionBar();
		// The top page hides the up button.
		client.onPageFinished(webView, "file:///android_asset/index_en.html");
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		String sub = "file:///android_asset/guide.html";
		// A local page is not claimed, so the page view loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(webView, sub));
		assertEquals(sub, url(activity));
		client.onPageFinished(webView, sub);
		// the history that the real WebView keeps of the two pages
		shadowOf(webView).pushEntryToHistory("file:///android_asset/index_en.html");
		shadowOf(webView).pushEntryToHistory(sub);
		// On a sub page the up button shows, and pressing up goes back to the top page.
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals("file:///android_asset/index_en.html", webView.getOriginalUrl());
	}

	@Test
	public void menuOpensBookmarksWhenPaidAndMistakes() {
		prefs().edit().putString("sselected", "en").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.bookmarked_words);
		// While unpaid, the bookmarks item leads to the upgrade screen, but mistakes open either
		// way.
		assertEquals(UpgradeActivity.class.getName(), next(activity));
		shadowOf(activity).clickMenuItem(R.id.mistake);
		assertEquals(MistakeActivity.class.getName(), next(activity));

		prefs().edit().putBoolean("isAdsDisabled", true).commit();
		MainActivity paid = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(paid).clickMenuItem(R.id.bookmarked_words);
		// Once paid, the same item opens the bookmarks.
		assertEquals(BookActivity.class.getName(), next(paid));
	}
}
