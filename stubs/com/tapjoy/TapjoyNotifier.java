package com.tapjoy;

/** Stand-in for Tapjoy's point balance answer (the Tapjoy SDK is not here). */
public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
