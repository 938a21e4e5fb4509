/*
 * Keeps the order ids already granted as one comma-joined string under a single preference key,
 * and answers through the shared instance whether an id is new. AndroidSystemHelper.context must
 * be set before the first call.
 */
package com.solrolix.pay.util;

import com.solrolix.system.AndroidSystemHelper;
import com.wwcd.util.preference.DefaultPreferenceUtil;

import java.util.Arrays;

/**
 * Remembers the order ids already granted, in the default preferences, so that an order is granted
 * once, also after a restart.
 */
public class DataProvider {
	private static final String BILL_IDS_KEY = "BILL_IDS_KEY";
	private static final DataProvider _dp = new DataProvider();

	public static DataProvider getDP() {
		return _dp;
	}

	/**
	 * @return true for an order id not seen before, which is recorded; false for one already seen
	 */
	public synchronized boolean checkBillID(String billId) {
		// The read and the append run under the instance lock, so two calls on _dp with the same
		// id cannot both return true. Example: with o1 and o2 recorded, o2 returns false, while o3
		// appends ",o3" and returns true.
		String billIds = DefaultPreferenceUtil.getString(AndroidSystemHelper.context, BILL_IDS_KEY, "");
		if (Arrays.asList(billIds.split(",")).contains(billId)) {
			return false;
		}
		DefaultPreferenceUtil.setString(AndroidSystemHelper.context, BILL_IDS_KEY, billIds + "," + billId);
		return true;
	}
}
