/*
 * Stand-in for Google Maps (Google Play services), which no registry reached here serves: a
 * renderer and Google's service, so only the members MapFragment calls, with no map drawn.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}
