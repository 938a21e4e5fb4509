package com.tapjoy;

/** Stand-in for Tapjoy's connect answer (the Tapjoy SDK is not here). */
public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
