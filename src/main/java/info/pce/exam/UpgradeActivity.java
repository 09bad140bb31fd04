/*
 * Shows an offer text and a buy button. A click asks BillingClient for the product, and only on a
 * true answer it stores the product name as a true flag in MyPrefsFile, confirms and closes.
 * Subclasses change only product and offer, so the same flow unlocks other features. Other screens
 * see the flag the next time they check it, such as on resume.
 */
package info.pce.exam;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;

/**
 * Offers to remove the ads. Buying asks the store, and only a paid answer sets isAdsDisabled, which
 * every screen reads from MyPrefsFile.
 */
public class UpgradeActivity extends AppCompatActivity {

	/** The product bought here, which is also the MyPrefsFile flag that a paid purchase sets. */
	protected String product() {
		return "isAdsDisabled";
	}

	/**
	 * String resource shown above the buy button.
	 */
	protected int offer() {
		return R.string.upgrade_offer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);

		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		((TextView) findViewById(R.id.tvOffer)).setText(getString(offer()));
		findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// product() is read again for the key, so the stored flag always has the same name
				// as the purchased product.
				if (BillingClient.purchase(product())) {
					getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit().putBoolean(product(), true).apply();
					Toast.makeText(getBaseContext(), getString(R.string.purchase_done), Toast.LENGTH_SHORT).show();
					// Closing returns to the screen that opened this one.
					finish();
				} else {
					// On a false answer nothing is written and the screen stays open for another
					// try.
					Toast.makeText(getBaseContext(), getString(R.string.purchase_failed), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's up arrow acts like the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
