/*
 * Base type for screen states. Loading and Idle are single shared instances, and Result adds the
 * outcome states on top.
 */
package com.tornetro.futurepay.customes;

public abstract class ResultState {
    private ResultState() {
    }

    public ResultState(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final class Loading extends ResultState {
        public static final Loading INSTANCE;

        private Loading() {
            super((kotlin.jvm.internal.DefaultConstructorMarker) null);
        }

        static {
            // Built once in the static initializer; with a private constructor this is the only
            // Loading, so == checks work.
            Loading instance = new Loading();
            INSTANCE = instance;
        }
    }

    public static final class Idle extends ResultState {
        public static final Idle INSTANCE;

        private Idle() {
            super((kotlin.jvm.internal.DefaultConstructorMarker) null);
        }

        static {
            Idle instance = new Idle();
            INSTANCE = instance;
        }
    }
}
