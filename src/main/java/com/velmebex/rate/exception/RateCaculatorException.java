/*
 * Unchecked, so it leaves the calculation without throws clauses; handlers read getCode, beside
 * the message, to tell causes apart.
 */
package com.velmebex.rate.exception;

/**
 * A rate calculation that cannot go on; code tells which input or rule stopped it.
 */
public class RateCaculatorException extends RuntimeException {
    private final int code;

    public RateCaculatorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
