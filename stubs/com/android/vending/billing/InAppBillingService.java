/*
 * In this stub, owned purchases and the handed-back purchase sit in static fields for the whole
 * process, so they carry over between tests; Play keeps purchases on its servers per account.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play's in-app billing (a billing service, not here). It answers unpaid: a
 * purchase comes back cancelled and nothing is owned. Only a test's own call to handBackPurchase
 * makes the next purchase come back paid, with the data and signature given; that purchase is
 * then owned until it is consumed.
 */
public class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** purchase token: {purchase data, signature} */
	private static final Map<String, String[]> _owned = new LinkedHashMap<String, String[]>();
	private static String[] _handedBack;

	public static synchronized void handBackPurchase(String purchaseData, String signature) {
		_handedBack = new String[] { purchaseData, signature };
	}

	public static Intent getBuyIntent(String packageName, String sku, String developerPayload) {
		return new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("packageName", packageName).putExtra("sku", sku)
				.putExtra("developerPayload", developerPayload);
	}

	/** Prices by product: this stand-in has no product catalogue, so it knows none. */
	public static Map<String, String> getSkuDetails(String packageName, List<String> skus) {
		return new HashMap<String, String>();
	}

	/**
	 * Returns a list of {data, signature} pairs, whereas Play's getPurchases answers with a Bundle
	 * of parallel lists.
	 */
	public static synchronized List<String[]> getPurchases(String packageName) {
		return new ArrayList<String[]>(_owned.values());
	}

	public static synchronized int consumePurchase(String packageName, String purchaseToken) {
		return _owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	/** The purchase screen, started with a buy intent: it answers at once and finishes. */
	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			String[] purchase;
			synchronized (InAppBillingService.class) {
				purchase = _handedBack;
				_handedBack = null;
			}
			setResult(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED));
			if (purchase != null) {
				try {
					own(new JSONObject(purchase[0]).getString("purchaseToken"), purchase);
					setResult(Activity.RESULT_OK, new Intent().putExtra(RESPONSE_CODE, InAppBillingService.RESULT_OK)
							.putExtra(INAPP_PURCHASE_DATA, purchase[0]).putExtra(INAPP_DATA_SIGNATURE, purchase[1]));
				} catch (JSONException e) {
					// Purchase data without a token: the purchase stays cancelled.
				}
			}
			finish();
		}
	}

	private static synchronized void own(String purchaseToken, String[] purchase) {
		_owned.put(purchaseToken, purchase);
	}
}
