/*
 * Receives a Wi-Fi scan result together with the job context it belongs to.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.wifi.WifiScanResult;

public interface WifiCallback {
	void onWifiResult(WifiScanResult wifiScanResult, JobContext listener);
}
