/*
 * Empty marker interface with no methods, so implementing it adds no behavior.
 */
package com.tornetro.futurepay.callback;

public interface BaseCallback {
}
