/*
 * Hands a Boolean result Callback to whoever implements onResult.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.util.Callback;

public  interface BooleanCallback {
	void onResult(Callback<Boolean> callback);
}
