/*
 * Reuses the purchase screen with another offer text and a product name built from the saved
 * language code.
 */
package info.pce.exam;

/**
 * Offers the extra question sets. A paid purchase sets boughtMore plus the language in use, so
 * "ms" sets boughtMoreMs; English when no language was chosen.
 */
public class BuyMore extends UpgradeActivity {

	@Override
	protected String product() {
		String lang = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("sselected", "en");
		// Upper-cases the first letter of the code, so the default "en" gives "boughtMoreEn".
		return "boughtMore" + Character.toUpperCase(lang.charAt(0)) + lang.substring(1);
	}

	@Override
	protected int offer() {
		return R.string.more_offer;
	}
}
