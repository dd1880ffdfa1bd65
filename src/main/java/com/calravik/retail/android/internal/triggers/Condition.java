/*
 * Single yes-or-no check that callers evaluate through isMet.
 */
package com.calravik.retail.android.internal.triggers;

public interface Condition {
	boolean isMet();
}
