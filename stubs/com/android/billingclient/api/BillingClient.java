// Stand-in for the app store's billing (Play Billing), which no registry here serves and which is not rebuilt.
package com.android.billingclient.api;

/**
 * Asks the store to buy a product and tells whether it was paid. As shipped the store answers
 * unpaid to every purchase; only a test's own call to setAnswersPaid makes it answer paid.
 */
public class BillingClient {
	private static boolean answersPaid;

	/** For tests only: what every later purchase answers. */
	public static void setAnswersPaid(boolean paid) {
		answersPaid = paid;
	}

	/** Buys the product and returns true when it was paid. */
	public static boolean purchase(String productId) {
		return answersPaid;
	}
}
