/*
 * Reports an error status string or hands over a WifiCallback.
 */
package com.calravik.retail.android.internal.triggers;

public interface StatusCallback {

	void onError(String status);

	void onStatusListener(WifiCallback callback);
}
