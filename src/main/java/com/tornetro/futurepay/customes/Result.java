/*
 * Outcome values for an operation, built on ResultState. Success carries a value, Failure carries
 * an error message, and Cancelled is one shared instance. Success and Failure compare and hash by
 * their content, so results with equal payloads are equal and work interchangeably as map keys.
 */
package com.tornetro.futurepay.customes;

public abstract class Result<T> extends ResultState {
    /**
     * Only nested classes can call this directly; other code must use the overload below, whose
     * marker argument is ignored.
     */
    private Result() {
        super(null);
    }

    public Result(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final class Success<T> extends Result<T> {
        private final T value;

        public Success(T value) {
            this.value = value;
        }

        public final T getValue() {
            return value;
        }

        public String toString() {
            return "Success(value=" + this.value + ")";
        }

        public int hashCode() {
            T currentValue = this.value;
            // A null value hashes to 0, which fits equals treating two null values as equal.
            return currentValue != null ? currentValue.hashCode() : 0;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Success) {
                    Success that = (Success)other;
                    // Intrinsics.areEqual is a null-safe equality check, so new Success(null)
                    // equals another new Success(null).
                    if (kotlin.jvm.internal.Intrinsics.areEqual(this.value, that.value)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    public static final class Failure<T> extends Result<T> {
        private final String errorMessage;

        public final String getErrorMessage() {
            return this.errorMessage;
        }

        public String toString() {
            return "Failure(errorMessage=" + this.errorMessage + ")";
        }

        public int hashCode() {
            String message = this.errorMessage;
            return message != null ? message.hashCode() : 0;
        }

        public boolean equals(Object other) {
            if (this != other) {
                // The type is checked first, so a Failure never equals a Success, even when the
                // message text matches the value.
                if (other instanceof Failure) {
                    Failure that = (Failure)other;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(this.errorMessage, that.errorMessage)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public Failure(String errorMessage) {
            super((kotlin.jvm.internal.DefaultConstructorMarker)null);
            this.errorMessage = errorMessage;
        }
    }

    public static final class Cancelled extends Result {
        public static final Cancelled INSTANCE;

        private Cancelled() {
            super((kotlin.jvm.internal.DefaultConstructorMarker)null);
        }

        static {
            // Created once when the class loads; the private constructor keeps this the only
            // Cancelled, so comparing by identity is enough.
            Cancelled instance = new Cancelled();
            INSTANCE = instance;
        }
    }
}
