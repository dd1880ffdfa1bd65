/*
 * Predicate over two ints that returns whether the pair matches.
 */
package com.tornetro.futurepay.callback;

public interface IntPairMatcher {
    boolean matches(int a, int b);
}
