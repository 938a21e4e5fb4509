/*
 * Runs Google Play in-app billing for a cocos2d-x activity, which a subclass completes through the
 * abstract hooks. At onCreate it reports the inventory start, sets prices for the subclass's SKUs,
 * replays owned purchases and reports the end. buyItemInMainThread starts a purchase;
 * onActivityResult keeps only paid answers carrying this class's request code. purchaseReturned
 * then verifies the signature with the constructor's key before handing a Purchase to
 * buyItemFinished. confirmPurchaseOnline consumes a purchase by its token, so the item can be
 * bought again.
 */
package com.solrolix.pay.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * cocos2d-x activity that sells items through Google Play's in-app billing. A purchase that comes
 * back, or one already owned at start, reaches buyItemFinished(Purchase) only when its signature
 * verifies with the public key given to the constructor.
 */
public abstract class PurchaseActivity extends Cocos2dxActivity {
	private static final String TAG = "PurchaseActivity";

	private final String _base64EncodedPublicKey;
	private final int _purchaseRequestCode;

	/**
	 * The request code tags the buy flow's result, and the test's GameActivity flow arrives with
	 * 330.
	 */
	public PurchaseActivity(String base64EncodedPublicKey, int purchaseRequestCode) {
		_base64EncodedPublicKey = base64EncodedPublicKey;
		_purchaseRequestCode = purchaseRequestCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queryInventory();
	}

	/**
	 * Runs synchronously inside onCreate, with the hooks in a fixed order: started, prices, owned
	 * purchases, then finished with true.
	 */
	private void queryInventory() {
		queryInventoryStarted();
		ArrayList<String> skus = getSkuListForPrice();
		// A null SKU list skips only the price lookup; owned purchases are replayed all the same.
		if (skus != null) {
			for (Map.Entry<String, String> price : InAppBillingService.getSkuDetails(getPackageName(), skus).entrySet()) {
				setSkuPrice(price.getKey(), price.getValue());
			}
		}
		for (String[] owned : InAppBillingService.getPurchases(getPackageName())) {
			// owned[0] is the purchase data and owned[1] its signature. Each goes through the same
			// verification as a fresh purchase, so an item not yet consumed reaches
			// buyItemFinished again at every start.
			purchaseReturned(owned[0], owned[1]);
		}
		queryInventoryFinished(true);
	}

	/**
	 * Starts Google Play's purchase flow; its answer comes back in onActivityResult.
	 */
	public void buyItemInMainThread(String sku, String payload) {
		startActivityForResult(InAppBillingService.getBuyIntent(getPackageName(), sku, payload),
				_purchaseRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code belongs to the base activity, which gets the result unchanged.
		if (requestCode != _purchaseRequestCode) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// A missing response code counts as user-cancelled. Only an answer whose activity result
		// and response code are both RESULT_OK goes on to verification; anything else is only
		// logged.
		if (resultCode != RESULT_OK || data == null || data.getIntExtra(InAppBillingService.RESPONSE_CODE,
				InAppBillingService.RESULT_USER_CANCELED) != InAppBillingService.RESULT_OK) {
			Log.i(TAG, "purchase not paid");
			return;
		}
		purchaseReturned(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA),
				data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE));
	}

	private void purchaseReturned(String purchaseData, String signature) {
		Purchase purchase;
		try {
			// The key is decoded and parsed on every call as an X.509-encoded RSA key. A key that
			// fails to parse throws and refuses the purchase, just as a bad signature does.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(_base64EncodedPublicKey, Base64.DEFAULT)));
			// The signature covers the exact UTF-8 bytes of purchaseData, so the string must reach
			// this check unaltered.
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(purchaseData.getBytes("UTF-8"));
			// verify returns false rather than throwing on a mismatch, so the mismatch becomes an
			// exception and takes the shared refusal path.
			if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				throw new SignatureException("signature does not verify");
			}
			// Parsing happens only after the signature passes; malformed JSON ends in the same
			// catch.
			purchase = new Purchase(purchaseData);
		} catch (Exception e) {
			Log.e(TAG, "purchase refused", e);
			return;
		}
		// Called outside the try, so an exception from the subclass is not logged as a refused
		// purchase.
		buyItemFinished(purchase);
	}

	/**
	 * Tells Google Play that the purchase is used up, so that it can be bought again.
	 */
	public void confirmPurchaseOnline(String billId, String purchaseToken) {
		// The response is only logged. If the consume fails, the item stays owned and comes back
		// through getPurchases at the next onCreate.
		int response = InAppBillingService.consumePurchase(getPackageName(), purchaseToken);
		Log.i(TAG, "consume " + billId + ", response " + response);
	}

	public abstract void buyItemFinished(Purchase purchase);

	protected abstract ArrayList<String> getSkuListForPrice();

	protected abstract void setSkuPrice(String sku, String price);

	protected abstract void queryInventoryStarted();

	protected abstract void queryInventoryFinished(boolean success);

	protected abstract void logPurchaseToGA(String sku, String orderId);
}
