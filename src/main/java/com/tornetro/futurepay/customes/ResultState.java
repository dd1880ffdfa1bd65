package com.tornetro.futurepay.customes;

/**
 * Base state type. The marker constructor ignores its argument.
 */
public abstract class ResultState {
    private ResultState() {
    }

    public ResultState(g.f.b.d_2 marker) {
        this();
    }

    /**
     * Shared singleton, compared by reference.
     */
    public static final class Loading extends ResultState {
        public static final Loading INSTANCE;

        private Loading() {
            super((g.f.b.d_2) null);
        }

        static {
            Loading instance = new Loading();
            INSTANCE = instance;
        }
    }

    /**
     * Shared singleton, compared by reference.
     */
    public static final class Idle extends ResultState {
        public static final Idle INSTANCE;

        private Idle() {
            super((g.f.b.d_2) null);
        }

        static {
            Idle instance = new Idle();
            INSTANCE = instance;
        }
    }
}
