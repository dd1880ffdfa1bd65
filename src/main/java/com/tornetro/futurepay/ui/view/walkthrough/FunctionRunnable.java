/*
 * Wraps a Kotlin Function0 as a Runnable; run invokes the function, and Intrinsics throws if it
 * returns null.
 */
package com.tornetro.futurepay.ui.view.walkthrough;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class FunctionRunnable implements Runnable {
   private final Function0 function;

   FunctionRunnable(Function0 function) {
      this.function = function;
   }

   @Override
   public final void run() {
      Intrinsics.checkNotNullExpressionValue(this.function.invoke(), "invoke(...)");
   }
}
