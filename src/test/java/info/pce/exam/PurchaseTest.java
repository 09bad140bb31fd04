/*
 * Robolectric tests of the two purchase screens reached from the home screen, with BillingClient
 * told to answer paid or unpaid. Each test saves a language, opens home and reaches the purchase
 * screen through the buy button or a more: link. It then clicks buy and checks the flag in
 * MyPrefsFile, the toast, and what home does afterwards.
 */
package info.pce.exam;

import static info.pce.exam.HomeTest.next;
import static info.pce.exam.HomeTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The upgrade and more-questions screens, opened from the home screen (jobs 14, 15). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * The paid answer is static and outlives a test, so it is reset after each one.
	 */
	@After
	public void storeAnswersUnpaidAgain() {
		BillingClient.setAnswersPaid(false);
	}

	private static ActivityController<MainActivity> home(String lang) {
		prefs().edit().putString("sselected", lang).commit();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static Activity buyMore(MainActivity home) {
		WebView page = home.findViewById(R.id.guideView);
		// While unbought, a more: link starts the BuyMore screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "more:ms_more");
		return Robolectric.buildActivity(BuyMore.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static Activity upgrade(MainActivity home) {
		home.findViewById(R.id.buyButton).performClick();
		return Robolectric.buildActivity(UpgradeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void unpaidUpgradeChangesNothing() {
		Activity upgrade = upgrade(home("en").get());
		upgrade.findViewById(R.id.btnBuy).performClick();
		// An unpaid answer writes no key at all, not even false, and the screen stays open.
		assertFalse(prefs().contains("isAdsDisabled"));
		assertEquals("The purchase did not go through. Nothing was changed.", ShadowToast.getTextOfLatestToast());
		assertFalse(upgrade.isFinishing());
	}

	@Test
	public void paidUpgradeRemovesTheAds() {
		ActivityController<MainActivity> home = home("en");
		Activity upgrade = upgrade(home.get());
		// Set after the screen is open; the answer is only asked for at the click.
		BillingClient.setAnswersPaid(true);
		upgrade.findViewById(R.id.btnBuy).performClick();
		assertTrue(prefs().getBoolean("isAdsDisabled", false));
		assertTrue(upgrade.isFinishing());
		// Resuming home rereads the flag and hides the buy button.
		home.pause().resume();
		assertEquals(View.GONE, home.get().findViewById(R.id.buyButton).getVisibility());
	}

	@Test
	public void unpaidMoreQuestionsChangesNothing() {
		Activity more = buyMore(home("ms").get());
		more.findViewById(R.id.btnBuy).performClick();
		// With language ms, the key would be boughtMoreMs, and it stays absent.
		assertFalse(prefs().contains("boughtMoreMs"));
		assertEquals("The purchase did not go through. Nothing was changed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidMoreQuestionsUnlockTheExtraSets() {
		MainActivity home = home("ms").get();
		Activity more = buyMore(home);
		BillingClient.setAnswersPaid(true);
		more.findViewById(R.id.btnBuy).performClick();
		assertTrue(prefs().getBoolean("boughtMoreMs", false));
		// Only the current language's flag is set.
		assertFalse(prefs().contains("boughtMoreEn"));
		WebView page = home.findViewById(R.id.guideView);
		// The same link now starts the quiz instead of the offer.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "more:ms_more");
		assertEquals(ConceptActivity.class.getName(), next(home));
	}
}
