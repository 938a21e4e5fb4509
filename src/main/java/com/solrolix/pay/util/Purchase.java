/*
 * Parses purchase JSON once into four final strings. Text that is not JSON makes the constructor
 * throw, while an absent field does not, because optString is used.
 */
package com.solrolix.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the purchase data that Google Play signs.
 */
public class Purchase {
	private final String _orderId;
	private final String _sku;
	private final String _token;
	private final String _developerPayload;

	public Purchase(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		_orderId = json.optString("orderId");
		_sku = json.optString("productId");
		_token = json.optString("purchaseToken");
		_developerPayload = json.optString("developerPayload");
	}

	public String getOrderId() {
		return _orderId;
	}

	public String getSku() {
		return _sku;
	}

	public String getToken() {
		return _token;
	}

	public String getDeveloperPayload() {
		return _developerPayload;
	}
}
