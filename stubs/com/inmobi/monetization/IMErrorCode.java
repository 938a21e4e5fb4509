package com.inmobi.monetization;

/** Stand-in for InMobi's error codes (the InMobi SDK is not here). */
public enum IMErrorCode {
	NO_FILL
}
