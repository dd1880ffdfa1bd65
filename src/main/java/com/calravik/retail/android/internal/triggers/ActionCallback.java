/*
 * Callback contract that receives a LocationCallback together with a trigger that may be absent.
 */
package com.calravik.retail.android.internal.triggers;

import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

public interface ActionCallback {
	void onAction(LocationCallback callback, Optional<Trigger> trigger);
}
