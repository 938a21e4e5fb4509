/*
 * Gates finished purchases: the four-argument buyItemFinished and the analytics log run only when
 * checkBillID returns true for the order id and the native ATUtil.nVP returns 1; any other result
 * drops the purchase without a callback.
 */
package com.solrolix.pay.util;

import com.solrolix.util.ATUtil;

/**
 * <p>
 * 继承这个类，实现 buyItemFinished 接口，当单机付费时使用
 * </p>
 * <p>
 * 在完成扣款时，判断是否该订单重复，若重复则不执行buyItemFinished
 * </p>
 */
public abstract class PurchaseOfflineActivity extends PurchaseActivity {

	/**
	 * Passes both arguments unchanged to PurchaseActivity.
	 */
	public PurchaseOfflineActivity(String base64Encode, int purchaseRequestCode) {
		super(base64Encode, purchaseRequestCode);

	}
	
	@Override
	public void buyItemFinished(final Purchase purchase) {
		String orderId = purchase.getOrderId();
		if(DataProvider.getDP().checkBillID(orderId)){
			if(ATUtil.nVP(orderId) == 1) {
				String sku = purchase.getSku();
				buyItemFinished(sku, orderId, purchase.getToken(), purchase.getDeveloperPayload());
				logPurchaseToGA(sku, orderId);
			}
		}
	}
	
	/**
	 * 单机付费成功
	 * @param sku
	 * @param orderId
	 * @param token
	 * @param payload
	 */
	protected abstract void buyItemFinished(String sku, String orderId, String token, String payload);
}
