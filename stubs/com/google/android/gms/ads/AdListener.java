// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls.
package com.google.android.gms.ads;

/** Hears what happens to an ad. */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
